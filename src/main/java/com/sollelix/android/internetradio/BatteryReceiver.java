package com.sollelix.android.internetradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	private BatteryReceiver(final BaseActivity activity) {
		this.activity = activity;
	}

	BatteryReceiver(final BaseActivity activity, final byte unused) {
		this(activity);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Passes the "plugged" extra to the power monitor, or -1 when the broadcast carries no
		// such extra.
		RadioAlarmApplication.powerMonitor.onPluggedChanged(intent.getIntExtra("plugged", -1));
	}

}
