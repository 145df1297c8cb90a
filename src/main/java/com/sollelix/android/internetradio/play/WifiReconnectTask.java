/*
 * Waits for the stream to play again, checking every four seconds up to 30 times, about two
 * minutes in all. If playback resumes, the wait ends. On the thirtieth failed check, the wait
 * ends, playback stops and the notification is cleared. The message shown then depends on
 * use_wifi_only, which is true by default: Wi-Fi only shows the Wi-Fi failure text. Otherwise the
 * mobile failure text is shown only when the service reports mobile data unavailable.
 */
package com.sollelix.android.internetradio.play;

import android.os.SystemClock;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;

final class WifiReconnectTask implements Runnable {

    final PlayService service;

    WifiReconnectTask(PlayService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        int i = 1;
        while (i <= 30) {
            SystemClock.sleep(4 * 1000);

            if (RadioAlarmApplication.isPlaying()) {
                PlayService.endWifiWait(service);
                break; // 성공, 종료
            } else if (i == 30) {

                PlayService.endWifiWait(service);
                service.stopPlayback();
                service.clearNotification();

                if (service.prefs.getBoolean("use_wifi_only", true)) {
                    service.showMessage("",
                            R.string.pop_unable_connect_wifi); // 접속실패 메시지가이드 팝업

                } else {
                    if (!service.mobileAvailable) {
                        service.showMessage("",
                                R.string.pop_unable_connect_moblie);
                    }
                }

                break; // 실패, 종료
            } else {
                i++;
            }
        }
    }
}
