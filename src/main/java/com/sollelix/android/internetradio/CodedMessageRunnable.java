package com.sollelix.android.internetradio;

final class CodedMessageRunnable implements Runnable {

	final BaseActivity activity;
	final int code;

	CodedMessageRunnable(final BaseActivity activity, final int code) {
		this.activity = activity;
		this.code = code;
	}

	/**
	 * The code is the dialog id; -1, a station that cannot be played, is dialog 32938.
	 */
	@Override
	public final void run() {
		if (!this.activity.isFinishing()) {
			this.activity.hidePlayerPopup();
			this.activity.showFlaggedDialog(this.code == -1 ? 32938 : this.code);
		}
	}

}
