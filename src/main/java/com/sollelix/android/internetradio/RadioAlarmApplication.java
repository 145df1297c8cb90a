/*
 * Application subclass that holds process-wide state as static fields: the current screen, station
 * urls and names, the query string for api calls, and helpers for the tuning noise, screen
 * visibility, the wake lock and stream details. onCreate builds the query string and creates the
 * sound player and the power monitor, so those two are null until the application has started. The
 * play state is one volatile int, read and written through static methods.
 */
package com.sollelix.android.internetradio;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

import com.sollelix.android.internetradio.play.PlayService;

import java.util.Locale;

/**
 * App-wide state read by the screens and the play service.
 */
public class RadioAlarmApplication extends Application {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_PAUSED = 3;

	public static BaseActivity currentActivity;
	public static String currentUrl;
	public static String currentName;
	public static String playingUrl;
	public static String stationMessage;
	// the query string every api call appends
	public static String queryParams = "";
	public static int latestNoticeIdx;
	// set by InitService when the server has a newer notice; the settings list shows the badge
	public static boolean hasNewNotice;
	public static boolean newBadge;

	public static SoundPlayer soundPlayer;
	public static final ActivityTracker activityTracker = new ActivityTracker();
	public static PowerMonitor powerMonitor;
	public static final ConnectionStats connectionStats = new ConnectionStats();
	public static final StreamInfo streamInfo = new StreamInfo();
	public static ProgramListener programListener;

	/**
	 * Volatile, so a state set on one thread is seen at once by reads on other threads; it holds
	 * one of the four STATE_ constants.
	 */
	private static volatile int playState = STATE_STOPPED;

	@Override
	public void onCreate() {
		super.onCreate();
		// If the package lookup fails, the version stays empty and the query string is still
		// built.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		// The fields are joined with &; lang is the default locale's language code, such as en,
		// and free is the is_free integer resource.
		queryParams = "os=android&osVersion=" + Build.VERSION.SDK_INT + "&appVersion=" + version
				+ "&lang=" + Locale.getDefault().getLanguage() + "&free="
				+ getResources().getInteger(R.integer.is_free);
		soundPlayer = new SoundPlayer(this);
		powerMonitor = new PowerMonitor(this);
	}

	public static void setPlayState(int state) {
		playState = state;
	}

	public static int getPlayState() {
		return playState;
	}

	public static boolean isConnecting() {
		return playState == STATE_CONNECTING;
	}

	public static boolean isPlaying() {
		return playState == STATE_PLAYING;
	}

	/**
	 * Connecting counts as playing here, so callers treat a station that is still buffering as on.
	 */
	public static boolean isRadioPlaying() {
		return isConnecting() || isPlaying();
	}

	// PlayService paused playback for a call or a loss of audio focus
	public static boolean isPlaybackSuspended() {
		return PlayService.isPlaybackSuspended();
	}

	/**
	 * The looping tuning noise under the buffering popup.
	 */
	public static final class SoundPlayer {
		private final Application application;
		private MediaPlayer player;

		SoundPlayer(Application application) {
			this.application = application;
		}

		public synchronized void play() {
			try {
				// The player is built on the first play and then reused, so a paused player
				// resumes on the same instance.
				if (player == null) {
					AssetFileDescriptor afd = application.getResources().openRawResourceFd(R.raw.tuning_noise);
					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					player.setLooping(true);
					player.prepare();
				}
				if (!player.isPlaying()) {
					player.start();
				}
			} catch (Exception e) {
				// On any failure the player is dropped so the next play builds it anew; no error
				// reaches the caller.
				player = null;
			}
		}

		public synchronized void pause() {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}

		public synchronized void stop() {
			if (player != null) {
				// Unlike pause, stop releases the player, so the next play prepares the sound
				// again from the resource.
				player.release();
				player = null;
			}
		}

		public synchronized boolean isPlaying() {
			return player != null && player.isPlaying();
		}
	}

	/**
	 * Knows whether one of the app's screens is in front.
	 */
	public static final class ActivityTracker {
		private static final long SWITCH_GRACE_MILLIS = 2000L;
		private Activity activity;
		private long switchingUntil;

		public synchronized void attach(Activity activity) {
			this.activity = activity;
			// Attaching a screen ends any grace window.
			switchingUntil = 0;
		}

		public synchronized void detach() {
			// Detaching keeps the grace window, so a screen switch started before this call still
			// counts as visible.
			activity = null;
		}

		// a move between the app's own screens: it stays in front meanwhile
		public synchronized void onStartActivity() {
			// uptimeMillis keeps the window from shifting with wall-clock changes; for example, a
			// call at 10000 keeps isVisible true until 12000.
			switchingUntil = SystemClock.uptimeMillis() + SWITCH_GRACE_MILLIS;
		}

		public synchronized boolean isVisible() {
			return activity != null || SystemClock.uptimeMillis() < switchingUntil;
		}
	}

	public static final class ConnectionStats {
		private int mode;
		private int lastReport;

		public void report(int code) {
			lastReport = code;
		}

		public int getMode() {
			return mode;
		}
	}

	public static final class StreamInfo {
		private int playlistType;
		private int protocol;

		public void setPlaylistType(int type) {
			playlistType = type;
		}

		public void setProtocol(int protocol) {
			this.protocol = protocol;
		}
	}

	public interface ProgramListener {
		void onProgramName(String name);
	}
}
