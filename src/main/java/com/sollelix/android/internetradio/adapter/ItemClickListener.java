/*
 * Opens the slide drawer on the clicked row, using the row index stored under the R.id.key tag.
 * The drawer takes its title from the R.id.title tag and its station id from the view's plain tag.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.View;

import com.sollelix.android.internetradio.R;

final class ItemClickListener implements View.OnClickListener {
    final SlideViewAdapter adapter;

    ItemClickListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int index = Integer.parseInt(v.getTag(R.id.key).toString());

        // Clicks are accepted when the adapter allows touches. They are also accepted while a
        // drawer is still opening but the open row has scrolled off screen.
        if (adapter.acceptTouch || adapter.viewState == SlideState.SV_OPENING && !adapter.insideView) {
            adapter.drawerView.setTitle(v.getTag(R.id.title).toString()); 
            adapter.drawerView.setStationId(v.getTag().toString());

            if (adapter.openedPosition >= 0) {
                // Animation을 부였을때 Animation이 끝난후 해당 item을 열어주
                adapter.pendingPosition = index;
                adapter.setOpened(adapter.openedPosition, false);
            } else {
                // Opened된 item이 없을때는 바로 열어 준다.
                adapter.setOpened(index, true);
            }
        }
    } // onClick
}
