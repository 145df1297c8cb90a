/*
 * Closes the flagged dialog with id 32938, the same id RetryListener closes before it retries, and
 * finishes the screen on a single market.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class UnplayableExitListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	/**
	 * Both market values come in already resolved, so the click only compares two ints.
	 */
	final int marketType;
	final int ktAlleh;

	UnplayableExitListener(final BaseActivity activity, final int marketType,
			final int ktAlleh) {
		this.activity = activity;
		this.marketType = marketType;
		this.ktAlleh = ktAlleh;
	}

	/**
	 * OK closes the kt olleh build's no-network message and leaves the screen.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(32938);
		// On any other market the dialog closes and the screen stays open.
		if (this.marketType == this.ktAlleh) {
			this.activity.finish();
		}
	}

}
