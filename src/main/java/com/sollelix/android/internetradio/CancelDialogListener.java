/*
 * Cancel handler for one dialog of the channel list tab screen. Removing the dialog by id, not
 * only dismissing it, makes the activity build that dialog afresh the next time it is shown.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {

	final ChannelSearchListTabActivity activity;
	final int dialogId;

	CancelDialogListener(final ChannelSearchListTabActivity activity,
			final int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Cancelling runs the same teardown as the positive button.
		ChannelSearchListTabActivity.stopTuningNoise();
		dialog.dismiss();
		this.activity.dialogShowing = false;
		this.activity.removeDialog(this.dialogId);
	}

}
