package com.sollelix.android.internetradio;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The main screen's volume bar sets the music volume when the user moves it.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final Context context;

	VolumeSeekListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Message 1003 moves the bar too; only the user's moves set the volume.
		if (fromUser) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
					.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
