package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class ThemeSelectorApplyListener implements DialogInterface.OnClickListener {

	final ThemeSelectorActivity activity;

	ThemeSelectorApplyListener(final ThemeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// OK on the download question closes it and starts the download of theme 2.
		dialog.dismiss();
		activity.dialogShowing = false;
		activity.startThemeDownload();
	}

}
