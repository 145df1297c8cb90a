package com.sollelix.android.internetradio;

final class OnPlayRunnable implements Runnable {

	final BaseActivity activity;

	OnPlayRunnable(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The station plays: the buffering popup goes away.
	 */
	@Override
	public final void run() {
		this.activity.hidePlayerPopup();
	}

}
