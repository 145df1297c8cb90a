/*
 * Button handler that, whatever button was pressed, asks the activity's closeFlaggedDialog to
 * close dialog 32939 and does nothing else.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class DialogDismissNoOpListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	DialogDismissNoOpListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * OK on the unavailable-station message only closes it.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(32939);
	}

}
