/*
 * Runs the sleep timer countdown for SleepTimerService, ticking every 100 ms. Each tick sends the
 * remaining milliseconds as message 1000 to the main or settings screen, if that is the current
 * activity, and may step the volume fade. At the end it may fade the volume, then sends
 * RADIO_STOP_ACTION to PlayService, finishes the sleep state and stops the timer service.
 */
package com.sollelix.android.internetradio.play;

import android.content.Intent;
import android.os.CountDownTimer;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.MainActivity;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.SettingsTabActivity;

final class SleepCountDownTimer extends CountDownTimer {
    final SleepTimerService service;

    SleepCountDownTimer(final SleepTimerService serviceIn, final long millisInFutureIn) {
        super(millisInFutureIn, 100);
        this.service = serviceIn;
    }

    @Override
    public final void onFinish() {
        // The final fade is skipped when timerActive is set or fade-out is disabled; onTick uses
        // the same timerActive check.
        if (!service.timerActive && service.prefs.getBoolean("is_volume_fadeout", true)) {
            SleepTimerService.fadeOutVolume(service);
        }

        service.startService(new Intent(service, PlayService.class).setAction("RADIO_STOP_ACTION"));

        SleepTimerService.finishSleep(service);

        service.stopSelf();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        final BaseActivity activity = RadioAlarmApplication.currentActivity;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getHandler().obtainMessage(1000, millisUntilFinished).sendToTarget();
        } else if (activity instanceof SettingsTabActivity) {
            ((SettingsTabActivity) activity).getHandler().obtainMessage(1000, millisUntilFinished).sendToTarget();
        }

        // A fadeOutTime of 0 turns off the per-tick volume fade.
        if (!service.timerActive && service.fadeOutTime != 0) {
            SleepTimerService.updateVolumeFade(service, millisUntilFinished);
        }
    }
}
