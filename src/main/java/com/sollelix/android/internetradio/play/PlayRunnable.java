/*
 * Plays a radio stream or an asset file on a worker thread and reports progress to a Handler as
 * numbered messages. run() resolves http URLs, opens the source with openStream, and then either
 * starts the MediaPlayer or runs decodeLoop. decodeLoop is used for non-http URLs and for http on
 * Froyo or older; it pulls PCM chunks from the native decoder into the shared buffer and hands
 * that buffer to an AudioTrackWriter thread. Other threads steer playback only through stop,
 * pause, resume and detachHandler, which change the stopped, paused and handler fields that the
 * loops check on each pass. An IcyStreamReader reports stream titles back through onTitleChanged.
 */
package com.sollelix.android.internetradio.play;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;

import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.play.icy.IcyStreamReader;
import com.sollelix.android.internetradio.play.icy.TitleCallback;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public final class PlayRunnable implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TitleCallback,
        Runnable {
    /**
     * Queue of decoded PCM chunks that decodeLoop fills and passes to the AudioTrackWriter. Its
     * capacity is 32767 chunks.
     */
    ArrayBlockingQueue<short[]> buffer;
    /**
     * Set by stop() or when connecting fails. Every loop and callback checks it and returns early,
     * and isRunning() reports its negation.
     */
    boolean stopped;
    IcyStreamReader titleReader;
    /**
     * Target for status messages. It becomes null after detachHandler(), and the loops treat a
     * null handler the same way as stopped.
     */
    private Handler handler;
    private TitleReaderThread titleReaderThread;
    private AssetFileDescriptor descriptor;
    /**
     * True only after the asset-descriptor constructor runs; stop() clears it.
     */
    private boolean usingDescriptor;
    private MediaPlayer mediaPlayer = null;
    private boolean looping = false;

    private Thread audioThread;
    /**
     * Assigned false once and final, so every connectionStats branch guarded by it is skipped.
     */
    private final boolean reportsStats;
    private CountDownTimer timer;
    private String metadata;
    private boolean paused;

    private PlayInfo playInfo;
    private AudioTrackWriter audioTask;

    String streamUrl = "http";

    /**
     * For asset playback streamUrl stays "http", so the http path is taken. usingDescriptor is set
     * here, after the shared constructor has reset it to false.
     */
    public PlayRunnable(Handler handler, AssetFileDescriptor descriptor, boolean loopMode) {
        this(handler, "http", descriptor, loopMode);
        usingDescriptor = true;
    }

    public PlayRunnable(final Handler handler, String streamUrl) {
        this(handler, streamUrl, null, false);
    }

    /**
     * Shared constructor. It takes the primary MediaPlayer from MediaPlayerHolder and registers
     * this object as that player's prepared, error and buffering listener.
     */
    private PlayRunnable(final Handler handler, String streamUrl, AssetFileDescriptor descriptor, boolean loopMode) {
        usingDescriptor = false;
        this.streamUrl = streamUrl;
        this.handler = handler;
        if (descriptor != null) {
            this.descriptor = descriptor;
        }
        reportsStats = false;
        buffer = new ArrayBlockingQueue<short[]>(32767);
        mediaPlayer = MediaPlayerHolder.getPrimaryPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        looping = loopMode;
    }

    public PlayRunnable(final Handler handler, String url, boolean loopMode) {
        this(handler, url, null, loopMode);
    }

    /**
     * Runs only for URLs that start with "http". The IcyStreamReader is created on the first call
     * with this runnable as its listener, and later calls reuse it with the current streamUrl.
     */
    static void startTitleReader(PlayRunnable runnable) {
        if (runnable.streamUrl != null && runnable.streamUrl.startsWith("http")) {
            if (runnable.titleReader == null) {
                runnable.titleReader = new IcyStreamReader();
                runnable.titleReader.setListener(runnable);
            }
            runnable.titleReader.setUrl(runnable.streamUrl);
            runnable.titleReader.runLoop();
        }
    }

    static void stopTitleReader(PlayRunnable runnable) {
        if (runnable.titleReader != null) {
            runnable.titleReader.stop();
        }
    }

    /**
     * Asks the native layer to open url. A nonzero return means success, and only then is the
     * filled PlayInfo kept for decodeLoop and for the final JNI.stop.
     */
    private boolean tryConnect(String url) {
        PlayInfo info = new PlayInfo();
        if (JNI.connect(url, info) != 0) {
            playInfo = info;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the source is ready: either the native decoder is connected and playInfo
     * is set, or the MediaPlayer has been prepared.
     */
    private boolean openStream() {
        int type;
        String mmshUrl;
        String mmstUrl;
        boolean isHttp = streamUrl.startsWith("http");
        boolean isLocal = streamUrl.startsWith("/");

        if (streamUrl == null)
            return false;

        if (isHttp || isLocal) {
            if (reportsStats) {
                RadioAlarmApplication.connectionStats.report(1);
            }

            if (stopped || handler == null)
                return false;
            // On API 8 and older, remote http streams go to the native decoder instead of
            // MediaPlayer. Asset playback never takes this path because usingDescriptor is true.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO && isHttp && !usingDescriptor && !isLocal) {
                return tryConnect(streamUrl);
            }
        } else {
            type = 0;
            if (reportsStats) {
                type = RadioAlarmApplication.connectionStats.getMode() == 2 ? 1 : 0;
            }
            mmshUrl = streamUrl.replace("mms://", "mmsh://");
            mmstUrl = streamUrl.replace("mms://", "mmst://");
            // Alternate between batches of eight MMST and eight MMSH attempts until connected or stopped.
            while (!stopped && handler != null) {
                for (int i = 0; i < 8; i++) {
                    if (stopped) {
                        return false;
                    }
                    if (handler == null) {
                        return false;
                    }
                    if (tryConnect(mmstUrl)) {
                        if (reportsStats) {
                            RadioAlarmApplication.connectionStats
                                    .report(type == 0 ? 3 : 5);
                        }
                        return true;
                    }
                }

                for (int i = 0; i < 8; i++) {
                    if (stopped) {
                        return false;
                    }
                    if (handler == null) {
                        return false;
                    }
                    if (tryConnect(mmshUrl)) {
                        if (reportsStats) {
                            RadioAlarmApplication.connectionStats
                                    .report(type == 0 ? 4 : 6);
                        }
                        return true;
                    }
                }
            }

            // The loop above can end only through stopped or a null handler, so this check always
            // returns false here. Without it, an mms URL would fall through to MediaPlayer.
            if (stopped || handler == null)
                return false;
        }

        try {
            // reset() returns the player to the idle state, which setDataSource requires even
            // after earlier use.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (descriptor != null && usingDescriptor) {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
            } else {
                mediaPlayer.setDataSource(streamUrl);
            }
            mediaPlayer.setLooping(looping);
            // Synchronous; a failure is printed and openStream returns false.
            mediaPlayer.prepare();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Decodes until playback is stopped, the handler is detached, or decoding fails. It first
     * calls decodeNInfo to learn the real sample rate and channel count. Once both are positive,
     * it builds an AudioTrackWriter with them and switches to plain decode.
     */
    private void decodeLoop() throws Exception {
        boolean isHttp = streamUrl.startsWith("http");
        int decoder = playInfo.decoder;
        int sampleRate = playInfo.sampleRate;
        int channels = playInfo.channels;

        // Up to ten consecutive empty decodes are tolerated before giving up.
        int failsCount = 10;
        short[] data;
        PlayInfo newInfo;
        newInfo = new PlayInfo();
        while (!stopped && handler != null) {
            if (audioTask == null) {
                data = JNI.decodeNInfo(decoder, newInfo);
                int newSampleRate = newInfo.sampleRate;
                int newChannels = newInfo.channels;
                if (newSampleRate > 0 && newChannels > 0) {
                    sampleRate = newSampleRate;
                    channels = newChannels;
                    audioTask = new AudioTrackWriter(handler, sampleRate, channels, isHttp, buffer);
                }
            } else {
                // For http, when more than 3000 chunks are queued, decoding sleeps for 500 ms.
                // This keeps the queue under its 32767 capacity, at which point add() would throw
                // IllegalStateException.
                if (isHttp && buffer.size() > 3000) {
                    SystemClock.sleep(500);
                }
                data = JNI.decode(decoder);
            }
            if (data != null) {
                failsCount = 10;
                buffer.add(data);
                // While paused, one chunk is taken out for each chunk added once the queue holds
                // more than 300, so the backlog stays at about 300.
                if (paused) {
                    if (buffer.size() > 300) {
                        buffer.take();
                    }
                }
                // The writer thread starts once, on the first chunk after the writer exists. If
                // RadioAlarmApplication reports playback as suspended, the start is retried on
                // later chunks.
                if (audioTask != null && audioThread == null && !RadioAlarmApplication.isPlaybackSuspended()) {
                    audioThread = new Thread(audioTask);
                    audioThread.start();
                }
            } else {
                // Each successful decode resets failsCount to 10, so the eleventh null in a row
                // ends decoding.
                if (failsCount > 0) {
                    failsCount--;
                    continue;
                }
                // Same teardown as the finally block in run(): the writer is detached and stopped,
                // and its thread is interrupted and joined.
                if (audioTask != null) {
                    audioTask.detachHandler();
                    audioTask.stopPlayback();
                    audioTask = null;
                    if (audioThread != null) {
                        audioThread.interrupt();
                        try {
                            audioThread.join();
                        } catch (Exception e) {
                        }
                        audioThread = null;
                    }
                }
                if (handler != null) {
                    // Message 1 reports the decode failure. The exception then passes through
                    // run()'s finally cleanup and is printed by its generic catch.
                    handler.obtainMessage(1).sendToTarget();
                }
                throw new Exception();
            }
        }
    }

    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The player starts and message 2 is posted only while this runnable is neither stopped
        // nor detached.
        if (stopped || handler == null) {
            return;
        }
        mediaPlayer.start();
        if (handler != null) {
            handler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public final void onTitleChanged(String title) {
        // The title is cached for getMetadata() and posted as message 100 with the title as obj.
        metadata = title;
        if (handler != null) {
            handler.obtainMessage(100, title).sendToTarget();
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Stops any further messages from this runnable and its writer. The loops also treat the null
     * handler as a signal to stop.
     */
    public final void detachHandler() {
        handler = null;
        if (audioTask != null) {
            audioTask.detachHandler();
        }
    }

    /**
     * Only pauses the sources and sets flags. The worker thread sees stopped at its next check and
     * does the real teardown in run()'s finally block.
     */
    public final void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        looping = false;
        usingDescriptor = false;
        if (audioTask != null) {
            audioTask.pausePlayback();
        }
        stopped = true;

        metadata = null;
        if (timer != null) {
            timer.cancel();
        }
        if (titleReaderThread != null) {
            titleReaderThread.stopThread();
        }
    }

    /**
     * Native decoding keeps running while paused; the paused flag only makes decodeLoop trim the
     * queue.
     */
    public final void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (audioTask != null) {
            audioTask.pausePlayback();
        }
        paused = true;
    }

    public final void resume() {
        // Cleared first, so decodeLoop stops dropping chunks before the writer resumes.
        paused = false;
        if (audioTask != null) {
            audioTask.resumePlayback();
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public final boolean isRunning() {
        return !stopped;
    }

    public final String getMetadata() {
        return metadata;
    }

    @Override
    public final void run() {
        if (streamUrl == null && !usingDescriptor)
            return;

        if (!usingDescriptor) {
            // Only http(s) URLs go through UrlResolver, and its result replaces streamUrl. A null
            // result ends the run without posting any message.
            if (streamUrl.contains("http://") || streamUrl.contains("https://")) {
                streamUrl = new UrlResolver(streamUrl, reportsStats).resolveUrl();
            }
            if (streamUrl == null) {
                return;
            }
        }

        if (handler != null) {
            handler.obtainMessage(1000).sendToTarget();
        }

        if (openStream()) {
            if (titleReaderThread == null) {
                titleReaderThread = new TitleReaderThread(this);
            }
            // The title reader thread is not started for asset descriptor playback.
            if (descriptor == null || !usingDescriptor) {
                titleReaderThread.start();
            }
            try {
                if (handler != null) {
                    handler.obtainMessage(1001).sendToTarget();
                }
                // Recomputed because UrlResolver may have replaced streamUrl.
                boolean isHttp = streamUrl.startsWith("http");
                boolean isLocal = streamUrl.startsWith("/");
                try {
                    if (!stopped && handler != null) {
                        if (isHttp || isLocal) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO && isHttp && !usingDescriptor && !isLocal) {
                                decodeLoop();
                            } else {
                                // For MediaPlayer playback, run() continues right after start()
                                // and does not wait for the stream to finish.
                                mediaPlayer.start();
                            }
                        } else {
                            decodeLoop();
                        }
                    }
                } finally {
                    // Runs even when decodeLoop throws, so the writer thread is joined and the
                    // native decoder is released. playInfo stays null for MediaPlayer playback, so
                    // JNI.stop is skipped there.
                    if (audioTask != null) {
                        audioTask.detachHandler();
                        audioTask.stopPlayback();
                        audioTask = null;
                        if (audioThread != null) {
                            audioThread.interrupt();
                            try {
                                audioThread.join();
                            } catch (Exception e) {
                            }
                            audioThread = null;
                        }
                    }
                    if (playInfo != null) {
                        JNI.stop(playInfo.decoder);
                        playInfo = null;
                    }
                }
            } catch (InterruptedException e) {
                stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // openStream failed or was stopped, so the error is posted and the run is marked
            // stopped.
            if (handler != null) {
                handler.obtainMessage(-1, "cannot connect").sendToTarget();
            }
            if (timer != null) {
                timer.cancel();
            }
            stopped = true;
        }

        // The closing 1000 is posted 50 ms after playback ends, on every path that got past URL
        // resolution.
        SystemClock.sleep(50L);
        if (handler != null) {
            handler.obtainMessage(1000).sendToTarget();
        }
    }

    // Stream parameters filled in by the native decoder.
    public class PlayInfo {
        int sampleRate;
        int channels;
        /**
         * Native handle set by connect and passed to decode, decodeNInfo and stop.
         */
        int decoder;
    }

}
