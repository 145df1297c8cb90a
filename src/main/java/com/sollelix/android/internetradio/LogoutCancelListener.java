package com.sollelix.android.internetradio;

import android.content.DialogInterface;

import com.sollelix.android.module.sns.SnsSession;

final class LogoutCancelListener implements DialogInterface.OnClickListener {

	final SnsShareActivity activity;
	final SnsSession session;

	LogoutCancelListener(final SnsShareActivity activity, final SnsSession session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The account stays logged in, so the box is checked again as after a failed logout.
		this.activity.onOperationFailed(this.session.getType(), "Logout cancelled");
	}

}
