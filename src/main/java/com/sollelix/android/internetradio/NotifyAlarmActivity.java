/*
 * Screen opened for a sounding alarm. Every value it shows comes from the launching intent's
 * extras, and the stop button hands the stop to PlayService as a started-service action before the
 * screen closes.
 */
package com.sollelix.android.internetradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.play.PlayService;

import java.util.Locale;

/**
 * Shows the sounding alarm: its time, its station and the count PlayService has left, and stops it.
 */
public class NotifyAlarmActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_notify);

		// Without this extra, the time and station views keep their layout text, while the count
		// still shows, as 0 if remainCount is missing. For example, hour 7, minute 5 reads 07:05.
		AlarmEntity alarm = (AlarmEntity) getIntent().getSerializableExtra("alarmPlay");
		if (alarm != null) {
			((TextView) findViewById(R.id.alarm_time)).setText(String.format(Locale.US,
					"%02d:%02d", alarm.hour, alarm.minute));
			((TextView) findViewById(R.id.alarm_station)).setText(alarm.name);
		}
		((TextView) findViewById(R.id.alarm_remain)).setText(getString(R.string.alarm_remain_count,
				getIntent().getIntExtra("remainCount", 0)));
		findViewById(R.id.alarm_stop).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		startService(new Intent(this, PlayService.class).setAction(PlayService.ACTION_ALARM_STOP));
		finish();
	}
}
