package com.sollelix.android.internetradio.adapter;

/**
 * Told each time a dragged row moves one slot.
 */
public interface DragListener {

    void onDragMoved();
}
