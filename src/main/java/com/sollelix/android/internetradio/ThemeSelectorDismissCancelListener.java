/*
 * Resets the theme selector's dialogShowing flag on cancel; its code is the same as
 * ThemeSelectorCancelListener's.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ThemeSelectorDismissCancelListener implements DialogInterface.OnCancelListener {

	final ThemeSelectorActivity activity;

	ThemeSelectorDismissCancelListener(final ThemeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.dialogShowing = false;
	}

}
