/*
 * Keeps the slide adapter's idea of the list position current while the list scrolls. It records
 * the first visible row and, while a row is open, whether that row is on screen. Changes in scroll
 * state are ignored.
 */
package com.sollelix.android.internetradio.adapter;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final SlideViewAdapter adapter;

    ScrollListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
     * AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        adapter.firstVisibleItem = firstVisibleItem;

        // When no row is open, insideView keeps its last value.
        if (adapter.openedPosition == -1) {
            return;
        }

        // The visible range runs from first to first + count - 1. With first 4 and count 6, open
        // rows 4 through 9 count as inside.
        adapter.insideView = (adapter.openedPosition >= firstVisibleItem)
                && (adapter.openedPosition <= (firstVisibleItem + visibleItemCount - 1));
    } // onScroll
}
