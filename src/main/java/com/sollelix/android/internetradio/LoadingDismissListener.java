package com.sollelix.android.internetradio;

import android.content.DialogInterface;

import com.sollelix.android.internetradio.logging.DebugLog;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {

	final BaseActivity activity;

	LoadingDismissListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The loading dialog closed, by dismissLoadingDialog or by Back: it is forgotten, so neither a
	 * later dismissLoadingDialog nor refreshUi acts on it again.
	 */
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		DebugLog.debug("BaseActivity", "loading dialog dismissed");
		this.activity.dismissLoadingDialog();
		this.activity.closeFlaggedDialog(32935);
	}

}
