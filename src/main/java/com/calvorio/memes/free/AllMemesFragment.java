/*
 * Lists every meme from InsideDatabase in a ListView with one banner above and one below. Each row
 * shows the title, a favorite star, and an image that fillImage2 picks from the meme's manual id.
 * onCreateView finds the list, adds the banners, loads memesList and hands it to bindList, which
 * wraps each bean in a CheckableItem and sets a new adapter. Tapping a row sends the meme's id and
 * title to CreateMemeActivity, and tapping the star flips the favorite flag in the database and
 * redraws that icon.
 */
package com.calvorio.memes.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllMemesFragment extends BaseActivityFragment implements BodyActionsListener{
	/**
	 * Holds one wrapper per bean in memesList; each bindList call rebuilds it, and the adapter
	 * draws its rows from it.
	 */
	private ArrayList<CheckableItem<MemesBean>> checkableMemes; 	
	private ArrayAdapter<CheckableItem<MemesBean>> memesAdapter;

	/**
	 * Holds the inflated content_body, which onCreateView returns and which listInit and the ad
	 * setup search for their views.
	 */
	private View view;
	private ListView listMemes;
	private List<MemesBean> memesList;
	
	private String rcnSearch;
	private int types;
	
	RelativeLayout main;

	View.OnClickListener mContactUSFacebook;
	View.OnClickListener mMyDownload;
	View.OnClickListener mUpdateVersionPro;

	int contador = 1;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// listInit must run before bindList, which sets the adapter on listMemes.
		view = inflater.inflate(R.layout.content_body, container, false);
		listInit(view);
		setting_admobTop(view);
		setting_admob3(view);
		try {
			// If loading throws IOException, bindList is skipped and the list stays without an
			// adapter.
			memesList = InsideDatabase.instance(getActivity()).getAllMemes();
			bindList();	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mUpdateVersionPro = new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
	         }
		};
		
		contador = 1;
		setting_admob3(view);
		return view;
	}


	
	
	/**
	 * Builds new wrappers and a new adapter on each call. A null memesList leaves any previous
	 * adapter in place.
	 */
	private void bindList() {
		checkableMemes = new ArrayList<CheckableItem<MemesBean>>(); 
		if(memesList != null){
			for (MemesBean q: memesList) {
				checkableMemes.add(new CheckableItem<MemesBean>(q));
			} 			
			memesAdapter = new ArrayAdapter<CheckableItem<MemesBean>>(
					getActivity(),
					0,
				    checkableMemes) {		
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = getActivity().getLayoutInflater().inflate(R.layout.li_viewall_list, parent, false);
					RelativeLayout main_rel = (RelativeLayout) v.findViewById(R.id.main_rel);
					final TextView text_title = (TextView) v.findViewById(R.id.text_title);
					final ImageView img_icon = (ImageView) v.findViewById(R.id.img_mapa);
					final ImageView img_favorite = (ImageView) v.findViewById(R.id.img_favorite);					
                    
					final CheckableItem<MemesBean> item = getItem(position);
					
					text_title.setText(item.getData().getTitle());
					
					// Only a stored "0" shows the off star; null or any other value shows
					// favorite2.
					if(item.getData().getFavorite()!= null && item.getData().getFavorite().equalsIgnoreCase("0"))
						img_favorite.setImageResource(R.drawable.favorite_off2);
								else
						img_favorite.setImageResource(R.drawable.favorite2);						
					
					// mOnclickDetail reads the bean from main_rel's tag, which is set further down
					// before the row is returned.
					main_rel.setOnClickListener(mOnclickDetail);
					
					
					img_favorite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { 
						    try {
						    	// The icon is set from the flag read before updateFavorite runs,
						    	// so a stored "0" now shows favorite2, and the row's bean takes the
						    	// stored flag so a redrawn row shows it too. An empty list throws
						    	// before any change and is caught below; an update that saved
						    	// nothing changes neither.
						    	List<MemesBean> list = InsideDatabase.instance(getActivity()).getMemesById(item.getData().getManualId() + "");
						    	 
						    String res = list.get(0).getFavorite();						    		
							if(!InsideDatabase.instance(getActivity()).updateFavorite(item.getData().getManualId() + ""))
								return;
						    if(res != null && res.equalsIgnoreCase("0"))
						    	img_favorite.setImageResource(R.drawable.favorite2);
							else
						    	img_favorite.setImageResource(R.drawable.favorite_off2);						  

							item.getData().setFavorite(InsideDatabase.instance(getActivity()).getMemesById(item.getData().getManualId() + "").get(0).getFavorite());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					main_rel.setTag(item.getData());
					// Ids outside 1 to 30 show cap1.
					img_icon.setImageResource(fillImage2(item.getData().getManualId()));
					return v; 					
				}
			};
			listMemes.setAdapter(memesAdapter);
		}
	}
	
	
	/**
	 * Labels a view with the chapter number and title and gives the title and the view the same
	 * tag: ids up to 154 carry newUrl, so 154 gets it, while 155 and above carry null. Both views
	 * use mOnclickDetail.
	 */
	protected void fillList2(String title, String newUrl, View v, int id, String login) {	
		
		TextView text_title = (TextView) v.findViewById(R.id.text_title);				
		text_title.setText("C\u00b7pitulo " + id + "\n" + title);
				
		if(id > 154)
			text_title.setTag(null);
		else
			text_title.setTag(newUrl);
		
		text_title.setOnClickListener(mOnclickDetail);
		
		if(id > 154)
		v.setTag(null);
		else
		v.setTag(newUrl);
		
		v.setOnClickListener(mOnclickDetail);		
	}
	
	
	
	final  View.OnClickListener mFavoriteClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View viewParam) {
			// The tag must be a MemesBean, as bindList's rows set it; any other tag type throws
			// ClassCastException.
			MemesBean xbean =(MemesBean)viewParam.getTag();
			
			InsideDatabase.instance(getActivity()).updateFavorite(
					xbean.getManualId() + "");
			// bindList rebuilds the adapter from memesList, which is not reloaded here.
			memesAdapter.notifyDataSetChanged();
			
			
			// Any exception from the rebuild is printed and swallowed.
			try {
				bindList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Shared by bindList rows and fillList2 views; the clicked view's tag must be a MemesBean.
	 */
	protected View.OnClickListener mOnclickDetail = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			MemesBean xbean =(MemesBean)v.getTag();
			// The id travels as a string made by appending "" to the int manualId, so 12 becomes
			// "12", and the activity starts with request code 0.
			Bundle bundle = new Bundle();
            bundle.putString("id",xbean.getManualId() + "");
			bundle.putString("title", xbean.getTitle());
        	
            Intent myIntent = new Intent(getActivity(), CreateMemeActivity.class);
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent,0);
		}
	};
	private View.OnClickListener showData = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	public void setUIElements() {
		// Searches the host activity's view, not this fragment's, so the activity's content view
		// must already be set; the result is null if R.id.main is absent.
		main = (RelativeLayout) getActivity().findViewById(R.id.main);
		
	}
	
	private void listInit(View v) {
		listMemes = (ListView) v.findViewById(R.id.listMore);
	}
	
	public void setRCN(String rcn) {
		rcnSearch = rcn;
	}
	public void setFilter(int type) {
		types = type;
	}

	@Override
	public void onSelectItem(String text) {
		
	}
	
	
	/**
	 * Pairs a value with a checked flag that starts false; toggle flips the flag and returns the
	 * new state. As an inner class, each instance holds a reference to its fragment.
	 */
	class CheckableItem<P> {
	    private P data;
	    private boolean checked;

	    public CheckableItem(P data) {
	        this.data = data;
	        this.checked = false;
	    }
	    
	    public boolean getChecked() {
	        return checked;
	    }

	    public void setChecked(boolean checked) {
	        this.checked = checked;
	    }
	 
	    public boolean toggle() {
	        this.checked = !this.checked;
	        return checked;
	    }

	    public P getData() {
	        return data;
	    }
	
	}
	
	/**
	 * Adds a new banner AdView using Common.admobKey to ad_2 and pins that layout full-width to
	 * the top of its RelativeLayout parent; every call adds another view and sends another ad
	 * request.
	 */
	protected void setting_admobTop(View view) {
	    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  // RelativeLayout parameters
	    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    
	    RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.ad_2);
	    AdView adView = new AdView(getActivity());        
	    adView.setAdUnitId(Common.admobKey);
	    adView.setAdSize(AdSize.BANNER);		
	    layout.setGravity(Gravity.CENTER);
	    layout.setLayoutParams(relativeParams);
	    
	    layout.addView(adView);      
        AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);	    
	}
	
	/**
	 * Works like setting_admobTop, but uses ad_3 and aligns it to the parent's bottom.
	 */
	protected void setting_admob3(View view) {
	    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  // RelativeLayout parameters
	    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
	    
	    RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.ad_3);
	    AdView adView = new AdView(getActivity());        
	    adView.setAdUnitId(Common.admobKey);
	    adView.setAdSize(AdSize.BANNER);		
	    layout.setGravity(Gravity.CENTER);
	    layout.setLayoutParams(relativeParams);
	    
	    layout.addView(adView);      
        AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);	    
	}
	
	
}
