package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	RetryListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Retry plays the station that failed again, through the same checks as the first try.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.closeFlaggedDialog(32938);
		this.activity.playNetworkUrl(this.activity.currentUrl,
				this.activity.currentName);
	}

}
