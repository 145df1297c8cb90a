/*
 * Polls every 500 ms until the service's serviceStopped flag is set, keeping the notification in
 * step with whether an activity is visible. The service's notificationShown flag makes each show
 * or clear happen once per change rather than on every pass. On Honeycomb and later the
 * notification is shown by making the service a foreground service. Earlier versions post it
 * through NotificationManager. Both use id 1.
 */
package com.sollelix.android.internetradio.play;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

/**
 * Shows the playback notification while no activity is visible and clears it
 * again otherwise, until the service stops.
 */
final class ForegroundNotificationTask implements Runnable {

    final PlayService service;

    ForegroundNotificationTask(PlayService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {

        Notification noti;
        while (!service.serviceStopped) {
            if (service.isActivityVisible()) {
                if (service.notificationShown) {
                    service.clearNotification();
                    service.notificationShown = false;
                }
            } else {
                if (!service.notificationShown) {
                    noti = PlayService.buildNotification(service);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        service.startForeground(1, noti);
                    } else {
                        NotificationManager nm = (NotificationManager) service
                                .getSystemService(
                                        Context.NOTIFICATION_SERVICE);
                        nm.notify(1, noti);
                    }
                    service.notificationShown = true;
                }
            }
            // This sleep sets how fast a change in visibility is noticed, at most half a second
            // late.
            SystemClock.sleep(500);
        }
    }
}
