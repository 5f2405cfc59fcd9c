/*
 * Shows the About Us layout and titles the action bar "About Us"; the view-init hook does nothing
 * here.
 */
package com.image.search.share.action;

import android.os.Bundle;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initXmlView() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		getSupportActionBar().setTitle("About Us");
	}

	 
}
