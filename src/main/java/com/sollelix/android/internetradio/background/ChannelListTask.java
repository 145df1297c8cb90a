/*
 * Loads a channel list on a background thread and delivers it to a ChannelListCallback on the UI
 * thread. The type string picks the source: json and xml fetch the query through PlaylistLoader,
 * and the CHANNEL_TYPE_ values read from the ChannelDatabase DAO, using the query as a filter or
 * list key. The result goes only to the listener set when onPostExecute runs, so setListener must
 * be called before the task finishes.
 */
package com.sollelix.android.internetradio.background;

import android.content.Context;
import android.os.AsyncTask;

import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.logging.DebugLog;
import com.sollelix.android.internetradio.net.PlaylistLoader;

import java.util.List;

public final class ChannelListTask extends AsyncTask {

	private Context context;

	private ChannelListCallback listener;

	private final String query;

	private final String type;

	public ChannelListTask(Context context, String query, String type) {
		this.context = context;
		this.query = query;
		this.type = type;
	}

	/**
	 * Returns null when the type matches no branch or any load throws, so the callback must accept
	 * null.
	 */
	private List<?> loadChannels() {
		List<?> list = null;
		ChannelDatabase db = new ChannelDatabase(context);
		try {
			if (type.equals("json")) {
				list = PlaylistLoader.loadJson(query);
			} else if (type.equals("xml")) {
				list = PlaylistLoader.loadXml(query);
			} else if (type.equals("CHANNEL_TYPE_COUNTRY") || type.equals("CHANNEL_TYPE_STATE")) {
				list = db.getDao().getChannelsByType(type, query);
			} else if (type.equals("CHANNEL_TYPE_CHANNEL_LIST")) {
				list = db.getDao().getChannelList(query, false);
			} else if (type.equals("CHANNEL_TYPE_GENRE")) {
				// The genre type ignores the query and passes a null filter.
				list = db.getDao().getChannelsByType("CHANNEL_TYPE_GENRE", null);
			} else if (type.equals("CHANNEL_TYPE_GENRE_LIST")) {
				list = db.getDao().getChannelList(query, true);
				DebugLog.info("NR", "URL: " + query + ", Size: " + list.size());
			}
		} catch (Exception e) {
			// A null list from getChannelList also ends here, because the size log line throws on
			// it.
			list = null;
		}
		return list;
	}

	public final void setListener(ChannelListCallback listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadChannels();
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<?> list = (List<?>) result;
		if (!isCancelled()) {
			if (listener != null)
				listener.onChannelsLoaded(list);
		}
		// The context is released after delivery, and also when the task was cancelled.
		context = null;
	}
}
