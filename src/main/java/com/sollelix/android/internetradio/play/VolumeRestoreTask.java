/*
 * When volume fade-out is enabled, sets the music stream back to the volume SleepTimerService
 * saved, without sound or vibration feedback. It then reports that the volume changed, whether or
 * not it was restored.
 */
package com.sollelix.android.internetradio.play;

import android.media.AudioManager;

final class VolumeRestoreTask implements Runnable {
    final SleepTimerService service;

    VolumeRestoreTask(final SleepTimerService serviceIn) {
        this.service = serviceIn;
    }

    @Override
    public final void run() {
        if (service.prefs.getBoolean("is_volume_fadeout", true)) {
            service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, service.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        SleepTimerService.notifyVolumeChanged();
    }
}
