/*
 * Checks the fragment's stored query before any search starts: a query that is too short gets a
 * centered toast with 3 formatted into the pop_search_keyword text, otherwise startSearch runs.
 */
package com.sollelix.android.internetradio;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Runs the search requests posted by ChannelSearchFragment.submitQuery on the thread that created
 * the fragment.
 */
final class SearchRequestHandler extends Handler {

	final ChannelSearchFragment fragment;

	SearchRequestHandler(final ChannelSearchFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// 1 is the search request message
		if (msg.what == 1) {
			final String trimmedQuery = this.fragment.query.trim();
			// The check counts bytes in the platform's default charset, UTF-8 on Android: "ab" is
			// 2 bytes and is refused, while one Korean syllable is 3 bytes and passes.
			if (trimmedQuery.getBytes().length < 3
					|| trimmedQuery.length() <= 0) {
				final String message = String.format(
						this.fragment.getString(R.string.pop_search_keyword),
						3);
				final Toast toast = Toast.makeText(this.fragment.activity,
						message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				if (this.fragment.searchRequested) {
					toast.show();
				}
			} else {
				// startSearch gets the untrimmed query; only the length check uses the trimmed
				// copy.
				this.fragment.startSearch(this.fragment.query);
			}
		}
	}

}
