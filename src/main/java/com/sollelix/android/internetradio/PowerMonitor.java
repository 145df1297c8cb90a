package com.sollelix.android.internetradio;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the alarm light's wake lock and fits it to the power source that PlugStateReceiver reports:
 * a bright screen on a charger, a dim one on battery.
 */
public final class PowerMonitor {

	private final PowerManager powerManager;
	private PowerManager.WakeLock light;
	private boolean charging;

	public PowerMonitor(Context context) {
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}

	// plugged: 0 on battery, a BatteryManager.BATTERY_PLUGGED_* value on a charger, -1 unknown.
	public synchronized void onPluggedChanged(int plugged) {
		if (charging != plugged > 0) {
			charging = plugged > 0;
			// A lit alarm screen is taken again at the level of the new power source.
			if (light != null) {
				setLight(false);
				setLight(true);
			}
		}
	}

	synchronized void setLight(boolean on) {
		if (on && light == null) {
			light = powerManager.newWakeLock((charging ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					: PowerManager.SCREEN_DIM_WAKE_LOCK) | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"RadioAlarm:light");
			light.acquire();
		} else if (!on && light != null) {
			light.release();
			light = null;
		}
	}
}
