/*
 * Shows a side menu list of six fixed entries, each with a title and an icon, through an
 * ArrayAdapter that highlights the selected row. onActivityCreated builds the entries, fills the
 * adapter and attaches a click listener. The listener passes the tapped position to HomeActivity
 * and stores it in selectedRow so getView repaints the highlight. A close view in the activity's
 * layout is also wired to finish the activity. The order used in setMenuItems decides which
 * position number each entry sends.
 */
package com.calvorio.memes.free;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment implements TextView.OnEditorActionListener{

	/**
	 * Starts at 0, so the first entry is drawn highlighted before any tap.
	 */
	private int selectedRow = 0;
	ArrayList<MenuItem> menuItems;
	MenuAdapter adapter;
	View.OnClickListener mCerrarSesion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are not applied against the
		// container.
		View view = inflater.inflate(R.layout.menu_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setMenuItems();
		adapter = new MenuAdapter(getActivity());
		adapter.notifyDataSetChanged();

		// Entries are added one by one, so adapter positions match the indexes used in
		// setMenuItems.
		for (int i = 0; i < menuItems.size(); i++) {
			adapter.add(menuItems.get(i));
		}
		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClickListener);

		mCerrarSesion = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close Session
				getActivity().finish();
			}
		};
		
		// Looked up in the activity's layout, not the fragment's own view. If the activity has no
		// such view, setOnClickListener throws a NullPointerException.
		View closeButton = this.getActivity()
				.findViewById(R.id.rl_cerrar_sesion);
		closeButton.setOnClickListener(mCerrarSesion);

	}

	/**
	 * Sets the side menu list options with their titles and icons
	 */
	private void setMenuItems() {
		menuItems = new ArrayList<MenuItem>();
		// Each loop index becomes the entry's list position. For example, index 1 is the
		// favourites entry, so tapping it passes 1 to setMenuFragment.
		for (int i = 0; i < 6; i++) {
			MenuItem menuItem = new MenuItem();
			switch(i){
				case 0:
					menuItem.title = getString(R.string.menu_allmemes);
					menuItem.iconRes = R.drawable.allmeme;
					break;
				case 1:
					menuItem.title = getString(R.string.menu_favorites);
					menuItem.iconRes = R.drawable.favorite2;
					break;
				case 2:
					menuItem.title = getString(R.string.menu_camera);
					menuItem.iconRes = R.drawable.camera;
					break;
				case 3:
					menuItem.title = getString(R.string.menu_gallery);
					menuItem.iconRes = R.drawable.gallery_256;
					break;
				case 4:
					menuItem.title = getString(R.string.menu_rateit);
					menuItem.iconRes = R.drawable.ic_menu_edit;
					break;
				case 5:
					menuItem.title = getString(R.string.menu_buypro);
					menuItem.iconRes = R.drawable.ic_menu_set_as;
					break;
			}
			menuItems.add(menuItem);
		}
	}

	/**
	 * Menu Item representation
	 */
	private class MenuItem {

		public String title;
		public int iconRes;

		public MenuItem() {
		}

		public MenuItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Called when the menu list elements are tapped, shows the chosen fragment
	 * and marks the tapped row as selected
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			((HomeActivity) getActivity()).setMenuFragment(position);
			selectedRow = position;
			// Redraws every visible row, so the old row loses its highlight and the new one gains
			// it.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Adapter for the menu list items
	 */
	public class MenuAdapter extends ArrayAdapter<MenuItem> {

		public MenuAdapter(Context context) {
			// Resource 0 is passed because getView inflates its own layout for each row.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused. Both branches below set the background, check mark and
			// text colour, so a recycled row never keeps a previous row's highlight.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.menu_cell, null);
			}
			
			
			RelativeLayout  iv_cells = (RelativeLayout) convertView
			.findViewById(R.id.iv_cells);
					
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			
			ImageView iv_check = (ImageView) convertView
			.findViewById(R.id.iv_check);

			icon.setImageResource(getItem(position).iconRes);

			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			title.setText(getItem(position).title);
			
			if (position == selectedRow) {

				iv_cells.setBackgroundColor(Color.parseColor("#7A86A6"));
				iv_check.setVisibility(View.VISIBLE);
				title.setTextColor(Color.parseColor("#ffffff"));

			} else {

				iv_check.setVisibility(View.GONE);
				iv_cells.setBackgroundColor(Color.TRANSPARENT);
				title.setTextColor(Color.parseColor("#808080"));
				
			}

			return convertView;
		}
	}

	/**
	 * EditText Listener
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false, so the editor action is not consumed and default handling goes on.
		return false;
	}
}
