package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class WifiErrorCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	WifiErrorCancelListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the Wi-Fi message closes it like OK, without leaving the screen.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.closeFlaggedDialog(R.string.pop_unable_connect_wifi);
	}

}
