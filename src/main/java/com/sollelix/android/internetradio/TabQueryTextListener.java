package com.sollelix.android.internetradio;

import android.widget.SearchView;

final class TabQueryTextListener implements SearchView.OnQueryTextListener {

	final ChannelSearchListTabActivity activity;

	TabQueryTextListener(final ChannelSearchListTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextChange(final String text) {
		// As QueryTextListener: clearing the expanded search view stops the tuning noise.
		if (text.isEmpty() && this.activity.searchExpanded) {
			ChannelSearchListTabActivity.stopTuningNoise();
		}
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(final String text) {
		// The current tab's list searches.
		this.activity.currentTabFragment().submitQuery(text);
		this.activity.searchView.clearFocus();
		return true;
	}

}
