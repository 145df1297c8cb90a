/*
 * Button handler that, for any button, asks the activity's closeFlaggedDialog to close dialog
 * 32938 and does nothing else.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	ConfirmListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * OK on the unplayable-station message closes it.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(32938);
	}

}
