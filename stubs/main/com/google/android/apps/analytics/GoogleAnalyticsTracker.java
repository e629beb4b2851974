package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker (the service can't be had here): it keeps the page
 * views and events it is given, and dispatch hands them on to the log and empties the queue.
 */
public class GoogleAnalyticsTracker {

	public static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	private final List<String> hits = new ArrayList<String>();
	private String accountId;
	private int dispatchPeriod;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	/**
	 * Stored only; nothing dispatches on a timer.
	 */
	public void setDispatchPeriod(int dispatchPeriod) {
		this.dispatchPeriod = dispatchPeriod;
	}

	public synchronized void trackPageView(String page) {
		hits.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Returns false when there was nothing to send.
	 */
	public synchronized boolean dispatch() {
		if (accountId == null || hits.isEmpty()) {
			return false;
		}
		// Logs rather than sends, unlike the real tracker.
		for (String hit : hits) {
			Log.i(TAG, accountId + " " + hit);
		}
		hits.clear();
		return true;
	}

	public void stop() {
		accountId = null;
	}
}
