/* Stand-in for the Google Mobile Ads SDK (not served): no ad service behind it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Marks the ad loaded and calls onAdLoaded at once, on the caller's thread; the SDK loads
	 * asynchronously and calls back later.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows nothing; logs the unit id. */
	public void show() {
		Log.i("InterstitialAd", "show " + adUnitId);
	}
}
