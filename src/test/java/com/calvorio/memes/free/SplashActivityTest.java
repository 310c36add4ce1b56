/*
 * Checks SplashActivity on a first launch and on a later launch. The shared preference flag
 * "saveDBs21" tells the two apart: on the first launch the database file is copied and the flag is
 * set before HomeActivity starts, while on a later launch HomeActivity starts after at least two
 * seconds and no file is created. It also checks that the back key sends the user to the device
 * home screen. waitForStart alternates idling the main looper with real sleeps, so work that
 * completes later still gets seen.
 */
package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		Databases.forgetInstance();
	}

	/** Runs the main looper until the splash screen starts an activity, for 5 seconds at most. */
	static Intent waitForStart(Activity splash) throws InterruptedException {
		Intent started = null;
		// Gives up after 100 rounds of 50 ms each and returns null if nothing was started.
		for (int i = 0; i < 100 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(splash).getNextStartedActivity();
			if (started == null)
				Thread.sleep(50);
		}
		return started;
	}

	@Test
	public void firstLaunchCopiesTheDatabaseThenOpensHome() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent started = waitForStart(splash);

		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The first launch sets the flag, creates db_memes2.db, and the copied database holds 30
		// rows.
		assertTrue(context.getSharedPreferences("initialdata21", Context.MODE_PRIVATE).getBoolean("saveDBs21", false));
		assertTrue(context.getDatabasePath("db_memes2.db").exists());
		assertEquals(30, InsideDatabase.instance(context).getAllMemes().size());
	}

	@Test
	public void laterLaunchOpensHomeAfterTwoSeconds() throws Exception {
		// With the flag already set, the splash screen skips the copy. Nothing has started right
		// after setup, and at least 2000 ms of real time pass before HomeActivity starts.
		context.getSharedPreferences("initialdata21", Context.MODE_PRIVATE).edit().putBoolean("saveDBs21", true).commit();
		long start = System.currentTimeMillis();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());

		Intent started = waitForStart(splash);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(context.getDatabasePath("db_memes2.db").exists());
	}

	@Test
	public void backKeyOpensTheHomeScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The back key is consumed (onKeyDown returns true) and starts the device home screen in a
		// new task. NEW_TASK is the only flag set.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}
}
