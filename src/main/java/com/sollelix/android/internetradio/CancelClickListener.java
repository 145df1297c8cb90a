/*
 * Cancel handler for a ChannelSearchListActivity dialog: it stops the tuning noise, dismisses the
 * dialog, clears the activity's dialogShowing flag and removes the dialog by its id.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnCancelListener {

	final ChannelSearchListActivity activity;
	final int dialogId;

	CancelClickListener(final ChannelSearchListActivity activity,
			final int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		ChannelSearchListActivity.stopTuningNoise();
		dialog.dismiss();
		this.activity.dialogShowing = false;
		// Removing by id makes the activity build this dialog again the next time it is shown.
		this.activity.removeDialog(this.dialogId);
	}

}
