/*
 * Cancel handler that leaves the closing of dialog 32938 to the activity's closeFlaggedDialog
 * instead of dismissing the dialog itself.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	CancelListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the unplayable-station message closes it.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.closeFlaggedDialog(32938);
	}

}
