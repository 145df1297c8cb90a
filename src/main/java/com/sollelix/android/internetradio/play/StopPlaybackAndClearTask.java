package com.sollelix.android.internetradio.play;

/**
 * Simple task to stop the playback.
 */
final class StopPlaybackAndClearTask implements Runnable {

    final PlayService service;
    final PlayRunnable runnable;

    StopPlaybackAndClearTask(PlayService service,
            PlayRunnable runnable) {
        this.service = service;
        this.runnable = runnable;
    }

    /**
     * Same steps and order as StopPlaybackTask: detach the handler, stop, then call the service
     * with false.
     */
    @Override
    public final void run() {
        runnable.detachHandler();
        runnable.stop();

        PlayService.access$2100(service, false);
    }
}
