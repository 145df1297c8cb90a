package com.sollelix.android.internetradio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sollelix.android.internetradio.play.SleepTimerService;

/**
 * The settings screen MainActivity opens: the settings list and the sleep timer.
 */
public class SettingsTabActivity extends SettingsActivity {

	private Handler handler;

	// SleepTimerService's countdown messages for this screen.
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new SleepTimerHandler(this, (TextView) findViewById(R.id.sleep_timer_countdown), null);
	}

	/**
	 * A sleep timer button: its tag is the duration in minutes, 0 cancels the timer. A new
	 * duration replaces a running timer.
	 */
	public void sleepTimerClicked(View v) {
		long minutes = Long.parseLong((String) v.getTag());
		Intent intent = new Intent(this, SleepTimerService.class);
		stopService(intent);
		if (minutes > 0) {
			// The service fades over its last 13 minutes; 0 leaves only the last step.
			settings.putLong("sleep_timer_time.key",
					settings.getBoolean("is_volume_fadeout_gradual", true) ? 13 * 60 * 1000L : 0L);
			intent.setAction("SLEEP_TIMER_START_ACTION");
			intent.putExtra("EXTRA_SLEEP_TIMER_DURATION", minutes * 60 * 1000L);
			startService(intent);
		}
	}
}
