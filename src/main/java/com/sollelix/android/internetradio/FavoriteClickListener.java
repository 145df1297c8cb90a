package com.sollelix.android.internetradio;

import android.view.View;
import android.widget.AdapterView;

import com.sollelix.android.internetradio.database.Favorite;

/**
 * A tap on a favorite plays it; in edit mode taps play nothing.
 */
final class FavoriteClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	FavoriteClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.listView.isEditable()) {
			Favorite favorite = activity.favorites.get(position);
			activity.playNetworkUrl(favorite.url, favorite.name);
		}
	}
}
