package com.sollelix.android.internetradio;

import android.os.Process;

final class SplashPowerOffRunnable implements Runnable {

	final AppfreeSplash activity;

	SplashPowerOffRunnable(final AppfreeSplash activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Waits on its own thread until the closed ad has finished the splash, then ends the app.
		while (!this.activity.isFinishing()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		Process.killProcess(Process.myPid());
	}

}
