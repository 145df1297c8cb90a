/*
 * Passes a search field's text to the current tab's list when the keyboard's editor action fires;
 * whatever submitQuery returns tells the field whether the action was handled.
 */
package com.sollelix.android.internetradio;

import android.view.KeyEvent;
import android.widget.TextView;

final class TabEditorActionListener implements TextView.OnEditorActionListener {

	final ChannelSearchListTabActivity activity;

	TabEditorActionListener(final ChannelSearchListTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// The current tab's list searches.
		return this.activity.currentTabFragment().submitQuery(v.getText().toString());
	}

}
