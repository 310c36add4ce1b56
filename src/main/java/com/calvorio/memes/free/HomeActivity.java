/*
 * Runs the main screen: a SlidingMenu holding MenuListFragment next to a content frame that shows
 * AllMemesFragment or FavoriteMemesFragment, and a custom action bar whose button opens and closes
 * the menu. The menu calls setMenuFragment with a position, which swaps the content, starts the
 * camera or a gallery picker, or opens a store page. Photo results come back through
 * onActivityResult and are passed on to CreateMemeActivity. An interstitial ad is requested in
 * onCreate and shown as soon as it loads; back does not close the activity directly but requests
 * another ad and sets exitApp, and the ad listener then finishes it. The fragments, the menu, the
 * back button and interstitialAd are built once in onCreate and reused by every later call.
 */
package com.calvorio.memes.free;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;

public class HomeActivity extends SherlockFragmentActivity{

	private SlidingMenu menu;
	private InterstitialAd interstitialAd;
	private RelativeLayout main;
	private ImageButton backButton;
	private Boolean lightOff = true;
	private String rcnSearch;
	AnimationDrawable lightsAnimation;
	
	ImageView mascota, ventday, lampara1;
	
	//Fragments 
	MenuListFragment menuListFragment;
	/**
	 * Created once in initFragments and kept, so setMenuFragment checks isAdded on the same
	 * instances and the filter set on them persists across swaps.
	 */
	AllMemesFragment allMemesFragment;
	FavoriteMemesFragment allFavoriteFragment;
	EmptyFragment emptyFragment;
	
	/**
	 * Last position passed to setMenuFragment, including positions that only launch another
	 * activity; menuPos records only positions 0, 1 and 2.
	 */
	int selectedIndexFragment;
	/**
	 * Set by onBackPressed; the ad listener finishes the activity only while this is true.
	 */
	boolean exitApp = false;
	
	boolean mustClearFilter = true;
	
	String searchText = "";
	
	public int menuPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragments must exist before the first transaction uses allMemesFragment, and
		// launchInter must create interstitialAd before loadInterstitial, at the end of onCreate,
		// calls loadAd on it.
		initFragments();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, allMemesFragment)
		.commit();
		
		launchInter();
		
		// set the Behind View
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// The pressed flag starts false, matching the closed menu; both the back button handler
		// and setMenuFragment flip it on every toggle.
		menu.setPressed(false);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, menuListFragment)
		.commit();
		
		// This must run before any setMenuFragment call, since that method changes the icon
		// through backButton.
		setActionBar();
		loadInterstitial();
	}
	
	public int getScreenOrientation(){
		// Compares the default display's width and height: equal sizes give SQUARE, e.g. 480 by
		// 800 gives PORTRAIT and 800 by 480 gives LANDSCAPE.
		Display display = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if(display.getWidth()==display.getHeight()){
			orientation = Configuration.ORIENTATION_SQUARE;
		} else{ 
			if(display.getWidth() < display.getHeight()){
				orientation = Configuration.ORIENTATION_PORTRAIT;
		    }else { 
		         orientation = Configuration.ORIENTATION_LANDSCAPE;
		     } 
		}
		return orientation;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initFragments(){
		menuListFragment = new MenuListFragment();
		allMemesFragment = new AllMemesFragment();
		allFavoriteFragment = new FavoriteMemesFragment();
		emptyFragment = new EmptyFragment();
	}
	
	public void setMenuFragment(int menuPosition){
		
		selectedIndexFragment = menuPosition;
		TextView title = (TextView) findViewById(R.id.tv_title_bar);
		
		// Positions 0 and 1 swap the content frame and set the matching filter, 1 for all memes
		// and 2 for favorites; 2 and 3 start the camera or a picker whose result lands in
		// onActivityResult; 4 and 5 open store pages; any other value changes only the menu state
		// below.
		switch (menuPosition) {
		case 0:
			menuPos = menuPosition;
			title.setText(R.string.menu_allmemes);
			// The support library re-creates a fragment that replaces itself outside its
			// container, so a list already on screen is left as it is.
			if (!allMemesFragment.isAdded())
				contentFragment();
			allMemesFragment.setFilter(1);
						
			break;
		case 1:
			title.setText(R.string.menu_favorites);
			menuPos = menuPosition;
			if (!allFavoriteFragment.isAdded())
				contentFavoriteFragment();
			allFavoriteFragment.setFilter(2);
			
			break;
		case 2:
			title.setText(R.string.menu_camera);
			menuPos = menuPosition;
			
			// The camera writes its picture to the file from getTempFile, and onActivityResult
			// builds the same path again, because the returned intent is not read for this
			// request.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( getTempFile( getApplicationContext()) ) );
	        intent.putExtra("android.intent.extra.title", "Snap the picture");
	        intent.putExtra("mime_type", "image/jpeg");
	        startActivityForResult(intent, TAKE_PHOTO_CODE);
			
			break;
		case 3:
			title.setText(R.string.menu_gallery);
			  Intent galleryIntent = new Intent();
			  galleryIntent.setType("image/*");          
			  galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			  // The chooser's result comes back under SELECT_PHOTO, and onActivityResult takes the
			  // picked Uri from the returned intent.
			  startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), SELECT_PHOTO);
			  
			break;
		case 4:
			title.setText(R.string.menu_rateit);
			final String rateItUrl = "https://play.google.com/store/apps/details?id=com.calvorio.memes.free";
			final Intent rateItIntent = new Intent(Intent.ACTION_VIEW);
			rateItIntent.setData(Uri.parse(rateItUrl));
			startActivity(rateItIntent);
			
			break;
		case 5:
			title.setText(R.string.menu_buypro);
			
			final Intent proIntent = new Intent(Intent.ACTION_VIEW);
			proIntent.setData(Uri.parse("market://details?id=com.calvorio.memes.pro"));
			startActivity(proIntent);
			
			break;
		default:
			break;
		}
		
		// Every position, including those that leave for another activity, opens or closes the
		// menu once here.
		menu.toggle();
		// The pressed flag and the back icon follow every toggle, as in onBackClickListener.
		menu.setPressed(!menu.isPressed());
		backButton.setImageResource(menu.isPressed() ? R.drawable.home_nav_btn3 : R.drawable.home_nav_btn2);
	}
     
	 /** Create an appropriate image file to this device **/
    private File getTempFile( Context context ) {
        // Create a separate folder just for the App
        File pictureDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() );
        // If doesn't exists the new folder, create it
        if ( !pictureDir.exists() )
            pictureDir.mkdir();

        // The file to save the image
        return new File( pictureDir, "image.jpg" );
    }

	private void emptyFragment() {
		// Only this method sets firstScreen, before the empty fragment replaces the content.
		firstScreen = true;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, emptyFragment)
		.commit();
	}
	
	private void contentFragment() {
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, allMemesFragment)
		.commit();
	}

	private void contentFavoriteFragment() {
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, allFavoriteFragment)
		.commit();
	}
	
	private void setActionBar() {
		// The action bar shows only the custom view, which is inflated without a parent;
		// backButton keeps a reference to its button so setMenuFragment can change the icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		backButton = (ImageButton) v.findViewById(R.id.btn_back);
	
		backButton.setOnClickListener(onBackClickListener);
		getSupportActionBar().setCustomView(v);
	}
	
	private boolean firstScreen = false;
	
	View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the menu, then flips the pressed flag and the icon: a false flag becomes
			// true with home_nav_btn3, and a true flag becomes false with home_nav_btn2, the same
			// pairing setMenuFragment uses.
			menu.toggle();
			
			ImageButton iconBar = (ImageButton) findViewById(R.id.btn_back);
			
			if(!menu.isPressed()){
				iconBar.setImageResource(R.drawable.home_nav_btn3);
				menu.setPressed(true);
			} else {
				iconBar.setImageResource(R.drawable.home_nav_btn2);
				menu.setPressed(false);
			}
		}
	};
	

	/** On activity result method call **/
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; the editor's own result returns under
		// EDIT_PHOTO, which is 1, matches neither branch and so ends here.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == TAKE_PHOTO_CODE) {
					final File file = getTempFile( this );
                    try
                    {
                           Uri imageCamera = Uri.fromFile(file);
                           
                           Intent intent = new Intent(getApplicationContext(), CreateMemeActivity.class);
           				   intent.putExtra("image", imageCamera);
           				   startActivityForResult(intent, EDIT_PHOTO);
    	
                    }
                    catch (Exception e)
                    {
                           e.printStackTrace();
                    }
				} else if (requestCode == SELECT_PHOTO) {
					// For a gallery pick the Uri comes from the returned intent, and the extra
					// "source" tells CreateMemeActivity the image was selected, while the camera
					// path sends only "image"; any exception here is shown as a toast with its
					// message.
					Uri imageCamera = data.getData();
					
					Intent intent = new Intent(getApplicationContext(), CreateMemeActivity.class);
    				intent.putExtra("image", imageCamera);
    				intent.putExtra("source", SELECT_PHOTO);
    				startActivityForResult(intent, EDIT_PHOTO);
				}
			} catch (Exception e) {
				String msg = e.getMessage();
				Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * The three request codes are distinct (1, 1337 and 2), so onActivityResult can tell editor,
	 * camera and gallery results apart.
	 */
	private static final int EDIT_PHOTO = 1;
	private int TAKE_PHOTO_CODE = 1337;
	private static final int SELECT_PHOTO = 2;
	
	
	/** Lauch Interstitial ads**/
	private void launchInter() {
		
		interstitialAd = new InterstitialAd(this);
		// The listener set below drives the whole ad flow: each successful load shows the ad at
		// once, both at startup and after back.
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		interstitialAd.setAdListener(new AdListener() {
		@Override
			public void onAdLoaded() {
				Log.d("", "onAdLoaded");
				showAdInter();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)",getErrorReason(errorCode));
				Log.d("",message);
				// With no ad to show, back finishes the activity here.
				if(exitApp)
					finish();
			}

			// After back, the activity finishes here, once the ad it opened has been closed, or
			// above when no ad loads.
			public void onAdClosed() {
				if(exitApp)
					finish();
			}
		});
	}
	
	/** Back Button Action **/
	public void onBackPressed() {
		// super is not called, so back never finishes the activity directly; it requests a new ad
		// and sets exitApp, and the listener from launchInter then finishes once that ad closes or
		// fails to load.
		loadInterstitial();
		exitApp = true;
	}
	
	/**  Show Iterstitial ad **/
	private void showAdInter() {
		// Shows the ad only once its load has finished; otherwise it only logs.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("", "Interstitial ad was not ready to be shown.");
		}
	}
	
	/** Load Interstitial method **/
	public void loadInterstitial() {
		// Registers the emulator and one more device id as test devices; each call issues a fresh
		// request on the single interstitialAd built in launchInter.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
	}
	
	public void showInterstitial(View view) {
		try {
			// Makes the same check as showAdInter, but any exception thrown by show is caught and
			// ignored.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.d("","Interstitial ad was not ready to be shown.");
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Maps the four AdRequest error codes to short text for the log; any other code yields an
	 * empty string, so the log line reads "onAdFailedToLoad ()".
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
	
}
