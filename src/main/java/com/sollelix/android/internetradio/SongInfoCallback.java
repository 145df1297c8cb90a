package com.sollelix.android.internetradio;

import com.sollelix.android.internetradio.background.DoneCallback;

/**
 * A StreamReader has stored a favorite's song info: the rows are redrawn on the UI thread.
 */
final class SongInfoCallback implements DoneCallback, Runnable {

	final MainActivity activity;

	SongInfoCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		// called on the reader's thread
		activity.runOnUiThread(this);
	}

	@Override
	public final void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
