package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class MobileDataErrorCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	MobileDataErrorCancelListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the mobile network message closes it like OK, without leaving the screen.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.closeFlaggedDialog(R.string.pop_unable_connect_moblie);
	}

}
