package com.sollelix.android.internetradio;

import android.content.Context;
import android.content.DialogInterface;

final class WifiErrorDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final int marketType;
	final int ktAlleh;
	final Context context;

	WifiErrorDialogListener(final BaseActivity activity, final int marketType,
			final int ktAlleh, final Context context) {
		this.activity = activity;
		this.marketType = marketType;
		this.ktAlleh = ktAlleh;
		this.context = context;
	}

	/**
	 * OK closes the Wi-Fi message. The kt olleh build also leaves the screen, as it cannot play.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(R.string.pop_unable_connect_wifi);
		if (this.marketType == this.ktAlleh) {
			this.activity.finish();
		}
	}

}
