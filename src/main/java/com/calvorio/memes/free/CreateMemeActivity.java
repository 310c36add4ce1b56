/*
 * Lets the user caption a picture with top and bottom text and then save, share or rotate the
 * result. onCreate picks the background from either a numbered drawable id or an image URI passed
 * in the intent, wires the buttons, and mirrors each EditText into an overlay TextView drawn over
 * the picture. Save and share both render the whole body layout, so whatever the overlays show at
 * that moment ends up in the output. The interstitial ad is built in onCreate but only requested
 * when the user shares, and it is shown as soon as it finishes loading.
 */
package com.calvorio.memes.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CreateMemeActivity extends Activity {

	private EditText et_toptext;
	private EditText et_bottom_text;
	private TextView tv_topText;
	private TextView tv_bottomText;
	private Button size_toptext;
	private Button size_bottom_text;
	private ImageView meme_big;
	private String id;
	/**
	 * Font sizes in sp for the overlays, changed by the size dialogs to 55, 40 or 30; both start
	 * at the Medium value.
	 */
	private int ltextSizeTop = 40;
	private int ltextSizeBottom = 40;
	/**
	 * Downsampled copy of the image from the intent URI; it stays null when the intent carries no
	 * URI.
	 */
	private Bitmap captureBmp;
	private String urlPhoto;
	private RelativeLayout body;

	private InterstitialAd interstitialAd;

	final OnClickListener textSizeTop = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textOptionTopSelected();
		}
	};
	final OnClickListener textSizeBottom = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textOptionBottomSelected();
		}
	};
	/**
	 * Starts at a full turn, so the first tap sets 450 degrees, which looks the same as 90; the
	 * value keeps growing with every tap.
	 */
	int rotation = 360;

	final OnClickListener saveImageListener = new OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Format 2 means PNG, since saveSDCard uses JPEG only for format 1.
			boolean saved = saveSDCard(2);
			Toast.makeText(getApplicationContext(), saved ? "Meme was saved in SDCard" : "Meme could not be saved", Toast.LENGTH_SHORT).show();
		}
	};

	final OnClickListener rotateImageListener = new OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// setRotation exists only from Honeycomb on; onCreate hides this button on older
			// versions, so this check keeps the call from running there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rotation += 90;
				meme_big.setRotation(rotation);
			}

		}
	};
 
	final OnClickListener mShareListener = new OnClickListener() {
		public void onClick(View v) {

			// Starts the ad request; the listener set in launchInter shows the ad once it loads,
			// which may be after the chooser has opened.
			loadInterstitial();

			RelativeLayout img = (RelativeLayout) findViewById(R.id.body);
			// Draws the layout at its current on-screen size, so the shared image includes the
			// text overlays and any rotation.
			Bitmap bitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			img.draw(canvas);
			try {
				// Puts the bitmap into the device's media store and returns its content URI as a
				// string, which becomes the share stream; any failure here or in starting the
				// chooser only shows a toast.
				String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", MY_IDENTIFIER);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/png");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Meme could not be shared", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private static final String MY_IDENTIFIER = "calvoRio";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_meme2);
		body = (RelativeLayout) findViewById(R.id.body);
		meme_big = (ImageView) findViewById(R.id.meme_big);

		// Only creates the ad object and its listener; nothing is requested until loadInterstitial
		// runs.
		launchInter();

		Bundle extras = getIntent().getExtras();

		Intent intent = getIntent();
		String title = "";
		if (extras != null) {
			title = extras.getString("title");
			id = extras.getString("id");
			Uri imageURI = intent.getParcelableExtra("image");

			if (id != null) {
				// The id must be a decimal string; anything else makes parseInt throw, since no
				// catch surrounds this call.
				meme_big.setImageResource(fillImage2(Integer.parseInt(id)));
			}

			// An image URI wins over the numbered drawable, because it replaces whatever the id
			// set.
			if (imageURI != null) {
				try {
					// If getThumbnail returns null, the compress call below throws and the outer
					// catch only logs it, leaving the drawable from the id in place.
					captureBmp = getThumbnail(imageURI);

					FileOutputStream out;
					String nombreFich;

					// me obtengo el nombre del package
					PackageManager m = getPackageManager();
					String s = getPackageName();
					try {
						PackageInfo p = m.getPackageInfo(s, 0);
						s = p.applicationInfo.dataDir;
					} catch (NameNotFoundException e) {
						// With an empty prefix the file name becomes "/memes_.fil" at the
						// filesystem root.
						s = "";
					}

					nombreFich = s + "/memes_.fil";

					// Escribir el fichero unico
					out = new FileOutputStream(nombreFich);
					urlPhoto = nombreFich;

					try {
						// The file name is fixed, so every picked image overwrites the previous
						// copy.
						captureBmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
					} finally {
						out.close();
					}
					meme_big.setImageBitmap(captureBmp);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		TextView TitleMeme = (TextView) findViewById(R.id.TitleMeme);

		// Titles over 30 characters are cut to their first 20 plus an ellipsis, e.g. a
		// 35-character title shows as 23 characters.
		if (title != null && title.length() > 30) {
			TitleMeme.setText(title.substring(0, 20) + "...");
		} else {
			TitleMeme.setText(title);
		}

		Button saveImage = (Button) findViewById(R.id.saveImage);
		saveImage.setOnClickListener(saveImageListener);

		Button rotate = (Button) findViewById(R.id.rotate_2);
		rotate.setOnClickListener(rotateImageListener);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rotate.setVisibility(View.VISIBLE);
		} else {
			rotate.setVisibility(View.GONE);
		}

		size_toptext = (Button) findViewById(R.id.size_toptext);
		size_toptext.setOnClickListener(textSizeTop);

		size_bottom_text = (Button) findViewById(R.id.size_bottom_text);
		size_bottom_text.setOnClickListener(textSizeBottom);

		tv_topText = (TextView) findViewById(R.id.topText);
		tv_bottomText = (TextView) findViewById(R.id.bottomText);

		et_bottom_text = (EditText) findViewById(R.id.et_bottom_text);
		et_toptext = (EditText) findViewById(R.id.et_toptext);

		Button share_imagen = (Button) findViewById(R.id.share_imagen);
		share_imagen.setOnClickListener(mShareListener);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
		// A black shadow with radius 3 and no offset outlines the white Impact-style text so it
		// stays readable on any picture.
		tv_topText.setShadowLayer(3, 0, 0, Color.BLACK);
		tv_bottomText.setShadowLayer(3, 0, 0, Color.BLACK);
		tv_topText.setTextSize(ltextSizeBottom);
		tv_topText.setTypeface(tf);
		tv_bottomText.setTypeface(tf);
		tv_bottomText.setTextSize(ltextSizeTop);

		et_bottom_text.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Copies the whole field on every keystroke so the overlay always matches the
				// input.
				tv_bottomText.setText(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		et_toptext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				tv_topText.setText(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Decodes twice: the first pass reads only the dimensions, the second decodes with a
	 * power-of-two sample size so the image is not decoded at full size.
	 */
	public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
		InputStream input = getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// A size of -1 means the stream could not be decoded as an image, so null is returned.
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
			return null;
		}

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

		// originalSize / 640 is integer division, so the ratio is truncated: a 2000-pixel side
		// gives 3, not 3.125; sides of 640 or less give 1.
		double ratio = (originalSize > 640) ? (originalSize / 640) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = getContentResolver().openInputStream(uri);
		Bitmap resizedImage = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return resizedImage;
	}

	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// Rounds down to a power of two, as BitmapFactory expects for inSampleSize: a ratio of 3
		// gives 2, so the 2000-pixel image decodes at 1000 pixels; a ratio under 1 gives 0 and is
		// turned into 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	private void textOptionBottomSelected() {
		final CharSequence[] items = { "Large", "Medium", "Small" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select the size of the font");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Item indexes follow the items array; the default branch leaves the size
				// unchanged, and the view is still reset to the current value.
				switch (item) {
				case 0:
					ltextSizeBottom = 55;
					size_bottom_text.setText("Large");
					break;
				case 1:
					ltextSizeBottom = 40;
					size_bottom_text.setText("Medium");
					break;
				case 2:
					ltextSizeBottom = 30;
					size_bottom_text.setText("Small");
					break;
				default:
					break;
				}
				tv_bottomText.setTextSize(ltextSizeBottom);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void textOptionTopSelected() {
		final CharSequence[] items = { "Large", "Medium", "Small" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select the size of the font");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Same mapping as the bottom dialog, but for the top overlay and its button label.
				switch (item) {
				case 0:
					ltextSizeTop = 55;
					size_toptext.setText("Large");
					break;
				case 1:
					ltextSizeTop = 40;
					size_toptext.setText("Medium");
					break;
				case 2:
					ltextSizeTop = 30;
					size_toptext.setText("Small");
					break;
				default:
					break;
				}
				tv_topText.setTextSize(ltextSizeTop);

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Writes the rendered layout to /mnt/sdcard/multi_temp.jpg for format 1, and to multi_temp.png
	 * otherwise. The name is fixed, so each save replaces the last. Returns false when the file
	 * could not be written.
	 */
	private boolean saveSDCard(int format) {

		// create bitmap
		RelativeLayout img = (RelativeLayout) findViewById(R.id.body);
		// The drawing cache holds the layout as last rendered; it is enabled here and never
		// disabled, so later saves may reuse it.
		img.setDrawingCacheEnabled(true);
		Bitmap b = img.getDrawingCache();

		// create image path
		String path = "/mnt/sdcard/", exten = "";
		CompressFormat compressFormat;
		if (format == 1) {
			compressFormat = Bitmap.CompressFormat.JPEG;
			exten = "jpg";
		} else {
			compressFormat = Bitmap.CompressFormat.PNG;
			exten = "png";
		}

		File myPath = new File(path);
		if (!myPath.exists()) {
			myPath.mkdirs();
		}

		String fName = myPath + File.separator + "multi_temp." + exten;

		// check for existance of file and delete if exist
		myPath = new File(fName);
		// Deleting first makes sure the file is written fresh instead of reusing the old one.
		if (myPath.exists()) {
			myPath.delete();
			myPath = new File(fName);

		}

		try {
			FileOutputStream fos = new FileOutputStream(myPath);
			try {
				b.compress(compressFormat, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			// getMessage can be null, which Log.e does not accept, so the logging itself can throw
			// inside this handler.
			Log.e("FileNotFoundException ", e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
		}
		return false;

	}

	/**
	 * Maps ids 1 to 30 to the matching large drawable; any other number, including 0 or negatives,
	 * falls back to big1.
	 */
	private int fillImage2(int numero) {
		int m = R.drawable.big1;
		if (numero == 1) {
			m = R.drawable.big1;
		} else if (numero == 2) {
			m = R.drawable.big2;
		} else if (numero == 3) {
			m = R.drawable.big3;
		} else if (numero == 4) {
			m = R.drawable.big4;
		} else if (numero == 5) {
			m = R.drawable.big5;
		} else if (numero == 6) {
			m = R.drawable.big6;
		} else if (numero == 7) {
			m = R.drawable.big7;
		} else if (numero == 8) {
			m = R.drawable.big8;
		} else if (numero == 9) {
			m = R.drawable.big9;
		} else if (numero == 10) {
			m = R.drawable.big10;
		} else if (numero == 11) {
			m = R.drawable.big11;
		} else if (numero == 12) {
			m = R.drawable.big12;
		} else if (numero == 13) {
			m = R.drawable.big13;
		} else if (numero == 14) {
			m = R.drawable.big14;
		} else if (numero == 15) {
			m = R.drawable.big15;
		} else if (numero == 16) {
			m = R.drawable.big16;
		} else if (numero == 17) {
			m = R.drawable.big17;
		} else if (numero == 18) {
			m = R.drawable.big18;
		} else if (numero == 19) {
			m = R.drawable.big19;
		} else if (numero == 20) {
			m = R.drawable.big20;
		} else if (numero == 21) {
			m = R.drawable.big21;
		} else if (numero == 22) {
			m = R.drawable.big22;
		} else if (numero == 23) {
			m = R.drawable.big23;
		} else if (numero == 24) {
			m = R.drawable.big24;
		} else if (numero == 25) {
			m = R.drawable.big25;
		} else if (numero == 26) {
			m = R.drawable.big26;
		} else if (numero == 27) {
			m = R.drawable.big27;
		} else if (numero == 28) {
			m = R.drawable.big28;
		} else if (numero == 29) {
			m = R.drawable.big29;
		} else if (numero == 30) {
			m = R.drawable.big30;
		}

		return m;
	}

	private void launchInter() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Set the AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d("", "onAdLoaded");

				showAdInter();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
				Log.d("", message);
			}
		});
	}

	private void showAdInter() {
		// Shows the ad only once it has loaded; otherwise it just logs.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("", "Interstitial ad was not ready to be shown.");
		}
	}

	public void loadInterstitial() {
		// The emulator and the listed device id get test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Same check as showAdInter, but public and taking a View.
	 */
	public void showInterstitial(View view) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("", "Interstitial ad was not ready to be shown.");
		}
	}

	private String getErrorReason(int errorCode) {
		String errorReason = "";
		// Codes not listed give an empty reason, so the log line ends with "()".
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
