package com.sollelix.android.internetradio;

import android.os.CountDownTimer;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shakes the buffering popup's needle sideways on every tick and starts over when it runs out, so
 * it shakes until cancelled.
 */
final class ShakeAnimationTimer extends CountDownTimer {

	final BaseActivity activity;
	final int delta;
	final ImageView needle;
	private final Random random = new Random();

	ShakeAnimationTimer(final BaseActivity activity, final long millis,
			final int delta, final long interval, final ImageView needle) {
		super(millis, interval);
		this.activity = activity;
		this.delta = delta;
		this.needle = needle;
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
		// Up to delta pixels to either side.
		this.needle.setTranslationX(this.random.nextInt(2 * this.delta + 1)
				- this.delta);
	}

	@Override
	public final void onFinish() {
		start();
	}

}
