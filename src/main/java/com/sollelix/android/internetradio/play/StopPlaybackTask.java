package com.sollelix.android.internetradio.play;

/**
 * Simple task to stop the playback asynchronously.
 */
final class StopPlaybackTask implements Runnable {

    final PlayService service;
    final PlayRunnable runnable;

    StopPlaybackTask(PlayService service, PlayRunnable runnable) {
        this.service = service;
        this.runnable = runnable;
    }

    /**
     * Order is fixed: detach the handler, stop the runnable, then call the service with false.
     */
    @Override
    public final void run() {
        runnable.detachHandler();
        runnable.stop();
        PlayService.access$2100(service, false);
    }
}
