/*
 * Cancels a ThemeDownloadTask when its progress dialog is cancelled.
 */
package com.sollelix.android.internetradio.background;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {

	final ThemeDownloadTask task;

	DownloadCancelListener(ThemeDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Clearing the flag makes the copy loop in downloadAndExtract stop after its current
		// chunk, while cancel(true) also interrupts the worker.
		task.downloading = false;
		task.cancel(true);
		dialog.dismiss();
	}
}
