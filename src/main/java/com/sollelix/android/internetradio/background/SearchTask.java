/*
 * Runs a station search on a background thread and delivers the result to a SearchResultCallback
 * on the UI thread. The xml type fetches a remote search URL built by StationUtils and parsed by
 * PlaylistLoader. Any other type is passed with the category to the database DAO search. The
 * context is released once the result is delivered.
 */
package com.sollelix.android.internetradio.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.PlaylistLoader;
import com.sollelix.android.internetradio.net.StationUtils;

import java.util.ArrayList;

public final class SearchTask extends AsyncTask {

	private Context context;

	private SearchResultCallback listener;

	private String query;

	private final String category;

	private final String type;

	public SearchTask(Context context, String query, String category, String type) {
		this.context = context;
		this.query = query;
		this.category = category;
		this.type = type;
	}

	/**
	 * Returns null whenever any step throws, so the listener must accept null.
	 */
	private ArrayList<?> search() {
		ArrayList<?> list;
		ChannelDatabase db = new ChannelDatabase(context);
		try {
			if (type.equals("xml")) {
				Log.d("SearchTask", "XML_TYPE, query:" + query);
				// Only spaces are encoded, and other characters reach the URL unchanged; the field
				// itself is overwritten.
				query = query.trim().replaceAll(" ", "%20");
				// When the category matches the third entry of radio_select_array, ignoring case,
				// the query itself builds the search URL. Otherwise the category builds the URL
				// and the query is passed to searchXml.
				if (context.getResources().getStringArray(R.array.radio_select_array)[2].equalsIgnoreCase(category)) {
					list = PlaylistLoader.loadXml(StationUtils.buildSearchUrl(query));
				} else {
					list = PlaylistLoader.searchXml(StationUtils.buildSearchUrl(category), query);
				}
			} else {
				list = db.getDao().search(query, type, category);
				Log.d("SearchTask", "db query:" + query
						+ " dbtype:" + type + ", cat:" + category + " listsize:" + list.size());
			}
		} catch (Exception e) {
			// A null list from the DAO also ends here, because the size log line throws on it.
			list = null;
		}
		return list;
	}

	public final void setListener(SearchResultCallback listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return search();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList<?> list = (ArrayList<?>) result;
		if (!isCancelled()) {
			if (listener != null)
				listener.onSearchResult(list);
		}
		context = null;
	}
}
