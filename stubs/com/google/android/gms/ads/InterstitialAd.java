/*
 * Stand-in for the ads SDK's InterstitialAd: the ad service is not rebuilt here. loadAd "loads" at
 * once and posts onAdLoaded to the main looper, as the real callbacks arrive later; show() has
 * nothing to show and posts onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
