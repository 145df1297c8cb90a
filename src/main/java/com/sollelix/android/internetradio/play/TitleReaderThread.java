package com.sollelix.android.internetradio.play;

/**
 * Thread that keeps reading the in-stream titles for the playback runnable
 * (PlayRunnable.startTitleReader) until the runnable is stopped or the thread
 * interrupted.
 */
final class TitleReaderThread extends Thread {

    final PlayRunnable playRunnable;

    TitleReaderThread(PlayRunnable playRunnable) {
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
