package com.sollelix.android.internetradio.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.play.PlayService;

import java.util.Calendar;

/**
 * Stores the alarms and has AlarmManager start PlayService with each one at its time.
 */
public class AlarmHelper {

	private final AlarmManager alarmManager;

	public AlarmHelper(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	// Saves the alarm and schedules it for the next time its hour and minute come round.
	public void setAlarm(Context context, AlarmEntity alarm) {
		new ChannelDatabase(context).saveAlarm(alarm);

		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, alarm.hour);
		time.set(Calendar.MINUTE, alarm.minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// A time already reached today, such as the one sounding now, is tomorrow's.
		if (time.getTimeInMillis() <= System.currentTimeMillis()) {
			time.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
				getOperation(context, alarm));
	}

	public void cancelAlarm(Context context, AlarmEntity alarm) {
		alarmManager.cancel(getOperation(context, alarm));
		new ChannelDatabase(context).deleteAlarm(alarm.id);
	}

	// One PendingIntent per alarm id, so each alarm is replaced or cancelled on its own.
	private static PendingIntent getOperation(Context context, AlarmEntity alarm) {
		Intent intent = new Intent(context, PlayService.class);
		intent.setAction(PlayService.ACTION_ALARM);
		intent.putExtra("alarm", alarm);
		return PendingIntent.getService(context, (int) alarm.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
