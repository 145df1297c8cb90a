package com.sollelix.android.internetradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class PlugStateReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	PlugStateReceiver(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Passes the plugged extra to the power monitor, or -1 when the broadcast carries no
		// such extra.
		RadioAlarmApplication.powerMonitor.onPluggedChanged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
	}

}
