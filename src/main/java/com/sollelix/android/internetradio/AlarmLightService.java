package com.sollelix.android.internetradio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the screen lit while the alarm sounds: the wake lock is taken when PlayService starts this
 * service and let go when it is stopped.
 */
public class AlarmLightService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RadioAlarmApplication.powerMonitor.setLight(true);
	}

	@Override
	public void onDestroy() {
		RadioAlarmApplication.powerMonitor.setLight(false);
		super.onDestroy();
	}
}
