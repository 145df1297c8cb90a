package com.sollelix.android.internetradio;

import android.view.View;

final class PopupOffClickListener implements View.OnClickListener {

	final BaseActivity activity;

	PopupOffClickListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The off button of the buffering popup stops playback.
	 */
	@Override
	public final void onClick(final View v) {
		this.activity.stopPlayback();
	}

}
