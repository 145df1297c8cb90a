package com.sollelix.android.internetradio.play;

/**
 * Thread that keeps running the playback runnable until it is stopped or
 * interrupted.
 */
final class PlayRunnableThread extends Thread {

    final PlayRunnable playRunnable;

    PlayRunnableThread(PlayRunnable playRunnable) {
        super();
        this.playRunnable = playRunnable;
    }

    public final void stopThread() {
        PlayRunnable.stopTitleReader(playRunnable);
        interrupt();
    }

    @Override
    public final void run() {
        // Keep trying to stream.
        while (!isInterrupted() && !playRunnable.stopped) {
            PlayRunnable.startTitleReader(playRunnable);
        }
    }
}
