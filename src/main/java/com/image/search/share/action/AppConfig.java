/*
 * Groups the client ids, secrets and API keys for the sharing and image-search services as named
 * constants for other classes to read.
 */
package com.image.search.share.action;

public interface AppConfig {
	/**
	 * Fields declared in an interface are implicitly public, static and final, so each of these is
	 * a compile-time constant.
	 */
	public final String TWITTER_CLIENT_ID = "YOUR_TWITTER_CLIENT_ID";
	public final String TWITTER_CLIENT_SECRET = "YOUR_TWITTER_CLIENT_SECRET";

	public final String INS_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	public final String INS_CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
	public final String INS_REDIRECT_URI = "instagram://connect";

	public final String TUMBLR_API_KEY = "YOUR_TUMBLR_API_KEY";

	public final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public final String PINTEREST_APP_ID = "YOUR_PINTEREST_APP_ID";

	public final String GETTY_API_KEY = "YOUR_GETTY_API_KEY";

	public final String GETTY_API_SECRET = "YOUR_GETTY_API_SECRET";
 	
	public final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
 
	public final String PIXABAY_API_KEY = "YOUR_PIXABAY_API_KEY";
    
}
