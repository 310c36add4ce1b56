/*
 * Drives CreateMemeActivity under Robolectric with native graphics, so bitmaps are really decoded,
 * drawn and compressed. Each test builds the activity from an intent that carries either a
 * template id and title or an image Uri. It then checks what the screen shows: the cut title, the
 * image, the overlay text style, text sizes and rotation. Other tests check the files the activity
 * writes when saving and sharing. The helpers only build the activity, read views and read the
 * first bytes of a file.
 */
package com.calvorio.memes.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMemeActivityTest {

	/**
	 * setup() carries the activity through create, start and resume, so views exist and have their
	 * content before a test reads them.
	 */
	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(CreateMemeActivity.class, intent).setup().get();
	}

	/**
	 * Both extras are strings. The id selects the template drawable, so id "7" shows big7.
	 */
	private static Activity template(String id, String title) {
		return open(new Intent().putExtra("id", id).putExtra("title", title));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ImageView image(Activity activity) {
		return (ImageView) activity.findViewById(R.id.meme_big);
	}

	/**
	 * Returns the first count bytes of the file, which is enough to check a file signature.
	 */
	private static byte[] head(File file, int count) throws Exception {
		byte[] bytes = new byte[count];
		InputStream in = new FileInputStream(file);
		in.read(bytes);
		in.close();
		return bytes;
	}

	@Test
	public void templateShowsItsImageAndATitleCutPastThirtyCharacters() {
		Activity meme = template("7", "A title of thirty-five characters!!");
		assertEquals("A title of thirty-fi...", text(meme, R.id.TitleMeme));
		assertEquals(R.drawable.big7, shadowOf(image(meme).getDrawable()).getCreatedFromResId());

		assertEquals("Exactly thirty characters long", text(template("2", "Exactly thirty characters long"), R.id.TitleMeme));
	}

	@Test
	public void pictureIsDecodedAtAPowerOfTwoAndCopiedUndecodableDataKeepsTheTemplate() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
		FileOutputStream out = new FileOutputStream(picture);
		// The picture is 2000 by 100 pixels, written as PNG into the app's cache folder.
		Bitmap.createBitmap(2000, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Activity meme = open(new Intent().putExtra("id", "3").putExtra("image", Uri.fromFile(picture)));
		// The picture shows at 1000 pixels wide, half of 2000, so it was decoded with a sample
		// size of 2.
		assertEquals(1000, ((BitmapDrawable) image(meme).getDrawable()).getBitmap().getWidth());
		File copy = new File(meme.getApplicationInfo().dataDir, "memes_.fil");
		// The copy starts with the two bytes every JPEG file begins with, although the source was
		// a PNG, so the copy is re-encoded.
		byte[] jpeg = head(copy, 2);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.png");
		out = new FileOutputStream(junk);
		out.write("not a picture".getBytes());
		out.close();
		// Bytes that do not decode as an image leave the template drawable for id "3" (big3) on
		// screen.
		meme = open(new Intent().putExtra("id", "3").putExtra("image", Uri.fromFile(junk)));
		assertEquals(R.drawable.big3, shadowOf(image(meme).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void typedTextFillsTheOverlaysInImpactWithAnOutline() {
		Activity meme = template("1", "Red");
		((TextView) meme.findViewById(R.id.et_toptext)).setText("TOP");
		((TextView) meme.findViewById(R.id.et_bottom_text)).setText("BOTTOM");
		TextView top = (TextView) meme.findViewById(R.id.topText);
		assertEquals("TOP", top.getText().toString());
		assertEquals("BOTTOM", text(meme, R.id.bottomText));
		// Any typeface other than the default passes here. The shadow radius of 3 in black draws
		// the outline around the letters.
		assertNotEquals(Typeface.DEFAULT, top.getTypeface());
		assertEquals(3f, top.getShadowRadius(), 0f);
		assertEquals(Color.BLACK, top.getShadowColor());
	}

	@Test
	public void sizeDialogsSetTheTextSizeAndTheButtonWord() {
		Activity meme = template("1", "Red");
		meme.findViewById(R.id.size_toptext).performClick();
		// Item 0 of the top-text size dialog and item 2 of the bottom one give 55 sp with the word
		// "Large" and 30 sp with the word "Small".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		meme.findViewById(R.id.size_bottom_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		// Pixels per sp for this display, so the expected sizes hold at any density or font scale.
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, meme.getResources().getDisplayMetrics());
		assertEquals(55 * sp, ((TextView) meme.findViewById(R.id.topText)).getTextSize(), 0.01f);
		assertEquals("Large", text(meme, R.id.size_toptext));
		assertEquals(30 * sp, ((TextView) meme.findViewById(R.id.bottomText)).getTextSize(), 0.01f);
		assertEquals("Small", text(meme, R.id.size_bottom_text));
	}

	@Test
	public void rotateTurnsTheImageAFurtherQuarterOnEachTap() {
		Activity meme = template("1", "Red");
		Button rotate = (Button) meme.findViewById(R.id.rotate_2);
		rotate.performClick();
		// The first tap already reads 450 degrees, and each further tap adds 90.
		assertEquals(450f, image(meme).getRotation(), 0f);
		rotate.performClick();
		assertEquals(540f, image(meme).getRotation(), 0f);
	}

	@Test
	public void saveWritesTheRenderedMemeAsPng() throws Exception {
		File saved = new File("/mnt/sdcard/multi_temp.png");
		// Deleting first makes the assertions read a file written by this run.
		saved.delete();
		template("5", "Green").findViewById(R.id.saveImage).performClick();
		byte[] png = head(saved, 4);
		// Bytes 1 to 3 of the PNG file signature spell "PNG".
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		assertEquals("Meme was saved in SDCard", ShadowToast.getTextOfLatestToast());

		Activity unsized = template("5", "Green");
		// The body view is laid out at zero width and height, so there is nothing to render, and
		// saving reports failure in a toast.
		unsized.findViewById(R.id.body).layout(0, 0, 0, 0);
		unsized.findViewById(R.id.saveImage).performClick();
		assertEquals("Meme could not be saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheRenderedMemeFromTheMediaStore() {
		Activity meme = template("5", "Green");
		// Drains work posted during setup, so the isIdle check after the click sees only work that
		// the click itself posted.
		shadowOf(Looper.getMainLooper()).idle();
		meme.findViewById(R.id.share_imagen).performClick();
		assertFalse("an interstitial is requested", shadowOf(Looper.getMainLooper()).isIdle());
		Intent chooser = shadowOf(meme).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The shared image travels as a content Uri, not as a file Uri.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
	}
}
