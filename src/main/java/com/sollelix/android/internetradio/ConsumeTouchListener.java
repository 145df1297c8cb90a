package com.sollelix.android.internetradio;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	final BaseActivity activity;

	ConsumeTouchListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The buffering popup eats every touch, so the screen under it cannot be used.
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}

}
