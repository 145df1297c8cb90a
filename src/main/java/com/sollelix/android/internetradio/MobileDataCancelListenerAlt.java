package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class MobileDataCancelListenerAlt implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	MobileDataCancelListenerAlt(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the kt olleh build's no-network message closes it without leaving the screen.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.closeFlaggedDialog(32938);
	}

}
