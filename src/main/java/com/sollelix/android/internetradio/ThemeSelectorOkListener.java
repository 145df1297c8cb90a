/*
 * Button handler for the no-network dialog that dismisses it and clears dialogShowing, leaving the
 * theme as it was.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ThemeSelectorOkListener implements DialogInterface.OnClickListener {

	final ThemeSelectorActivity activity;

	ThemeSelectorOkListener(final ThemeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The no-network dialog closes; theme 1 stays checked.
		dialog.dismiss();
		// Reset by hand, as dismissing does not fire an OnCancelListener.
		activity.dialogShowing = false;
	}

}
