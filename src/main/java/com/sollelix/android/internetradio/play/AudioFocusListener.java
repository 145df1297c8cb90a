/*
 * Reacts to audio focus changes for the play service. A short loss pauses a playing stream or
 * resets one that is still connecting, a lasting loss stops playback, and a gain restores
 * whichever of the two short-loss cases happened. The service fields pausedByTransientLossOfFocus
 * and focusState are shared with the service, while pausedByLoss stays local and records a reset
 * made during connecting.
 */
package com.sollelix.android.internetradio.play;

import android.media.AudioManager;

import com.sollelix.android.internetradio.RadioAlarmApplication;

final class AudioFocusListener
        implements AudioManager.OnAudioFocusChangeListener {

    final PlayService service;
    /**
     * Set only when a short loss arrives while connecting. It is cleared by a lasting loss, or by
     * the gain that replays the stream.
     */
    private boolean pausedByLoss;

    AudioFocusListener(PlayService service) {
        this.service = service;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback so that it can
                // resume when the focus comes back.
                if (RadioAlarmApplication.isPlaying()) {
                    service.pausedByTransientLossOfFocus = true;
                    if (service.player != null) {
                        service.player.pause();
                    }
                } else if (RadioAlarmApplication.isConnecting()) {
                    // While still connecting there is nothing to pause, so the stream is reset and
                    // the next gain plays it again from the service's current URL and station
                    // name.
                    pausedByLoss = true;
                    service.resetStream();
                }

                // Any loss sets focusState to AUDIOFOCUS_REQUEST_FAILED. Gain sets
                // AUDIOFOCUS_REQUEST_GRANTED only when something was resumed or replayed.
                service.focusState = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback.
                if (RadioAlarmApplication.isPlaying()
                        || RadioAlarmApplication.isConnecting()) {
                    // Both flags are cleared, so a later gain neither resumes nor replays what
                    // this lasting loss stopped.
                    service.pausedByTransientLossOfFocus = false;
                    pausedByLoss = false;
                    service.stopPlayback();
                    service.clearNotification();
                }
                service.focusState = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                if (service.pausedByTransientLossOfFocus) {
                    service.pausedByTransientLossOfFocus = false;
                    if (service.player != null) {
                        service.player.resume();
                    }

                    service.focusState = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                } else {
                    // A gain with neither flag set leaves focusState unchanged, so it stays failed
                    // after an earlier loss.
                    if (pausedByLoss) {
                        pausedByLoss = false;

                        service.play(
                                PlayService.DEFAULT_PLAY_TYPE, service.currentUrl,
                                service.currentStationName, false);
                        service.focusState = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                    }
                }
                break;
        }
    }
}
