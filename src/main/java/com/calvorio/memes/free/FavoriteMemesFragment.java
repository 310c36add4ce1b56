/*
 * Lists the memes that the local database marks as favorite, with one banner ad above the list and
 * one below. onCreateView inflates the layout, finds the ListView, places both banners, reads the
 * favorites once and hands them to bindList. bindList wraps each bean in a CheckableItem and
 * attaches a fresh ArrayAdapter. Tapping a row opens CreateMemeActivity for that meme; tapping its
 * star flips the stored favorite flag and drops the row from the adapter without re-reading the
 * database. The fields listMemes, memesList and memesAdapter are shared by these steps.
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

public class FavoriteMemesFragment extends BaseActivityFragment implements BodyActionsListener {

	private String rcnSearch;
	private int types;
	private View view;
	private ListView listMemes;
	private ArrayAdapter<CheckableItem<MemesBean>> memesAdapter;
	/**
	 * Holds the favorites as read in onCreateView; bindList rebuilds rows from it but never
	 * reloads it, and rows removed through the star stay in this list, so a later bindList call
	 * brings them back.
	 */
	private List<MemesBean> memesList;
	private ArrayList<CheckableItem<MemesBean>> checkableMemes;
	RelativeLayout main;
	
	View.OnClickListener mMyDownload,mContactUSFacebook,mUpdateVersionPro;
	
	/** Favorite click listener **/
	final View.OnClickListener mFavoriteClickListener = new View.OnClickListener() {

		public void onClick(final View view) {
			// The bean comes from the view's tag, so whatever view gets this listener must carry a
			// MemesBean tag; after the flag is toggled the whole adapter is rebuilt from memesList
			// as loaded in onCreateView.
			final MemesBean xbean = (MemesBean) view.getTag();
			InsideDatabase.instance(getActivity()).updateFavorite(xbean.getManualId()+"");
			memesAdapter.notifyDataSetChanged();
			try {
				bindList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/** Detail click listener **/
	protected View.OnClickListener mOnclickDetail = new View.OnClickListener() {
		public void onClick(final View v) {
			// The row tag set in getView carries the bean; its manual id is sent as a string
			// extra, e.g. id 42 becomes "42", together with its title, and request code 0 sends
			// any result back to this fragment.
			final MemesBean xbean = (MemesBean) v.getTag();
			final Bundle extras = new Bundle();
			extras.putString("id", xbean.getManualId() + "");
			extras.putString("title", xbean.getTitle());
			final Intent myIntent = new Intent(getActivity(),
					CreateMemeActivity.class);
			myIntent.putExtras(extras);
			FavoriteMemesFragment.this.startActivityForResult(myIntent, 0);
		}
	};
	
	private View.OnClickListener showData = new View.OnClickListener() {
		public void onClick(final View v) {
		}
	};
	
	int contador=1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.content_body, container, false);
		
		// listInit must run before bindList below, because bindList attaches its adapter to
		// listMemes.
		listInit(view);
		setting_admobTop(view);
		setting_admob3(view);
		
		// The database is read only here. If it throws, memesList keeps its previous value
		// (null on first creation) and no adapter is set.
		try {
			memesList = InsideDatabase.instance(getActivity()).getAllMemesFavorite();
			bindList();
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		mUpdateVersionPro = new View.OnClickListener() {
			public void onClick(final View v) {
				
			}
		};
		contador =1;
		return view;

	}
	
	/** CheckableItem class **/
	class CheckableItem<P> {
		/**
		 * Pairs one bean with a checked flag that starts false; toggle flips the flag and returns
		 * the new state, e.g. false becomes true and true is returned.
		 */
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
			checked = !checked;
			return checked;
		}

		public P getData() {
			return data;
		}
	}
	
	/**
	 * Rebuilds the wrappers and a new adapter from the current memesList without re-reading the
	 * database. When memesList is null the ListView keeps whatever adapter it already had.
	 */
	private void bindList() {
		
		// A new wrapper list is made on every call, so each adapter gets its own backing list;
		// with a null memesList it stays empty and is never attached.
		checkableMemes = new ArrayList<CheckableItem<MemesBean>>();
		
		if(memesList!=null){
		
		for (final MemesBean q : memesList) {
			checkableMemes.add(new CheckableItem<MemesBean>(q));
		}

		memesAdapter = new ArrayAdapter<CheckableItem<MemesBean>>(
				getActivity(), 0, checkableMemes) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row instead of reusing convertView, so every listener,
				// tag and image below is set afresh for the item at this position.
				View v = getActivity().getLayoutInflater().inflate(
						R.layout.li_viewall_list, parent, false);

				RelativeLayout main_rel = (RelativeLayout) v
						.findViewById(R.id.main_rel);
				TextView text_title = (TextView) v.findViewById(R.id.text_title);
				ImageView img_icon = (ImageView) v.findViewById(R.id.img_mapa);
				//Icons
				final ImageView img_favorite = (ImageView) v
						.findViewById(R.id.img_favorite);

				final CheckableItem<MemesBean> item = getItem(position);
				
				text_title.setText(item.getData().getTitle());
				
				//Favorite image status
				String iconFavorite = item.getData().getFavorite();
				// Only the exact stored value "0" shows the off icon; any other value, including
				// null, shows favorite2, e.g. "1" or null both give the on icon.
				if (iconFavorite != null
						&& iconFavorite.equalsIgnoreCase("0")) {
					img_favorite.setImageResource(R.drawable.favorite_off2);
				} else {
					img_favorite.setImageResource(R.drawable.favorite2);

				}				

				// mOnclickDetail reads the bean that the setTag call further down attaches to
				// main_rel; the tag is in place before any tap can reach the listener.
				main_rel.setOnClickListener(mOnclickDetail);
			
				// Favorite click
				img_favorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The stored value is read before updateFavorite runs, and the icon is
							// set to the opposite of that value, then the row leaves this list. If
							// no row matches, get(0) throws before either happens and the catch
							// leaves both unchanged; an update that saved nothing changes neither.
							MemesBean bean = InsideDatabase.instance(
									getActivity()).getMemesById(
									item.getData().getManualId() + "")
									.get(0);
							String getFavoriteValue = bean.getFavorite();
							if (!InsideDatabase.instance(getActivity())
									.updateFavorite(
											item.getData().getManualId()
													+ ""))
								return;
							if (getFavoriteValue != null
									&& getFavoriteValue
											.equalsIgnoreCase("0")) {
								img_favorite
										.setImageResource(R.drawable.favorite2);
							} else {
								img_favorite
										.setImageResource(R.drawable.favorite_off2);
							}
							// ArrayAdapter.remove drops the wrapper from checkableMemes and
							// refreshes the list, so the row vanishes at once while memesList
							// keeps the bean.
							remove(item);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				
				main_rel.setTag(item.getData());
				// The icon resource comes from fillImage2, keyed by the meme's manual id.
				img_icon.setImageResource(fillImage2(item.getData().getManualId()));
		
				return v;
			}

		};
	
		listMemes.setAdapter(memesAdapter); 
			
		}
		
		
	}
	
	/** call to populate list **/
	@SuppressWarnings({ "static-access", "unused" })
	protected void fillList2(String title, String newUrl, View v, int id,String ep_id) {

		// Builds a two-line label from the id and the title; ids above 154 get a null tag on both
		// the title and the row, others carry newUrl, and both views click through mOnclickDetail.
		TextView text_title = (TextView) v.findViewById(R.id.text_title);
		
		text_title.setText("C\u00b7pitulo "+id+"\n" + title);

		if (id > 154) {
			text_title.setTag(null);
		} else {
			text_title.setTag(newUrl);
		}

		text_title.setOnClickListener(mOnclickDetail);

		if (id > 154) {
			v.setTag(null);
		} else {
			v.setTag(newUrl);
		}

		v.setOnClickListener(mOnclickDetail);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setUIElements() {
		// Looks the layout up in the hosting activity rather than in this fragment's view, so it
		// needs an attached activity.
		main = (RelativeLayout) getActivity().findViewById(R.id.main);
	}

	private void listInit(View v){
		listMemes = (ListView) v.findViewById(R.id.listMore);
	}
	
	public void setRCN(String rcn) {
		this.rcnSearch = rcn;
	}

	/**
	 * HomeActivity passes 2 here each time it shows the favorites.
	 */
	public void setFilter(int i) {
		this.types = i;
	}

	public void onSelectItem(String item) {

	}
	
	/** Load Admob frames**/
	protected void setting_admobTop(View view) {	
		
		// Builds a full-width banner pinned to the top of the ad_2 container, using the key from
		// Common; each call adds a new AdView, and onCreateView calls it once per inflated view.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP); 

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ad_2);
		
		AdView adView = new AdView(getActivity()); 
        adView.setAdUnitId(Common.admobKey); 
        adView.setAdSize(AdSize.BANNER);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(param); 
        layout.addView(adView); 

        AdRequest request = new AdRequest.Builder().build(); 
        adView.loadAd(request); 	
	}
	
	/** Load Admob frames**/
	protected void setting_admob3(View view) {	
		
		// Works like setting_admobTop, but pins the banner to the bottom of the ad_3 container.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ad_3);
		
		AdView adView = new AdView(getActivity()); 
        adView.setAdUnitId(Common.admobKey); 
        adView.setAdSize(AdSize.BANNER);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(param); 
        layout.addView(adView); 

        AdRequest request = new AdRequest.Builder().build(); 
        adView.loadAd(request); 	
	}
}
