/*
 * Holds two process-wide MediaPlayer instances, primary and secondary. Each is created on its
 * first request, and the same instance is returned on every later call.
 */
package com.sollelix.android.internetradio.play;

import android.media.MediaPlayer;

public final class MediaPlayerHolder {
    private static MediaPlayer primaryPlayer;
    private static MediaPlayer secondaryPlayer;

    public static MediaPlayer getPrimaryPlayer() {
        if (primaryPlayer == null) {
            primaryPlayer = new MediaPlayer();
        }

        return primaryPlayer;
    }

    public static MediaPlayer getSecondaryPlayer() {
        if (secondaryPlayer == null) {
            secondaryPlayer = new MediaPlayer();
        }

        return secondaryPlayer;
    }
}
