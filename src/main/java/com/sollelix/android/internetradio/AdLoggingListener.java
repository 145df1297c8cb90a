/*
 * Ad listener that reacts only to an arriving ad, writing one debug log line that names the
 * hosting activity's class.
 */
package com.sollelix.android.internetradio;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.sollelix.android.internetradio.logging.DebugLog;

final class AdLoggingListener implements AdListener {

	final BaseActivity activity;

	AdLoggingListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveAd(final AdView ad) {
		DebugLog.debug("NR", "[AdMob] onReceiveAd: " + this.activity.getClass().getSimpleName());
	}

}
