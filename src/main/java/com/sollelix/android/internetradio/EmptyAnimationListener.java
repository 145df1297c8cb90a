/*
 * Animation listener whose three callbacks are all empty, so it can be set wherever a listener is
 * required but no step of the animation needs a reaction.
 */
package com.sollelix.android.internetradio;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {

	final BaseActivity activity;

	EmptyAnimationListener(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The hidden banner's fade-out needs nothing done at any step.
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
	}

}
