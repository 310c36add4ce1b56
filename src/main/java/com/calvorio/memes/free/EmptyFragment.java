/*
 * Placeholder fragment that shows the empty-content layout and does nothing when
 * BodyActionsListener reports a selected item.
 */
package com.calvorio.memes.free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment extends Fragment  implements BodyActionsListener{
	
	public EmptyFragment(){}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_empty, container, false);
	}
	@Override
	public void onSelectItem(String text) {
	}

}
