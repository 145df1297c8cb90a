package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class MobileDataErrorExitListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final int marketType;
	final int ktAlleh;

	MobileDataErrorExitListener(final BaseActivity activity, final int marketType,
			final int ktAlleh) {
		this.activity = activity;
		this.marketType = marketType;
		this.ktAlleh = ktAlleh;
	}

	/**
	 * OK closes the mobile network message. The kt olleh build also leaves the screen, as it cannot play.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(R.string.pop_unable_connect_moblie);
		if (this.marketType == this.ktAlleh) {
			this.activity.finish();
		}
	}

}
