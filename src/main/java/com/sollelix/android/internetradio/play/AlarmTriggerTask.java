/*
 * Timer task that, when its timer fires, passes the alarm entity it was built with to the
 * service's playAlarm, on the timer's own thread.
 */
package com.sollelix.android.internetradio.play;

import com.sollelix.android.internetradio.database.AlarmEntity;

import java.util.TimerTask;

final class AlarmTriggerTask extends TimerTask {

    final PlayService service;
    final AlarmEntity alarmEntity;

    AlarmTriggerTask(PlayService service, AlarmEntity alarmEntity) {
        super();
        this.service = service;
        this.alarmEntity = alarmEntity;
    }

    @Override
    public final void run() {
        service.playAlarm(alarmEntity);
    }
}
