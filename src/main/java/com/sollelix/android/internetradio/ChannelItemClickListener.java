package com.sollelix.android.internetradio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sollelix.android.internetradio.adapter.ChannelListAdapter;

import org.json.JSONObject;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {

	final ChannelSearchFragment fragment;

	ChannelItemClickListener(final ChannelSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Station rows open their drawer themselves; a name opens the next level: a country its
		// states when it has some (in ChannelSearchListActivity), else its stations; a state or a
		// genre its stations; a directory entry the xml station list at its "url".
		if (this.fragment.listType != 0) {
			return;
		}
		final ChannelListAdapter names = (ChannelListAdapter) this.fragment.adapter;
		final String name = names.getItemName(position);
		final Bundle extras = new Bundle();
		extras.putString("title", name);
		extras.putString("url", name);
		extras.putInt("listTypeFlag", 1);
		extras.putInt("radioType", this.fragment.radioType);
		extras.putBoolean("forPlay", this.fragment.forPlay);
		extras.putBoolean("isSleepTimer", this.fragment.isSleepTimer);
		Class<?> next = ChannelSearchListTabActivity.class;
		final String dataType = this.fragment.dataType;
		if ("CHANNEL_TYPE_COUNTRY".equals(dataType)) {
			if (this.fragment.database.getDao()
					.getChannelsByType("CHANNEL_TYPE_STATE", name).isEmpty()) {
				extras.putString("dataType", "CHANNEL_TYPE_CHANNEL_LIST");
			} else {
				extras.putString("dataType", "CHANNEL_TYPE_STATE");
				extras.putInt("listTypeFlag", 0);
				next = ChannelSearchListActivity.class;
			}
		} else if ("CHANNEL_TYPE_STATE".equals(dataType)) {
			extras.putString("dataType", "CHANNEL_TYPE_CHANNEL_LIST");
		} else if ("CHANNEL_TYPE_GENRE".equals(dataType)) {
			extras.putString("dataType", "CHANNEL_TYPE_GENRE_LIST");
		} else if ("json".equals(dataType)) {
			extras.putString("dataType", "xml");
			extras.putString("url", ((JSONObject) names.getItem(position)).optString("url"));
		} else {
			return;
		}
		final Intent intent = new Intent(this.fragment.getActivity(), next);
		intent.putExtras(extras);
		// An OK result from the next level closes this one too (ChannelSearchFragment).
		this.fragment.startActivityForResult(intent, 1001);
	}

}
