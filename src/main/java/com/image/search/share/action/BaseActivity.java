/*
 * Base screen for the app's activities. Setting a layout also turns on the action bar's up arrow
 * and then calls the subclass's initXmlView, so that method can already find the layout's views.
 * onStart and onStop keep the visibility flag current, and two helpers add a banner ad to the
 * layout or show a short toast.
 */
package com.image.search.share.action;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends AppCompatActivity {

	/** True from creation on while the screen is shown. */
	protected boolean isActivityVisible = true;

	/** Binds the screen's views once the content view is set. */
	protected abstract void initXmlView();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Needs a theme with a support action bar; without one getSupportActionBar returns null
		// and this line throws.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initXmlView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityVisible = true;
	}

	@Override
	protected void onStop() {
		isActivityVisible = false;
		super.onStop();
	}

	protected void adBannerView(String unitId) {
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(unitId);
		((ViewGroup) findViewById(R.id.adContainer)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
