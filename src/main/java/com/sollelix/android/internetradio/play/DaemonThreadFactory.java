/*
 * Builds threads for an executor, each marked daemon so it does not keep the process alive, and
 * set to the highest thread priority.
 */
package com.sollelix.android.internetradio.play;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {

    final PlayService service;

    DaemonThreadFactory(final PlayService service) {
        this.service = service;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread t = new Thread(r);
        t.setDaemon(true);
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }
}
