package com.sollelix.android.internetradio.play;

/**
 * Simple task to stop the playback, on the executor or run directly.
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
        PlayService.updatePlaybackState(service, false);
    }
}
