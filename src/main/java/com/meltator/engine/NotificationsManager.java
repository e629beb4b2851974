/*
 * Shows toast messages on the thread that created the manager by posting them to its Handler, so
 * it can be called from other threads. After releaseResources the engine is null, so toasts still
 * queued are skipped.
 */
package com.meltator.engine;

import android.os.Handler;
import android.widget.Toast;

public class NotificationsManager {

	private Engine engine;
	
	private Handler handler = new Handler();
	
	public NotificationsManager( Engine engine ){
		this.engine = engine;
		
	}
	
	/**
	 *  Show notification to user by toast.
	 * 
	 * @param notification
	 */
	public void showNotification( final String notification,final int duration ){
		handler.post(new Runnable() {
			
			public void run() {
				if(engine!=null){
					Toast t = Toast.makeText(engine.getContext(), notification, duration);
					t.show();
				}
			}
		});
	}

	public void releaseResources() {
		engine = null;
		handler = null;
	}
}
