/*
 * Launches SplashActivity from a launcher-style intent and waits for it to start another activity,
 * using SplashActivityTest.waitForStart. It then builds whatever class the splash started, from
 * that same intent. After the main looper is idled, it prints the action-bar title and the titles
 * in the meme list and the menu list. Finally it draws the window's decor view into a bitmap and
 * writes it as a PNG.
 */
package com.calvorio.memes.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as the launcher does, follows it from the
 * splash screen into the home screen, prints what each screen shows and writes
 * target/home-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// MAIN with the LAUNCHER category and an explicit class name, as a launcher would build
		// it.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calvorio.memes.free", SplashActivity.class.getName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		System.out.println("Splash screen: " + text(splash, R.id.title_text));

		Intent next = SplashActivityTest.waitForStart(splash);
		System.out.println("Splash started: " + next.getComponent().getClassName());

		// The class is read from the started intent, so the run follows whichever activity the
		// splash screen chose.
		Activity home = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Lets the work posted during setup finish before the lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Action bar title: " + text(home, R.id.tv_title_bar));
		printRows("Meme rows", (ListView) home.findViewById(R.id.listMore), R.id.text_title);
		printRows("Menu rows", (ListView) home.findViewById(android.R.id.list), R.id.tv_title);

		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/home-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen written to target/home-screen.png");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void printRows(String heading, ListView list, int titleId) {
		ListAdapter adapter = list.getAdapter();
		System.out.println(heading + " (" + adapter.getCount() + "):");
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, and only the title text is printed.
			View row = adapter.getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(titleId)).getText());
		}
	}
}
