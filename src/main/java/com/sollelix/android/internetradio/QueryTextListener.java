package com.sollelix.android.internetradio;

import android.widget.SearchView;

final class QueryTextListener implements SearchView.OnQueryTextListener {

	final ChannelSearchListActivity activity;

	QueryTextListener(final ChannelSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextChange(final String text) {
		// Clearing the text while the search view is expanded stops the tuning noise. Returning
		// false keeps SearchView's default handling.
		if (text.isEmpty() && this.activity.searchExpanded) {
			ChannelSearchListActivity.stopTuningNoise();
		}
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(final String text) {
		// Returns true so SearchView skips its own submit action; focus is dropped from the field.
		this.activity.fragment.submitQuery(text);
		this.activity.searchView.clearFocus();
		return true;
	}

}
