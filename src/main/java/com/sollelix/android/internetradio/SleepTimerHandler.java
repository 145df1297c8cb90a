package com.sollelix.android.internetradio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.android.internetradio.net.StationUtils;

/**
 * The sleep timer's messages to the visible screen: 1000 (obj: ms left) shows the countdown, 1001
 * hides it, 1002 lowers the music volume one step, 1003 shows the current volume.
 */
final class SleepTimerHandler extends Handler {

	final Activity activity;
	final TextView countdown;
	final SeekBar volume;

	SleepTimerHandler(Activity activity, TextView countdown, SeekBar volume) {
		this.activity = activity;
		this.countdown = countdown;
		this.volume = volume;
	}

	@Override
	public final void handleMessage(Message msg) {
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		switch (msg.what) {
		case 1000:
			int seconds = (int) (((Long) msg.obj).longValue() / 1000);
			countdown.setText(activity.getString(R.string.main_sleep_countdown,
					StationUtils.padTwoDigits(seconds / 60),
					StationUtils.padTwoDigits(seconds % 60)));
			countdown.setVisibility(View.VISIBLE);
			break;
		case 1001:
			countdown.setVisibility(View.GONE);
			break;
		case 1002:
			// At 1 the next step is 0, as a step down may stop at the lowest audible level.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, 0);
			}
			// falls through: the lowered volume is shown
		case 1003:
			if (volume != null) {
				volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
			break;
		}
	}
}
