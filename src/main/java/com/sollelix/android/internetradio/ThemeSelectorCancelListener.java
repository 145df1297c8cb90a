/*
 * Clears ThemeSelectorActivity.dialogShowing when a dialog this listener is attached to is
 * cancelled, for example with Back.
 */
package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ThemeSelectorCancelListener implements DialogInterface.OnCancelListener {

	final ThemeSelectorActivity activity;

	ThemeSelectorCancelListener(final ThemeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.dialogShowing = false;
	}

}
