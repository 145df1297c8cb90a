/*
 * Waits up to 30 checks, four seconds apart (about two minutes), for the stream to start playing.
 * When playback starts, the wait ends with success. A cleared mobileReconnecting flag ends the
 * wait without a message. Reaching 30 stops playback, clears the notification and shows the
 * message that mobile data could not connect. Every exit path resets the service's retry count.
 */
package com.sollelix.android.internetradio.play;

import android.os.SystemClock;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;

final class MobileReconnectTask implements Runnable {

    final PlayService service;

    MobileReconnectTask(PlayService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {

        PlayService.resetMobileRetryCount(service);

        while (service.mobileRetryCount < 30) {
            SystemClock.sleep(4 * 1000);

            if (RadioAlarmApplication.isPlaying()) {
                PlayService.resetMobileRetryCount(service);
                PlayService.endMobileWait(service);
                return;
            }

            if(!service.mobileReconnecting) {

                PlayService.resetMobileRetryCount(service);
                return;
            }

            service.mobileRetryCount++;
        }

        if (service.mobileRetryCount == 30) {
            PlayService.endMobileWait(service);
            service.stopPlayback();
            service.clearNotification();

            service.showMessage("",
                    R.string.pop_unable_connect_moblie);
        }

        PlayService.resetMobileRetryCount(service);
    }
}
