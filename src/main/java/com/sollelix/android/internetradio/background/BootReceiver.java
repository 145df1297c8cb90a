/*
 * Receives a broadcast and passes its context to MainActivity.handleBoot; the intent's action and
 * extras are never looked at.
 */
package com.sollelix.android.internetradio.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollelix.android.internetradio.MainActivity;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent i) {
		MainActivity.handleBoot(context);
	}
}
