/*
 * Button handler for the theme download question that closes the dialog, clears dialogShowing and
 * starts nothing.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ThemeSelectorDismissListener implements DialogInterface.OnClickListener {

	final ThemeSelectorActivity activity;

	ThemeSelectorDismissListener(final ThemeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Cancel on the download question keeps theme 1.
		dialog.dismiss();
		// Reset here because dismiss() does not call the dialog's OnCancelListener, which would
		// also clear the flag.
		activity.dialogShowing = false;
	}

}
