package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final ChannelSearchListActivity activity;
	final int dialogId;

	PositiveClickListener(final ChannelSearchListActivity activity,
			final int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Order: stop the tuning noise, dismiss, clear the dialog flag, then remove the dialog by id so
		// it is built again the next time it is shown.
		ChannelSearchListActivity.stopTuningNoise();
		dialog.dismiss();
		this.activity.dialogShowing = false;
		this.activity.removeDialog(this.dialogId);
	}

}
