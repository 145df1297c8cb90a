package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class PositiveDialogListener implements DialogInterface.OnClickListener {

	final ChannelSearchListTabActivity activity;
	final int dialogId;

	PositiveDialogListener(final ChannelSearchListTabActivity activity,
			final int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Stops the tuning noise, closes the dialog and removes it by id so it is built again next
		// time.
		ChannelSearchListTabActivity.stopTuningNoise();
		dialog.dismiss();
		this.activity.dialogShowing = false;
		this.activity.removeDialog(this.dialogId);
	}

}
