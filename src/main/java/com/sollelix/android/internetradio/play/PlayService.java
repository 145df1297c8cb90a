package com.sollelix.android.internetradio.play;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sollelix.android.internetradio.AlarmLightService;
import com.sollelix.android.internetradio.MainActivity;
import com.sollelix.android.internetradio.NotifyAlarmActivity;
import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.alarm.AlarmHelper;
import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.database.Favorite;
import com.sollelix.android.internetradio.logging.DebugLog;
import com.sollelix.android.internetradio.net.NetworkUtils;
import com.sollelix.android.internetradio.net.PreferenceStore;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Plays one station at a time, for the bound screen (the callback) and for the alarm, and carries
 * it through calls, audio focus changes and network changes. Start commands: "RADIO_STOP_ACTION"
 * (the sleep timer ran out), ACTION_ALARM (extra "alarm") and ACTION_ALARM_STOP.
 */
public class PlayService extends Service {

	public static final int TYPE_URL = 0;
	public static final int TYPE_RAW = 1;
	public static final int TYPE_STREAM = 2;
	public static final int DEFAULT_PLAY_TYPE = TYPE_STREAM;

	public static final String ACTION_ALARM = "com.sollelix.android.internetradio.ALARM_ACTION";
	public static final String ACTION_ALARM_STOP = "ALARM_STOP_ACTION";

	PreferenceStore prefs;
	/**
	 * The current runnable; null once playback is stopped.
	 */
	PlayRunnable player;
	public PlayerCallback callback;
	int playType = DEFAULT_PLAY_TYPE;
	String currentUrl;
	String currentStationName;
	ConnectTimeoutTimer connectTimer;
	AudioManager audioManager;

	boolean wifiConnected;
	boolean waitingForWifi;
	boolean reconnectPending;
	boolean mobileAvailable;
	boolean mobileReconnecting;
	int mobileRetryCount;

	boolean pausedByTransientLossOfFocus;
	/**
	 * 1 while the audio focus is held (AUDIOFOCUS_REQUEST_GRANTED), else 0.
	 */
	int focusState;
	boolean pausedByCall;
	boolean stoppedByCall;

	/**
	 * Ends ForegroundNotificationTask's loop; set whenever the playing stream stops or gives way.
	 */
	boolean serviceStopped = true;
	boolean notificationShown;

	private PlayServiceHandler handler;
	private ExecutorService executor;
	private Future<?> notificationTask;
	private Timer timer;
	private AudioFocusListener focusListener;
	private CallStateListener callListener;
	private NetworkStateReceiver networkReceiver;
	private TelephonyManager telephonyManager;
	private String streamTitle;

	/**
	 * The created service, for isPlaybackSuspended.
	 */
	private static volatile PlayService instance;

	private AlarmEntity alarmPlay;
	private VolumeRampTask volumeRamp;
	private int remainCount;
	/**
	 * The music volume the alarm's ramp climbs back to.
	 */
	private int lastVolume;

	@Override
	public IBinder onBind(Intent intent) {
		return new PlayServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// No screen is bound any more, so none is told about playback.
		callback = null;
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = new PreferenceStore(getApplicationContext());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		handler = new PlayServiceHandler(this);
		executor = Executors.newCachedThreadPool(new DaemonThreadFactory(this));
		timer = new Timer(true);
		focusListener = new AudioFocusListener(this);

		callListener = new CallStateListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		wifiConnected = NetworkUtils.isWifiConnected(this);
		mobileAvailable = NetworkUtils.isMobileConnected(this);
		networkReceiver = new NetworkStateReceiver(this);
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(networkReceiver, filter);
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		stop();
		unregisterReceiver(networkReceiver);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		timer.cancel();
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("RADIO_STOP_ACTION".equals(action) || ACTION_ALARM_STOP.equals(action)) {
				stop();
			} else if (ACTION_ALARM.equals(action)) {
				AlarmEntity alarm = (AlarmEntity) intent.getSerializableExtra("alarm");
				if (alarm != null && alarm.enabled) {
					// Armed again for the same time tomorrow, then sounded.
					new AlarmHelper(this).setAlarm(this, alarm);
					timer.schedule(new AlarmTriggerTask(this, alarm), 0);
				}
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * A play request from a screen: pending reconnects and suspensions are forgotten.
	 */
	public void playStream(int type, String url, String name, boolean loop) {
		clearPlaybackState();
		play(type, url, name, loop);
	}

	/**
	 * Plays the index-th favorite.
	 */
	public void playChannel(int type, int index) {
		ArrayList<Favorite> favorites = new ChannelDatabase(this).getFavorites();
		if (index >= 0 && index < favorites.size()) {
			Favorite favorite = favorites.get(index);
			playStream(type, favorite.url, favorite.name, false);
		}
	}

	/**
	 * Starts connecting to url on the executor; message 0 then starts the connect timer on the
	 * handler's thread, so this may be called from any thread.
	 */
	void play(int type, String url, String name, boolean loop) {
		serviceStopped = true;
		cancelConnectTimer();
		playType = type;
		currentUrl = url;
		currentStationName = name;
		streamTitle = null;
		RadioAlarmApplication.playingUrl = url;
		if (focusState != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			focusState = audioManager.requestAudioFocus(focusListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}

		PlayRunnable previous = player;
		player = new PlayRunnable(handler, url, loop);
		if (previous != null) {
			// Stopped before the new one starts, as both use the one media player. It reports
			// nothing, being no longer the current one.
			new StopPlaybackTask(this, previous).run();
		}
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_CONNECTING);
		handler.obtainMessage(0).sendToTarget();
		executor.execute(player);
	}

	void replay(int type, String url, String name) {
		play(type, url, name, false);
	}

	/**
	 * A network is back: the station that was cut off plays again.
	 */
	void reconnect() {
		reconnectPending = false;
		if (currentUrl != null) {
			play(playType, currentUrl, currentStationName, false);
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
			RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_PAUSED);
			if (callback != null) {
				callback.onRadioPause();
			}
		}
	}

	public void resume() {
		if (player != null && RadioAlarmApplication.getPlayState() == RadioAlarmApplication.STATE_PAUSED) {
			player.resume();
			markPlaying(this);
			notifyPlay(this);
		}
	}

	/**
	 * The user's stop, the sleep timer's or the alarm's off button: playback ends, nothing resumes
	 * it, and a sounding alarm is over.
	 */
	public void stop() {
		stopPlayback();
		clearPlaybackState();
		if (alarmPlay != null) {
			alarmPlay = null;
			cancelVolumeRamp();
			stopService(new Intent(this, AlarmLightService.class));
		}
	}

	/**
	 * Stops the current runnable on the executor; the state and the callback follow when it has
	 * stopped.
	 */
	public void stopPlayback() {
		serviceStopped = true;
		cancelConnectTimer();
		audioManager.abandonAudioFocus(focusListener);
		focusState = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		if (player != null) {
			PlayRunnable runnable = player;
			player = null;
			executor.execute(new StopPlaybackTask(this, runnable));
		} else {
			updatePlaybackState(this, false);
		}
	}

	/**
	 * Stops the current runnable at once, so that another (or the same one, later) can take its
	 * place.
	 */
	public void resetStream() {
		serviceStopped = true;
		cancelConnectTimer();
		if (player != null) {
			PlayRunnable runnable = player;
			player = null;
			new StopPlaybackTask(this, runnable).run();
		}
	}

	void clearPlaybackState() {
		pausedByCall = false;
		stoppedByCall = false;
		pausedByTransientLossOfFocus = false;
		waitingForWifi = false;
		reconnectPending = false;
		mobileReconnecting = false;
		clearNotification();
	}

	/**
	 * Synchronized with the title's refresh in updateStreamTitle, so a refresh cannot post the
	 * notification again just after it is cleared.
	 */
	synchronized void clearNotification() {
		stopForeground(true);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		notificationShown = false;
	}

	void showBuffering() {
		if (callback != null) {
			callback.showStatus(getString(R.string.pop_buffering));
		}
	}

	/**
	 * code is a dialog id of the bound screen, -1 for a station that cannot be played.
	 */
	void showMessage(String message, int code) {
		if (callback != null) {
			callback.showCodedMessage(message, code);
		}
	}

	/**
	 * The network under the stream is gone: the stream is dropped and WifiReconnectTask waits for
	 * it to come back.
	 */
	void onNetworkLost() {
		reconnectPending = true;
		waitingForWifi = true;
		resetStream();
		executor.execute(new WifiReconnectTask(this));
	}

	/**
	 * Wi-Fi lost while playing goes on over mobile data when that is allowed and up, else waits
	 * for Wi-Fi; mobile data lost waits in MobileReconnectTask; a network back replays a dropped
	 * stream. With Wi-Fi only on, NetworkStateReceiver stops a stream that loses Wi-Fi instead.
	 */
	void onConnectivityChanged(Context context) {
		boolean wifi = NetworkUtils.isWifiConnected(context);
		mobileAvailable = NetworkUtils.isMobileConnected(context);
		boolean wifiOnly = prefs.getBoolean("use_wifi_only", true);
		boolean mobileAllowed = mobileAvailable && !wifiOnly;
		if (RadioAlarmApplication.isPlaying() && !wifi && !wifiOnly) {
			if (wifiConnected) {
				if (mobileAllowed) {
					reconnect();
				} else {
					onNetworkLost();
				}
			} else if (!mobileAvailable) {
				reconnectPending = true;
				mobileReconnecting = true;
				resetStream();
				executor.execute(new MobileReconnectTask(this));
			}
		} else if (reconnectPending && (wifi || mobileAllowed)
				&& !RadioAlarmApplication.isRadioPlaying()) {
			reconnect();
		}
		wifiConnected = wifi;
	}

	/**
	 * A Bluetooth headset came or went, like a wired one.
	 */
	void onA2dpStateChanged(int state) {
		if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
			resetLastVolume();
		}
	}

	/**
	 * The sound moved to another output: the alarm's rising volume stops where it is.
	 */
	void resetLastVolume() {
		lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		remainCount = 0;
		cancelVolumeRamp();
	}

	/**
	 * After a ramp step: the ramp ends at the volume set before the alarm, and the screen shows the
	 * new volume.
	 */
	void updateVolume(int streamType) {
		remainCount = Math.max(lastVolume - audioManager.getStreamVolume(streamType), 0);
		if (remainCount == 0) {
			cancelVolumeRamp();
		}
		SleepTimerService.notifyVolumeChanged();
	}

	/**
	 * Runs on the Timer's thread (AlarmTriggerTask): the station starts quiet, VolumeRampTask
	 * raises it a step every 3 s, and the alarm screen and light come on.
	 */
	void playAlarm(AlarmEntity alarm) {
		alarmPlay = alarm;
		lastVolume = Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
		remainCount = lastVolume - 1;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		cancelVolumeRamp();
		volumeRamp = new VolumeRampTask(this);
		timer.schedule(volumeRamp, 3000, 3000);

		playStream(DEFAULT_PLAY_TYPE, alarm.url, alarm.name, false);

		Intent intent = new Intent(this, NotifyAlarmActivity.class);
		intent.putExtra("alarmPlay", alarm);
		intent.putExtra("remainCount", remainCount);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		startService(new Intent(this, AlarmLightService.class));
	}

	public boolean isAlarmPlaying() {
		return alarmPlay != null;
	}

	public AlarmEntity getAlarmPlay() {
		return alarmPlay;
	}

	/**
	 * The ramp's steps left before the alarm reaches its volume.
	 */
	public int getRemainCount() {
		return remainCount;
	}

	/**
	 * Whether the running service paused playback for a call or a loss of audio focus.
	 */
	public static boolean isPlaybackSuspended() {
		PlayService service = instance;
		return service != null && (service.pausedByCall || service.pausedByTransientLossOfFocus);
	}

	boolean isActivityVisible() {
		return RadioAlarmApplication.activityTracker.isVisible();
	}

	public String getPlayingUrl() {
		return currentUrl;
	}

	/**
	 * The Wi-Fi signal strength changed; a weak signal only shows as a stall, handled there.
	 */
	static void onRssiChanged() {
		DebugLog.verbose("PlayService", "RSSI changed");
	}

	private void cancelConnectTimer() {
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer = null;
		}
	}

	private void cancelVolumeRamp() {
		if (volumeRamp != null) {
			volumeRamp.cancel();
			volumeRamp = null;
		}
	}

	// Builds the playback notification: the station and its stream title; a tap opens the app.
	static Notification buildNotification(PlayService service) {
		PendingIntent content = PendingIntent.getActivity(service, 0,
				new Intent(service, MainActivity.class), 0);
		return new Notification.Builder(service)
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(service.currentStationName)
				.setContentText(service.streamTitle)
				.setContentIntent(content)
				.setOngoing(true)
				.build();
	}

	// Still connecting after the connect timer's 20 s: stopped, and the screen offers a retry.
	static void onConnectTimeout(PlayService service) {
		service.stopPlayback();
		service.clearNotification();
		service.showMessage(service.getString(R.string.pop_unable_play), -1);
	}

	// A new stream title: kept for the notification, shown as status, the notification refreshed.
	static void updateStreamTitle(PlayService service, String title) {
		service.streamTitle = title;
		if (service.callback != null) {
			service.callback.showStatus(title);
		}
		synchronized (service) {
			if (service.notificationShown) {
				((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
						.notify(1, buildNotification(service));
			}
		}
	}

	// Playback active (connect timer started for the current runnable) or stopped (state, screen
	// told); a runnable stopped for a newer one reports nothing.
	static void updatePlaybackState(PlayService service, boolean active) {
		if (active) {
			if (service.player != null && service.connectTimer == null) {
				service.connectTimer = new ConnectTimeoutTimer(service);
				service.connectTimer.start();
			}
		} else if (service.player == null) {
			RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
			if (service.callback != null) {
				service.callback.onRadioStop();
			}
		}
	}

	// The wait for Wi-Fi is over.
	static void endWifiWait(PlayService service) {
		service.waitingForWifi = false;
	}

	// Starts the mobile wait's count again.
	static void resetMobileRetryCount(PlayService service) {
		service.mobileRetryCount = 0;
	}

	// The wait for mobile data is over.
	static void endMobileWait(PlayService service) {
		service.mobileReconnecting = false;
	}

	// The connect timer has been cancelled and is dropped.
	static void clearConnectTimer(PlayService service) {
		service.connectTimer = null;
	}

	// The station plays, unless it was stopped while the message was on its way.
	static void markPlaying(PlayService service) {
		if (service.player != null) {
			RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_PLAYING);
		}
	}

	// Tells the bound screen that the station plays.
	static void notifyPlay(PlayService service) {
		if (service.player != null && service.callback != null) {
			service.callback.onPlay();
		}
	}

	// Starts the notification thread, which runs until the stream stops or gives way.
	static void startNotificationTask(PlayService service) {
		if (service.player != null) {
			service.serviceStopped = false;
			if (service.notificationTask == null || service.notificationTask.isDone()) {
				service.notificationTask = service.executor.submit(new ForegroundNotificationTask(service));
			}
		}
	}

	// Message 102: the stream title is gone; the notification shows the station alone.
	static void clearStreamTitle(PlayService service) {
		RadioAlarmApplication.stationMessage = null;
		updateStreamTitle(service, null);
	}

	// Playing stalled: the stream is started again, unless it was stopped meanwhile.
	static void replayAfterStall(PlayService service) {
		if (service.player != null) {
			service.replay(service.playType, service.currentUrl, service.currentStationName);
		}
	}
}
