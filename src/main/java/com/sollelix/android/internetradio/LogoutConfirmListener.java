/*
 * Confirm-button handler of the logout prompt. It only starts the logout of the session it was
 * built with and changes nothing on the screen itself.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

import com.sollelix.android.module.sns.SnsSession;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

	final SnsShareActivity activity;
	final SnsSession session;

	LogoutConfirmListener(final SnsShareActivity activity, final SnsSession session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The session's operation listener, the activity, unchecks the box on success.
		this.session.logout();
	}

}
