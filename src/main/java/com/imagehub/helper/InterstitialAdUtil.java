/*
 * Owns one interstitial ad. The constructor sets the unit id, attaches a listener and starts
 * loading at once, and onDestroy detaches the listener and drops the ad.
 */
package com.imagehub.helper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad and, when asked, shows it as soon as it has loaded.
 */
public class InterstitialAdUtil {

	private InterstitialAd interstitialAd;

	public InterstitialAdUtil(Context context, String unitId, final boolean showWhenLoaded) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(unitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// isLoaded is checked again before show. With showWhenLoaded false the ad still
				// loads, but nothing in this class ever shows it.
				if (showWhenLoaded && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Both the listener and the field are cleared, so the instance must not be used after this
	 * call.
	 */
	public void onDestroy() {
		interstitialAd.setAdListener(null);
		interstitialAd = null;
	}
}
