/*
 * Timer task that raises the music stream volume by one step each time it runs, then calls the
 * service's updateVolume for that stream.
 */
package com.sollelix.android.internetradio.play;

import android.media.AudioManager;

import java.util.TimerTask;

final class VolumeRampTask extends TimerTask {

    final PlayService service;

    VolumeRampTask(PlayService service) {
        super();

        this.service = service;
    }

    @Override
    public final void run() {
        service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, 0);
        service.updateVolume(AudioManager.STREAM_MUSIC);
    }
}
