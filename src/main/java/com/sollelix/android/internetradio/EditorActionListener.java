package com.sollelix.android.internetradio;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {

	final ChannelSearchListActivity activity;

	EditorActionListener(final ChannelSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// submitQuery always returns false, so the editor's default action still runs.
		return this.activity.fragment.submitQuery(v.getText().toString());
	}

}
