// Stand-in for the appfree splash ad: no ad is shown, show() lets the listener hear the ad closed.
package com.appfree.sdk.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppfreeAd {

	private AppfreeAdListener listener;

	public AppfreeAd(Activity activity) {
	}

	public void setAppId(String appId) {
	}

	public void setListener(AppfreeAdListener listener) {
		this.listener = listener;
	}

	/** Closes at once, after the screen that shows it has started. */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}
}
