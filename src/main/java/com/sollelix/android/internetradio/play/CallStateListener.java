/*
 * Suspends playback while the phone rings or a call is active, and restores it when the phone is
 * idle again. A playing stream is paused and marked with the service's pausedByCall. A stream
 * still connecting is marked stoppedByCall, and is reset only if a player exists. When idle, a
 * pause is resumed, or a stop is replayed with the service's current play type, URL and station
 * name.
 */
package com.sollelix.android.internetradio.play;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sollelix.android.internetradio.RadioAlarmApplication;

final class CallStateListener extends PhoneStateListener {

    final PlayService service;

    CallStateListener(PlayService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int newState, String incomingNumber) {
        switch (newState) {
        case TelephonyManager.CALL_STATE_IDLE:
            // Call is done: Continue playing here.
            if (service.pausedByCall) {
                if (service.player != null) {
                    service.player.resume();
                }
            } else if (service.stoppedByCall) {
                service.replay(service.playType, service.currentUrl, service.currentStationName);
            }

            // Both flags are cleared on every idle, so an idle state without an earlier call
            // changes nothing.
            service.pausedByCall = false;
            service.stoppedByCall = false;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:

            // Suspend playback...
            if (RadioAlarmApplication.isPlaying()) {
                if (service.player != null) {
                    service.player.pause();
                }

                service.pausedByCall = true;
            } else if (RadioAlarmApplication.isConnecting()) {

                if (service.player != null) {
                    service.resetStream();
                }
                service.stoppedByCall = true;
            }
            break;
        }
    }
}
