/*
 * Handles the collapse animation of an open row in a SlideViewAdapter. When the animation ends, it
 * removes the drawer view from the opened row's frame and lets the adapter finish closing. It then
 * opens any row that was queued while this one closed. While the animation runs, touches are
 * refused and the state reads closing.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.sollelix.android.internetradio.logging.DebugLog;

final class CollapseAnimationListener implements Animation.AnimationListener {
    final SlideViewAdapter adapter;

    CollapseAnimationListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onAnimationEnd(Animation animation) {
        FrameLayout itemView = adapter.frames.get(adapter.openedPosition);
        itemView.removeView(adapter.drawerView);

        SlideViewAdapter.finishClosing(adapter);
        // A pendingPosition of -1 means no row is queued. It is reset to -1 after the open
        // request, so a queued row opens only once.
        if (adapter.pendingPosition >= 0) {
            adapter.setOpened(adapter.pendingPosition, true);
        }

        adapter.acceptTouch = true;
        adapter.pendingPosition = -1;
        DebugLog.debug("animOut.setAnimationListener", "onAnimationEnd");

        adapter.viewState = SlideState.SV_CLOSED;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        DebugLog.debug("animOut.setAnimationListener", "onAnimationStart:");

        adapter.acceptTouch = false;
        adapter.viewState = SlideState.SV_CLOSING;
    }
}
