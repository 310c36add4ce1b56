/*
 * Passes a selected item's text to the implementer; AllMemesFragment's body is empty.
 */
package com.calvorio.memes.free;

public interface BodyActionsListener {
	void onSelectItem(String drawer_menu);
}
