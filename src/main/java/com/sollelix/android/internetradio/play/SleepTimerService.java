/*
 * Runs a sleep countdown as a started service. A start intent with action SLEEP_TIMER_START_ACTION
 * launches a countdown for the requested duration and marks the sleep timer running in
 * ServiceStateManager, and finishing or destroying clears that mark. Static helpers take the
 * service as an argument to fade the music volume and to end the sleep. A visible MainActivity or
 * SettingsTabActivity is told through its handler: 1001 when the timer ends or the service is
 * destroyed, 1002 to lower the volume, and 1003 when the fade changes it.
 */
package com.sollelix.android.internetradio.play;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.MainActivity;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.SettingsTabActivity;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.ServiceStateManager;

/**
 * <ul>
 * <li>sleep_timer_time : 설정값</li>
 * </ul>
 */
public class SleepTimerService extends Service {

	PreferenceStore prefs;

	AudioManager audioManager;
	/**
	 * Running volume during the fade, as a float so fractional steps add up. Zero means the fade
	 * has not yet read the stream volume.
	 */
	float currentVolume = 0f;
	/**
	 * The last volume the fade set, compared with the real stream volume to notice outside
	 * changes.
	 */
	float targetVolume = 0f;
	/**
	 * The music stream volume read right after the countdown starts.
	 */
	int savedVolume;
	long fadeOutTime; // 페이드 아웃 타임
	private CountDownTimer sleepCountDown;

	/**
	 * Rounded remaining time of the last fade step, so each whole second steps only once. It is
	 * set to fadeOutTime at start, so the first fade step is the one for the second after that.
	 */
	long lastFadeMillis = 0;
	/**
	 * Picks the default duration when the intent has no extra. It is set to false on creation.
	 */
	boolean timerActive;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timerActive = false;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		prefs = new PreferenceStore(getApplicationContext());

		fadeOutTime = prefs.getLong("sleep_timer_time.key", 13 * 60 * 1000L); // 13분
	}

	// 디스트로이가 호출될 때 실행
	@Override
	public void onDestroy() {
		// Cancelling stops any further countdown callbacks into this service.
		super.onDestroy();
		if (sleepCountDown != null) {
			sleepCountDown.cancel();
			sleepCountDown = null;
		}

		ServiceStateManager.getInstance().setSleepTimerRunning(false);
		BaseActivity baseActivity = RadioAlarmApplication.currentActivity;

		if (baseActivity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) baseActivity;
			Message msg = mainActivity.getHandler().obtainMessage(1001);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		} else if (baseActivity instanceof SettingsTabActivity) {
			SettingsTabActivity settingsTabActivity = (SettingsTabActivity) baseActivity;
			Message msg = settingsTabActivity.getHandler().obtainMessage(1001);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		// The restore task is posted 100 ms later on the thread running onDestroy, which is the
		// main thread for a service.
		new Handler().postDelayed(new VolumeRestoreTask(this), 100);
	}

	// 인텐트 처리는 여기서 함
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if ("SLEEP_TIMER_START_ACTION".equals(action)) {
				// Without the extra, the countdown lasts 13 minutes, or one minute while
				// timerActive is set.
				long sleepTime = intent.getLongExtra("EXTRA_SLEEP_TIMER_DURATION",
						timerActive ? 60000L : 13 * 60 * 1000L);
				lastFadeMillis = fadeOutTime;
				sleepCountDown = new SleepCountDownTimer(this, sleepTime).start();
				savedVolume = currentStreamVolume();

				ServiceStateManager.getInstance().setSleepTimerRunning(true);
			}
		}
		// The system does not recreate the service after killing it, and a null intent is ignored
		// above.
		return START_NOT_STICKY;
	}

	// Lowers the music volume step by step during the last fadeOutTime milliseconds.
	static void updateVolumeFade(SleepTimerService service, long millisUntilFinished) {
		if (service.prefs.getBoolean("is_volume_fadeout", true)) {
			// Rounds down to the whole second, then adds one second. For example, 5300 ms and 5000
			// ms both give 6000, so the lastFadeMillis check below skips repeated calls within the
			// same second.
			long roundedMillis = millisUntilFinished - millisUntilFinished % 1000L + 1000L;
			if (roundedMillis <= service.fadeOutTime && service.lastFadeMillis != roundedMillis) {
				// Zero doubles as not started, so the first step, and any step after the volume
				// has reached zero, reads the stream volume again.
				if (service.currentVolume == 0.0F) {
					service.currentVolume = service.currentStreamVolume();
					service.targetVolume = service.currentStreamVolume();
				}
				service.lastFadeMillis = roundedMillis;
				// Spreads the remaining volume evenly over the seconds left. With 6000 ms and
				// volume 12, the step is 2 and the volume drops to 10. At 1000 ms the step equals
				// the whole volume, so the fade ends at 0.
				float secVolume = 1000.0F / roundedMillis * service.currentVolume;
				service.currentVolume -= secVolume;
				int ceilVolume = (int) Math.ceil(service.currentVolume);
				// The volume is written when the rounded-up value drops below the target, or when
				// the stream no longer matches the target because something else changed it. In
				// both cases current and target are set to the written value.
				if (service.targetVolume > ceilVolume
						|| service.currentStreamVolume() < service.targetVolume
						|| service.currentStreamVolume() > service.targetVolume) {
					service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ceilVolume, 0);
					service.currentVolume = ceilVolume;
					service.targetVolume = ceilVolume;
					notifyVolumeChanged();
				}
			}
		}
	}

	/**
	 * Only MainActivity is told, with code 1003.
	 */
	static void notifyVolumeChanged() {
		BaseActivity baseActivity = RadioAlarmApplication.currentActivity;

		if (baseActivity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) baseActivity;
			Message msg = mainActivity.getHandler().obtainMessage(1003);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	final int currentStreamVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	// Lets the visible activity lower the volume, or lowers it here by one step.
	static void fadeOutVolume(SleepTimerService service) {
		BaseActivity baseActivity = RadioAlarmApplication.currentActivity;

		if (baseActivity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) baseActivity;
			Message msg = mainActivity.getHandler().obtainMessage(1002);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		} else if (baseActivity instanceof SettingsTabActivity) {
			SettingsTabActivity settingsTabActivity = (SettingsTabActivity) baseActivity;
			Message msg = settingsTabActivity.getHandler().obtainMessage(1002);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		} else if (service.currentStreamVolume() <= 1) {
			service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} else {
			service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
		}
	}

	/**
	 * Clears the running flag and tells the visible activity with message 1001. One second later
	 * it runs ForceExitTask.
	 */
	static void finishSleep(SleepTimerService service) {
		ServiceStateManager.getInstance().setSleepTimerRunning(false);
		BaseActivity baseActivity = RadioAlarmApplication.currentActivity;

		if (baseActivity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) baseActivity;
			Message msg = mainActivity.getHandler().obtainMessage(1001);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		} else if (baseActivity instanceof SettingsTabActivity) {
			SettingsTabActivity settingsTabActivity = (SettingsTabActivity) baseActivity;
			Message msg = settingsTabActivity.getHandler().obtainMessage(1001);
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		// The activity passed is the one captured above, even if another one becomes current
		// during that second, and it may be null.
		new Handler().postDelayed(new ForceExitTask(service, baseActivity), 1000);
	}
}
