package com.sollelix.android.internetradio;

import com.appfree.sdk.ad.splash.AppfreeAdListener;

final class SplashAdListener implements AppfreeAdListener {

	final AppfreeSplash activity;

	SplashAdListener(final AppfreeSplash activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClosed() {
		// The splash ends with the ad. The activity that opened it for result goes on.
		this.activity.finish();
	}

}
