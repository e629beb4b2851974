/*
 * Wrappers over Android Log that write at debug level under fixed tags or a caller-given tag.
 */
package com.meltator.engine.util;

import android.util.Log;

public class L {
	public static final String TAG = "TOWERGAME";
	public static final String TAG_WAVE = "TOWERGAME_WAVE";
	public static final String TAG_ERROR = "TOWERGAME_ERROR";
	
	public static void d(String message) {
		Log.d(TAG, message);
	}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
	
	/**
	 * Also uses Log.d; only TAG_ERROR marks the message as an error.
	 */
	public static void e(String message) {
		Log.d(TAG_ERROR, message);
	}
	
	public static void wave(String message) {
		Log.d(TAG_WAVE, message);
	}
}
