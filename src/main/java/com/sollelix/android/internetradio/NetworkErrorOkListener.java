package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class NetworkErrorOkListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	NetworkErrorOkListener(final BaseActivity activity) {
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
