/*
 * Exercises HomeActivity. Its meme list is read from InsideDatabase and sorted by title, with two
 * banner views around it. A star on each row flips the stored favourite flag. A side menu of six
 * rows switches the list, starts the camera, gallery and store intents, or closes the app. Other
 * tests cover the action-bar menu button and the back key with its interstitial ad. Each test
 * clears the InsideDatabase singleton before building the activity, and drains the main looper
 * after setup. The camera test registers its own content provider under the media-store authority
 * to observe the scan request.
 */
package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// The reset must come before buildActivity, because the list the activity shows is read
		// through InsideDatabase.
		Databases.forgetInstance();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView memeList() {
		return (ListView) home.findViewById(R.id.listMore);
	}

	/**
	 * Passing null as the convertView builds a fresh row from the adapter's current data instead
	 * of reusing a child already on screen.
	 */
	private View row(int position) {
		ListView list = memeList();
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < memeList().getAdapter().getCount(); i++)
			titles.add(((TextView) row(i).findViewById(R.id.text_title)).getText().toString());
		return titles;
	}

	private static int imageOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String storedFlag(int id) throws Exception {
		// Reads the flag straight from the database, independent of any view. The id goes in as a
		// string.
		return InsideDatabase.instance(home).getMemesById(id + "").get(0).getFavorite();
	}

	private void chooseMenuRow(int position) {
		// android.R.id.list is the side menu, not the meme list. Idling afterwards lets the chosen
		// screen finish loading before the test reads it.
		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(position);
		idle();
	}

	private String barTitle() {
		return ((TextView) home.findViewById(R.id.tv_title_bar)).getText().toString();
	}

	@Test
	public void allMemesListsTheDatabaseSortedByTitleBetweenTwoBanners() {
		List<String> titles = titles();
		assertEquals(30, titles.size());
		List<String> sorted = new ArrayList<String>(titles);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, titles);
		// The 30 titles already come in sorted order, with "Black" (id 29, image cap29) first.
		assertEquals("Black", titles.get(0));

		View black = row(0);
		assertEquals(R.drawable.cap29, imageOf(black, R.id.img_mapa));
		assertEquals(R.drawable.favorite_off2, imageOf(black, R.id.img_favorite));
		// Both banner containers hold an AdView as their first child.
		assertTrue(((ViewGroup) home.findViewById(R.id.ad_2)).getChildAt(0) instanceof AdView);
		assertTrue(((ViewGroup) home.findViewById(R.id.ad_3)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void starFlipsTheStoredFlagAndIconInBothLists() throws Exception {
		View black = row(0);
		// Tapping the star on Black writes "1" for id 29. Both the tapped view and a freshly built
		// row show the filled icon, so the adapter's own data changed too.
		black.findViewById(R.id.img_favorite).performClick();
		assertEquals("1", storedFlag(29));
		assertEquals(R.drawable.favorite2, imageOf(black, R.id.img_favorite));
		assertEquals(R.drawable.favorite2, imageOf(row(0), R.id.img_favorite));

		chooseMenuRow(1);
		View favourite = row(0);
		favourite.findViewById(R.id.img_favorite).performClick();
		assertEquals("0", storedFlag(29));
		assertEquals(R.drawable.favorite_off2, imageOf(favourite, R.id.img_favorite));
		// In the Favorites list, removing the star writes "0" and the row leaves the list at once,
		// so the count drops to 0 without reopening the screen.
		assertEquals(0, memeList().getAdapter().getCount());
	}

	@Test
	public void favoritesListShowsOnlyFlaggedRowsSortedByTitle() throws Exception {
		// Ids 1 (Red) and 9 (Blue) are flagged in the database before the Favorites screen opens.
		// They are listed Blue then Red, ordered by title rather than by id.
		InsideDatabase.instance(home).updateFavorite("1");
		InsideDatabase.instance(home).updateFavorite("9");
		chooseMenuRow(1);
		assertEquals("Favorites", barTitle());
		List<String> titles = titles();
		assertEquals(2, titles.size());
		assertEquals("Blue", titles.get(0));
		assertEquals("Red", titles.get(1));
		assertEquals(R.drawable.favorite2, imageOf(row(0), R.id.img_favorite));
	}

	@Test
	public void tappingARowOpensTheEditorOnThatTemplate() {
		row(1).findViewById(R.id.main_rel).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CreateMemeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("9", intent.getStringExtra("id"));
		assertEquals("Blue", intent.getStringExtra("title"));

		Activity editor = Robolectric.buildActivity(CreateMemeActivity.class, intent).setup().get();
		assertEquals("Blue", ((TextView) editor.findViewById(R.id.TitleMeme)).getText().toString());
		assertEquals(R.drawable.big9, shadowOf(((ImageView) editor.findViewById(R.id.meme_big)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void sideMenuListsSixRowsAndHighlightsTheChosenOne() {
		ListView menu = (ListView) home.findViewById(android.R.id.list);
		String[] titles = { "All memes", "Favorites", "Camera", "Gallery", "Rate it", "Buy pro" };
		int[] icons = { R.drawable.allmeme, R.drawable.favorite2, R.drawable.camera,
				R.drawable.gallery_256, R.drawable.ic_menu_edit, R.drawable.ic_menu_set_as };
		assertEquals(6, menu.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View cell = menu.getAdapter().getView(i, null, menu);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(icons[i], imageOf(cell, R.id.iv_icon));
			// Only the row last chosen shows its check mark. At launch that row is "All memes".
			assertEquals(i == 0, cell.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
		}

		View menuFrame = home.findViewById(R.id.menu_frame);
		assertFalse(menuFrame.isShown());
		// The menu frame starts hidden, shows after choosing row 0 and hides again after row 1.
		// The meme list still holds its 30 rows in between.
		chooseMenuRow(0);
		assertTrue(menuFrame.isShown());
		assertEquals(30, memeList().getAdapter().getCount());
		chooseMenuRow(1);
		assertFalse(menuFrame.isShown());
		// getChildAt reads the menu rows already laid out on screen, so the moved check mark is
		// visible there, not only in fresh views.
		assertEquals(View.GONE, menu.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
		assertEquals(View.VISIBLE, menu.getChildAt(1).findViewById(R.id.iv_check).getVisibility());

		home.findViewById(R.id.rl_cerrar_sesion).performClick();
		// The rl_cerrar_sesion view finishes the activity.
		assertTrue(home.isFinishing());
	}

	/**
	 * The phone's media store, which the framework asks to scan the camera's output file before
	 * the capture intent leaves the app.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The arg of the last call, which the camera test reads as the path of the file that was
		 * scanned.
		 */
		String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path and answers with a fixed media content Uri. Every other operation
			// here returns null or 0.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraResultOpensTheEditorOnTheTakenPicture() {
		// Registering under MediaStore.AUTHORITY routes the media-store call made before the
		// capture intent to this provider.
		MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		chooseMenuRow(2);
		assertEquals("Camera", barTitle());
		Intent capture = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The output file is image.jpg inside a folder named after the app's package.
		assertTrue(mediaStore.scanned.endsWith("/com.calvorio.memes.free/image.jpg"));

		shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());

		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(CreateMemeActivity.class.getName(), editor.getComponent().getClassName());
		// The OK result carries no data intent, so the editor's image Uri is built from the path
		// that was scanned before the capture.
		assertEquals(Uri.fromFile(new File(mediaStore.scanned)), editor.getParcelableExtra("image"));
	}

	@Test
	public void galleryResultOpensTheEditorOnThePickedPicture() {
		chooseMenuRow(3);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The gallery row starts a chooser that wraps a GET_CONTENT request for any image type.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(picked, editor.getParcelableExtra("image"));
		// A picked Uri opens the editor with that Uri and source 2.
		assertEquals(2, editor.getIntExtra("source", 0));

		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
		// A result with no data starts nothing and shows a toast instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void rateAndBuyRowsOpenTheStore() {
		chooseMenuRow(4);
		assertEquals("Rate it", barTitle());
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// "Rate it" opens the free app's store page over https, and "Buy pro" opens the pro
		// package through the market scheme.
		assertEquals("https://play.google.com/store/apps/details?id=com.calvorio.memes.free", rate.getDataString());

		chooseMenuRow(5);
		assertEquals("Buy pro", barTitle());
		assertEquals("market://details?id=com.calvorio.memes.pro",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void actionBarButtonTogglesTheMenuAndItsIcon() {
		ImageView button = (ImageView) home.findViewById(R.id.btn_back);
		View menuFrame = home.findViewById(R.id.menu_frame);
		button.performClick();
		assertTrue(menuFrame.isShown());
		// The button opens the menu and shows home_nav_btn3. A second tap closes the menu and
		// restores home_nav_btn2.
		assertEquals(R.drawable.home_nav_btn3, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertFalse(menuFrame.isShown());
		assertEquals(R.drawable.home_nav_btn2, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backShowsAnInterstitialThenFinishes() {
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// Back does not finish at once. Finishing waits for callbacks that the interstitial posts
		// to the main looper, and idle() delivers them.
		assertFalse(home.isFinishing());
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backFinishesWhenNoAdLoads() throws Exception {
		home.onBackPressed();
		Field ad = HomeActivity.class.getDeclaredField("interstitialAd");
		ad.setAccessible(true);
		Field listener = InterstitialAd.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((AdListener) listener.get(ad.get(home))).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		assertTrue(home.isFinishing());
	}

	@Test
	public void emptyFragmentShowsTheEmptyContent() {
		Fragment empty = new EmptyFragment();
		// Replacing the content frame with EmptyFragment removes the meme list, while the fragment
		// still has a view of its own.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, empty).commit();
		idle();
		assertNull(home.findViewById(R.id.listMore));
		assertNotNull(empty.getView());
	}
}
