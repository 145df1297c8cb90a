/*
 * Gives a connection 20 seconds, checked once a second. onFinish reports a timeout to the service
 * only if the app still counts as connecting, so a tick that finds connecting over calls onFinish
 * and nothing more happens.
 */
package com.sollelix.android.internetradio.play;

import android.os.CountDownTimer;

import com.sollelix.android.internetradio.RadioAlarmApplication;

final class ConnectTimeoutTimer extends CountDownTimer {

    final PlayService service;

    ConnectTimeoutTimer(PlayService service) {
        super(20000L, 1000);
        this.service = service;
    }

    @Override
    public final void onFinish() {
        if (RadioAlarmApplication.isConnecting()) {
            PlayService.onConnectTimeout(service);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (!RadioAlarmApplication.isConnecting()) {
            onFinish();
        }
    }
}
