/*
 * Tracks the expand animation of a SlideViewAdapter row. While it runs, touches are refused and
 * the state reads opening. When it ends, touches are accepted, the state reads opened, and
 * finishOpening runs only if pendingOpen is set.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.animation.Animation;

final class ExpandAnimationListener implements Animation.AnimationListener {
    final SlideViewAdapter adapter;

    ExpandAnimationListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onAnimationEnd(Animation animation) {
        adapter.acceptTouch = true;
        adapter.viewState = SlideState.SV_OPENED;
        if (adapter.pendingOpen) {
            SlideViewAdapter.finishOpening(adapter);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        adapter.acceptTouch = false;
        adapter.viewState = SlideState.SV_OPENING;
    }
}
