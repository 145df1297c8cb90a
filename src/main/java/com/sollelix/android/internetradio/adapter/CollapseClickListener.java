/*
 * Closes the row that is currently open. It does nothing while an animation blocks touches or when
 * no row is open (the open position is below zero).
 */
package com.sollelix.android.internetradio.adapter;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    final SlideViewAdapter adapter;

    CollapseClickListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.acceptTouch && adapter.openedPosition >= 0) {
            adapter.setOpened(adapter.openedPosition, false);
        }
    }
}
