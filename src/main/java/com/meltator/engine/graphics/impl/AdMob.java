/*
 * Adds a banner ad over the activity's existing content, requests an ad, and then keeps flipping
 * the banner between visible and invisible through a Handler callback that reposts itself. The
 * interface methods do nothing; every visibility change comes from that callback.
 */
package com.meltator.engine.graphics.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meltator.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

public class AdMob implements IAdsView {
	
	private Handler handler;
	
	public AdMob(final Activity activity) {
		
		final Random random = new Random();
		final AdView adView = new AdView(activity, AdSize.BANNER, activity.getString(R.string.admob_publisher_id));
		RelativeLayout relativelayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativelayout.addView(adView, layoutParams);
		// The overlay fills the screen, so the bottom-align rule on the banner places it at the
		// bottom of the screen.
		activity.addContentView(relativelayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		// A Handler created with no arguments runs its callbacks on the thread that constructs
		// this object.
		handler = new Handler();
		// Toggles the banner visibility at random intervals of 20-49 seconds.
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {
				if(activity.isDestroyed())
					return;
				if(adView.getVisibility() == View.INVISIBLE)
					adView.setVisibility(View.VISIBLE);
				else
					adView.setVisibility(View.INVISIBLE);
				// Reschedules itself, so the toggling goes on until the activity is destroyed.
				handler.postDelayed(this, (random.nextInt(30) + 20) * 1000);
			}
		}, (random.nextInt(30) + 20) * 1000);
	}
	
	@Override
	public void showAndHide() {
		//Not relevant
	}

	@Override
	public void setVisibility(int visibility) {
		//Not relevant
		
	}

}
