package com.sollelix.android.internetradio;

import com.sollelix.android.internetradio.adapter.DragListener;

/**
 * Marks the favorites' order as changed, so that done stores it.
 */
final class OrderChangeListener implements DragListener {

	final MainActivity activity;

	OrderChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDragMoved() {
		activity.orderChanged = true;
	}
}
