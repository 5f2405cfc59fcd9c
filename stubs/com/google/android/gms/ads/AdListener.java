/* Stand-in for the Google Mobile Ads SDK (not served): no ad service behind it. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
