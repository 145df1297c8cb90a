/*
 * Dispatches the play service's messages on this handler's thread, keyed on msg.what. Code -1
 * carries an error text and stops playback, and 0 refreshes the playback state. Code 1 shows
 * buffering, and 2 records that playback started. Codes 100 to 102 handle stream and program
 * titles, 1000 and 1001 show status text through the service callback, and 10000 replays after a
 * stall. Codes 1 and 2 both cancel and clear the connect timer, so it cannot report a timeout once
 * data flows.
 */
package com.sollelix.android.internetradio.play;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.net.ServiceStateManager;

final class PlayServiceHandler extends Handler {

    final PlayService service;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * this must be built on a thread that has a looper, such as the main thread.
     */
    PlayServiceHandler(PlayService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // Unlike the calls that pass empty text and a string resource, this passes the
                // text itself with -1 as the code.
                service.showMessage((String) msg.obj, -1);
                service.stopPlayback();
                service.clearNotification();
                break;

            case 0:
                PlayService.updatePlaybackState(service, true);
                break;

            case 1:
                service.showBuffering();
                if (service.connectTimer != null) {
                    service.connectTimer.cancel();

                    PlayService.clearConnectTimer(service);
                }
                break;

            case 2: {
                // Playback started: remember the station.
                int currentReceivingMode = service.prefs.getInt("radio_type", 2);
                if (currentReceivingMode == 2) {
                    if (service.playType == PlayService.DEFAULT_PLAY_TYPE) {
                        service.prefs.putString("last_played_url_key", service.currentUrl);
                        service.prefs.putString("last_played_station_key",
                                service.currentStationName);
                        service.prefs.putString("CURRENT_PLAY_STATION_NAME_KEY",
                                service.currentStationName);
                        // A sleep timer still running is stopped when a station of the default
                        // play type starts in type 2.
                        if (ServiceStateManager.getInstance().isSleepTimerRunning()) {
                            service.stopService(new Intent(service, SleepTimerService.class));
                        }
                    }
                } else if (currentReceivingMode == 1) {
                    service.prefs.putString("CURRENT_PLAY_STATION_NAME_KEY",
                            service.currentStationName);
                }
                PlayService.markPlaying(service);
                PlayService.notifyPlay(service);
                PlayService.startNotificationTask(service);

                // The player's own timer is cancelled as well, since playback has now begun.
                if (service.player != null) {
                    service.player.cancelTimer();
                }
                if (service.connectTimer != null) {
                    service.connectTimer.cancel();

                    PlayService.clearConnectTimer(service);
                }
                break;
            }

            case 100:
                // The title is kept on the application object and also passed to the service for
                // display.
                RadioAlarmApplication.stationMessage = (String) msg.obj;
                PlayService.updateStreamTitle(service, (String) msg.obj);
                break;

            case 101:
                RadioAlarmApplication.programListener
                        .onProgramName((String) msg.obj);
                break;
            case 102:
                PlayService.clearStreamTitle(service);
                break;
            // Codes 1000 and 1001 only update the status text. Without a callback they are
            // dropped.
            case 1000:
                if (service.callback != null) {
                    service.callback.showStatus(service
                            .getResources().getString(R.string.pop_connecting));
                }
                break;
            case 1001:
                if (service.callback != null) {
                    service.callback.showStatus(service
                            .getResources().getString(R.string.pop_buffering));
                }
                break;
            case 10000:
                PlayService.replayAfterStall(service);
                break;
            default:
                break;
        }
    }
}
