package com.meltator.engine.graphics.impl;

import android.content.Context;
import android.os.Handler;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

/**
 * Ad banner that stays hidden until showAndHide shows it for a fixed time.
 */
public class AdSense extends GoogleAdView implements IAdsView {

	private static final String CLIENT_ID = "ca-mb-app-pub-0000000000000000";
	private static final String CHANNEL_ID = "0000000000";

	// MODIFY: Should change to match your company and application's names.
	private static final String COMPANY_NAME = "Company Name";
	private static final String APP_NAME = "Castle Defense";

	// MODIFY: Should update with keywords that are contextually appropriate for
	// your app. Multiple keywords can be added by separating them with '+'.
	private static final String KEYWORDS = "android+games+mobile";
	
	/**
	 * Delay in milliseconds before the ad is hidden again: 10*1000 = 10000, so ten seconds.
	 */
	private static final Integer SHOWING_TIME = 10*1000; 

	private static Handler handler = new Handler();  

	public AdSense(Context context) {
		super(context);
		AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID).setCompanyName(COMPANY_NAME).setAppName(APP_NAME).setChannel(CHANNEL_ID).setKeywords(KEYWORDS).setAdType(AdSenseSpec.AdType.IMAGE)
				.setAdTestEnabled(true);

		// setAdTestEnabled() should be set to false for production.
		showAds(adSenseSpec);
		setVisibility(VISIBLE);
		// The view ends up invisible after construction.
		setVisibility(INVISIBLE);
		
		// The field is static, so every instance posts to the looper of whichever thread last
		// built an AdSense.
		handler = new Handler();		
	}

	@Override
	public void showAndHide() {
		final AdSense sense = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				sense.setVisibility(VISIBLE);
			}});   
		// Each call schedules its own hide, so a hide from an earlier call can end a later showing
		// early.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sense.setVisibility(INVISIBLE);
			}  }, SHOWING_TIME);
	}
	
}
