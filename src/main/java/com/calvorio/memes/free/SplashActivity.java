/*
 * Launch screen that shows the title in a bundled font at full screen and then opens HomeActivity.
 * On the first run, when the preference flag is unset, an AsyncTask calls InsideDatabase.getDb so
 * the database is copied, records the flag, and then signals the handler. On later runs a thread
 * sleeps two seconds and signals instead. Both paths end in handlerProgram, which starts the home
 * screen unless the activity is already finishing.
 */
package com.calvorio.memes.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends Activity {

	private static final String PREFERENCES_INITIALDATADB2 = "initialdata21";
	private static final String PREFERENCE_PROPERTIESDB2 = "saveDBs21";

	/**
	 * Static so the static setDatabaseCopied can be handed the same preferences from
	 * onPostExecute.
	 */
	protected static SharedPreferences preferences2;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even when the message comes from a background thread.
	 */
	protected Handler handlerProgram = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Not once back has finished the splash screen.
				if (!isFinishing())
					startApp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Called before setContentView, as window features have to be requested before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		TextView textview = (TextView) findViewById(R.id.title_text);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
		textview.setTypeface(tf);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		preferences2 = this.getSharedPreferences(PREFERENCES_INITIALDATADB2,
				MODE_PRIVATE);

		// The bundled database is copied only on the first launch
		if (!preferences2.getBoolean(PREFERENCE_PROPERTIESDB2, false)) {

			new getCopyData().execute(new Void[0]);

		} else {

			try {

				new Thread() {
					public void run() {
						try {
							// An interrupted sleep is ignored, and the finally block still sends
							// the message, so the home screen opens either way.
							sleep(2000);
						} catch (Exception ex) {
						} finally {
							try {
								handlerProgram.sendEmptyMessage(0);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					};
				}.start();

			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Finishes the splash screen first, so it is not left on the back stack under HomeActivity.
	 */
	protected void startApp() {
		finish();
		Intent first = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(first);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		boolean bReturn = false;
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and opens the intent from getHomeScreenIntent instead of the
			// default back behaviour. The splash screen finishes, so its wait opens nothing.
			ActivityUtilityClass uc = new ActivityUtilityClass();
			startActivity(uc.getHomeScreenIntent());
			finish();
			bReturn = true;
			break;
		default:
			bReturn = super.onKeyDown(iKeyCode, event);
			break;
		}
		return bReturn;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private static void setDatabaseCopied(SharedPreferences preferences) {
		// Uses commit, which writes synchronously. The flag is set whatever doInBackground caught,
		// since it always returns true and onPostExecute ignores the result.
		preferences.edit().putBoolean(PREFERENCE_PROPERTIESDB2, true).commit();
	}

	private class getCopyData extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected Boolean doInBackground(Void... args) {

			try {

				// Runs off the main thread because the first getDb call may copy the whole asset
				// file.
				InsideDatabase.instance(SplashActivity.this).getDb();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SplashActivity.this);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(SplashActivity.this
					.getString(R.string.progress_loading));
			// Not cancelable, so the dialog cannot be dismissed before the copy ends.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean response) {
			setDatabaseCopied(preferences2);

			// The dialog is removed before the handler starts the home screen.
			progressDialog.cancel();
			handlerProgram.sendEmptyMessage(0);

		}
	}

}
