package com.sollelix.android.internetradio;

final class OnStopRunnable implements Runnable {

	final BaseActivity activity;

	OnStopRunnable(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Playback stopped: the buffering popup goes away.
	 */
	@Override
	public final void run() {
		this.activity.hidePlayerPopup();
	}

}
