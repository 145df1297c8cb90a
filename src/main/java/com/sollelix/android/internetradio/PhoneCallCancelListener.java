/*
 * Cancel handler that leaves the closing of dialog 32934 to the activity's closeFlaggedDialog
 * rather than dismissing the dialog itself.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class PhoneCallCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	PhoneCallCancelListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the call-in-progress message closes it.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.closeFlaggedDialog(32934);
	}

}
