/*
 * Ends the app when the sleep timer fires. It first puts back the music volume saved by
 * SleepTimerService, unless fade-out was turned off, then asks the activity manager to restart the
 * package. After that it sends the activity's task to the back, finishes the activity and kills
 * its own process.
 */
package com.sollelix.android.internetradio.play;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Process;

import com.sollelix.android.internetradio.BaseActivity;

final class ForceExitTask implements Runnable {
    final BaseActivity activity;
    final SleepTimerService service;

    ForceExitTask(final SleepTimerService serviceIn, final BaseActivity activityIn) {
        this.service = serviceIn;
        this.activity = activityIn;
    }

    @Override
    public final void run() {
        // The preference defaults to true, the same default SleepCountDownTimer and
        // VolumeRestoreTask use, so the volume is restored unless fade-out was explicitly
        // disabled.
        if (service.prefs.getBoolean("is_volume_fadeout", true)) {
            service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, service.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(service.getPackageName());
        activity.moveTaskToBack(true);
        activity.finish();
        // Killing the process must come last: nothing after this call runs, so the volume and
        // activity steps have to happen before it.
        Process.killProcess(Process.myPid());
    }
}
