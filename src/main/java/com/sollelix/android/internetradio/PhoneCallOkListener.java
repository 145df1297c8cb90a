/*
 * Button handler that, for any button, asks the activity's closeFlaggedDialog to close dialog
 * 32934 and does nothing else.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class PhoneCallOkListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	PhoneCallOkListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * OK on the call-in-progress message closes it.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(32934);
	}

}
