package com.sollelix.android.internetradio.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.SystemClock;

import com.sollelix.android.internetradio.RadioAlarmApplication;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Helper runnable to start and watch the playback process. It feeds the
 * queued audio buffers into an audio track.
 */
public final class AudioTrackWriter implements Runnable {
	private final ArrayBlockingQueue<short[]> queue;

	private volatile Handler handler;
	private volatile boolean stopRequested;
	private volatile boolean paused;

	private final int channelConfig;
	private final int sampleRate;
	private final boolean lowLatency;

	private AudioTrack track;
	private final int bufferSize;
	private final int bufferMillis;

	/**
	 * Constructs a new writer to a new audio track.
	 * 
	 * @param _handler
	 *                The handler to send the playback messages to.
	 * @param _sampleRate
	 *                The sample rate.
	 * @param numberOfChannels
	 *                The number of channels in the stream. 1 = mono, 2 =
	 *                stereo.
	 * @param _lowLatency
	 *                Whether this writer should implement a low latency feed.
	 * @param transferBuffers
	 *                The buffer to transfer the audio data through. The
	 *                producer will write to these.
	 */
	public AudioTrackWriter(Handler _handler, int _sampleRate, int numberOfChannels,
			boolean _lowLatency, ArrayBlockingQueue<short[]> transferBuffers) {
		this.handler = _handler;
		this.sampleRate = _sampleRate;
		this.lowLatency = _lowLatency;

		this.queue = transferBuffers;

		// Initialize the audio configuration
		this.channelConfig = numberOfChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;

		int playBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT);
		// The track buffer is six times the platform minimum.
		this.bufferSize = playBufferSize * 6;
		// 16-bit samples are 2 bytes, so ms = bytes * 1000 / (rate * channels * 2). For example,
		// 105840 bytes at 44100 Hz stereo is 600 ms.
		this.bufferMillis = (int) ((500L * bufferSize) / (sampleRate * numberOfChannels));
	}

	/**
	 * Retries every 1.5 s until a track initializes. Because this holds the lock while sleeping,
	 * stopPlayback waits, and only detachHandler can end the retries.
	 */
	private synchronized void createTrack() {
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		String playbackRate = "AudioTrack PlaybackRate: " + track.getPlaybackRate();

		if (track == null || track.getState() == AudioTrack.STATE_UNINITIALIZED) {
			SystemClock.sleep(1500L);
			if (track != null) {
				track.flush();
				track.release();
			}
			if (!stopRequested && handler != null) {
				track = null;
				createTrack();
			}
		}
	}

	/**
	 * Not synchronized, so it takes effect even while createTrack is retrying.
	 */
	final void detachHandler() {
		handler = null;
	}

	/**
	 * While paused the run loop writes nothing. Data keeps queuing.
	 */
	final void pausePlayback() {
		if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.pause();
		}
		paused = true;
	}

	final void resumePlayback() {
		paused = false;
	}

	/**
	 * Drops every queued buffer, so a later start begins with an empty queue.
	 */
	final synchronized void stopPlayback() {
		stopRequested = true;
		if (queue != null) {
			queue.clear();
			System.gc();
		}
		notify();
	}

	@Override
	public final void run() {
		createTrack();
		if (track != null) {
			try {
				// Buffers to collect before the first write: 30 for low latency, else 20. Playback
				// resumes after a buffering pause at 2 or 5 buffers.
				int minBuffersToCache = lowLatency ? 30 : 20;
				int resumeThreshold = lowLatency ? 2 : minBuffersToCache - 15;

				int restartDelta = 0;
				boolean bufferingPause = false;
				boolean allowReceive = false;
				while (!stopRequested && handler != null) {
					int numAvailableBuffers = queue.size();

					// 항상 전체가 채워질때까지 대기함. 이후로는 여기까지 들어오지 않음
					if (!allowReceive) {
						if (numAvailableBuffers < minBuffersToCache) {
							continue;
						}
						allowReceive = true;
					}

					if (paused) {
						continue;
					}

					if (!bufferingPause) {
						// If data can be buffered, feed it in the audio track.
						if (numAvailableBuffers > 0) {
							int remaining = -1;
							// Any buffer taken from the queue resets the 2000 ms stall countdown.
							restartDelta = 2000;
							short[] currentBuffer;
							int currentBufferStartOffset;
							try {
								currentBuffer = queue.poll();
								if (currentBuffer != null) {
									remaining = currentBuffer.length;
								}
								currentBufferStartOffset = 0;
							} catch (Exception e) {
								continue;
							}

							while (remaining > 0) {
								if (stopRequested || handler == null) {
									stopRequested = true;
									break;
								}
								// Writes at most 2048 shorts per call unless low latency is set,
								// with a 10 ms sleep between chunks.
								int writeDelta = track.write(currentBuffer,
										currentBufferStartOffset,
										!lowLatency && remaining > 2048 ? 2048 : remaining);
								// Reports STATE_PLAYING, and the rest of the current buffer is
								// dropped. If no new track can be made, run returns here.
								if (writeDelta == AudioTrack.ERROR_DEAD_OBJECT) {
									// The track is dead: replace it and go on with the next buffer.
									track.flush();
									track.stop();
									track.release();
									track = null;

									createTrack();
									if (track != null) {
										RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_PLAYING);
										remaining = 0;
										continue;
									}
									return;
								}
								if (writeDelta < 0) {
									stopRequested = true;
									break;
								}
								// A pause during the write leaves the buffer, so the track stays
								// paused until resumePlayback.
								if (paused) {
									break;
								}
								// Playback starts only after the first successful write. Message 2
								// goes out only if the app is not already playing.
								if ((track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
										&& handler != null) {
									track.play();

									if (!RadioAlarmApplication.isPlaying()) {
										handler.obtainMessage(2).sendToTarget();
									}
								}

								currentBufferStartOffset += writeDelta;
								remaining -= writeDelta;
								SystemClock.sleep(10L);
							}
							track.flush();
							restartDelta = 2000;
							continue;
						}

						// The buffers are empty: pause until enough data arrived.
						if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							// The pause is entered only from the playing state. Otherwise the loop
							// keeps polling the empty queue.
							track.pause();
							bufferingPause = true;
						}
					} else {
						if (numAvailableBuffers >= resumeThreshold) {
							bufferingPause = false;
						}

						// Counts down 100 ms per pass. After about 2 s (20 passes) in a buffering
						// pause, messages 1 and 10000 are sent if the app reports playing, and the
						// count restarts.
						if (restartDelta == 0) {
							if (handler != null && RadioAlarmApplication.isPlaying()) {
								handler.obtainMessage(1).sendToTarget();
								handler.obtainMessage(10000).sendToTarget();
							}
							restartDelta = 2000;
							continue;
						}
						SystemClock.sleep(100L);
						restartDelta -= 100;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The track is stopped only while the app reports playing, but it is always flushed
			// and released.
			if (track != null) {
				if (RadioAlarmApplication.isPlaying()) {
					track.stop();
				}
				track.flush();
				track.release();
				track = null;
			}
		}
	}
}
