package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsideDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		Databases.forgetInstance();
	}

	@Test
	public void favoriteFlagTogglesAndUnknownIdsChangeNothing() throws Exception {
		InsideDatabase db = InsideDatabase.instance(context);
		db.updateFavorite("4");
		assertEquals("1", db.isFavorite("4").get(0).getFavorite());
		assertEquals("Lime", db.getAllMemesFavorite().get(0).getTitle());
		db.updateFavorite("4");
		assertEquals("0", db.isFavorite("4").get(0).getFavorite());
		assertTrue(db.getAllMemesFavorite().isEmpty());

		db.updateFavorite("99");
		assertTrue(db.isFavorite("99").isEmpty());
		assertEquals(30, db.getAllMemes().size());
	}

	@Test
	public void laterProcessOpensTheCopiedFileWithoutCopyingAgain() throws Exception {
		InsideDatabase.instance(context).updateFavorite("12");
		Databases.forgetInstance();
		InsideDatabase again = InsideDatabase.instance(context);
		assertEquals("1", again.isFavorite("12").get(0).getFavorite());
		assertEquals(1, again.getAllMemesFavorite().size());
	}
}
