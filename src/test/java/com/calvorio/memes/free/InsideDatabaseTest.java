/*
 * Checks InsideDatabase on its own: toggling the favourite flag, lookups by id, the favourites
 * list, and an id that does not exist. It also checks reopening the copied database file from a
 * new singleton instance. Before each test the singleton is cleared, as in a new process.
 * openConnections counts the connections SQLiteDebug reports for this test's database file, to
 * show that reopening does not leave a second one.
 */
package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDebug;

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

	/** Connections the process holds open to this test's database file. */
	private int openConnections() {
		// Pool statistics are skipped, and each remaining entry whose name starts with the
		// db_memes2.db path counts as one connection.
		int count = 0;
		for (SQLiteDebug.DbStats stats : SQLiteDebug.getDatabaseInfo().dbStats)
			if (!stats.arePoolStats && stats.dbName.startsWith(context.getDatabasePath("db_memes2.db").getPath()))
				count++;
		return count;
	}

	@Test
	public void favoriteFlagTogglesAndUnknownIdsChangeNothing() throws Exception {
		InsideDatabase db = InsideDatabase.instance(context);
		// Id 4 is "Lime". The first call sets its flag to "1" and returns true, and the second
		// call sets it back to "0", leaving the favourites list empty.
		assertTrue(db.updateFavorite("4"));
		assertEquals("1", db.getMemesById("4").get(0).getFavorite());
		assertEquals("Lime", db.getAllMemesFavorite().get(0).getTitle());
		db.updateFavorite("4");
		assertEquals("0", db.getMemesById("4").get(0).getFavorite());
		assertTrue(db.getAllMemesFavorite().isEmpty());

		// Id 99 does not exist. The call returns false, leaves no transaction open and adds no
		// row, so all 30 rows remain.
		assertFalse(db.updateFavorite("99"));
		assertFalse(db.getDb().inTransaction());
		assertTrue(db.getMemesById("99").isEmpty());
		assertEquals(30, db.getAllMemes().size());
	}

	@Test
	public void laterProcessOpensTheCopiedFileWithoutCopyingAgain() throws Exception {
		InsideDatabase.instance(context).updateFavorite("12");
		assertEquals(1, openConnections());
		// Closing the handle and forgetting the instance imitates a process exit. The new instance
		// still reads "1" for id 12, so the flag was written to the file, and there is again
		// exactly one connection.
		InsideDatabase.instance(context).getDb().close();
		Databases.forgetInstance();
		InsideDatabase again = InsideDatabase.instance(context);
		assertEquals("1", again.getMemesById("12").get(0).getFavorite());
		assertEquals(1, openConnections());
		assertEquals(1, again.getAllMemesFavorite().size());
	}
}
