/*
 * Top-stations tab that reads a ranked station list from ChannelDatabase once, when its view is
 * created, and shows it through a StationListAdapter. submitQuery swaps in an adapter over the
 * matching subset, and refresh swaps back to the stored full list. isShowingResults reports which
 * of the two is on screen. Callbacks from the hosting tab activity redraw the rows when the radio
 * state changes, and show the footer board when a row closes.
 */
package com.sollelix.android.internetradio;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollelix.android.internetradio.adapter.StationListAdapter;
import com.sollelix.android.internetradio.adapter.SlideCallback;
import com.sollelix.android.internetradio.database.ChannelDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Top tab: the first N stations of the top list, 100 under the Countries category and 30
 * under the others, as the tab's title says. A search keeps the stations whose name holds the
 * query; refresh() brings the whole list back.
 */
public class ChannelListFragment extends SherlockFragment implements SlideCallback {

    /**
     * The full top list, loaded once in onCreateView; searches filter it, and refresh shows it
     * again without reading the database.
     */
    private List<HashMap<String, String>> stations;
    private StationListAdapter adapter;
    private ListView listView;
    private boolean filtered;

    /**
     * A new adapter is built for every list shown; ranked is true for the full top list and false
     * for search results.
     */
    private void showStations(List<HashMap<String, String>> list, boolean ranked) {
        adapter = new StationListAdapter((BaseActivity) getActivity(), list,
                "CHANNEL_TYPE_CHANNEL_LIST", ranked);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.channel_search_list_layout, container, false);
        rootView.findViewById(R.id.progress_large).setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setDivider(null);

        // The limit depends only on the url argument: CHANNEL_TYPE_COUNTRY gives 100, and any
        // other value or none gives 30.
        int limit = "CHANNEL_TYPE_COUNTRY".equals(getArguments().getString("url")) ? 100 : 30;
        stations = new ChannelDatabase(getActivity()).getTopList(limit);
        showStations(stations, true);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onCreateView has run there is no adapter, so a configuration change then has
        // nothing to refresh.
        if (adapter != null) {
            adapter.refreshLayout();
        }
    }

    @Override
    public final void close() {
        // Station rows: the footer board shows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((ChannelSearchListTabActivity) getActivity()).setFooterAlertVisibility(View.VISIBLE);
    }

    @Override
    public final void refresh() {
        if (filtered) {
            filtered = false;
            showStations(stations, true);
        }
    }

    @Override
    public final boolean submitQuery(String query) {
        // Matching is a case-insensitive substring test on each name; for example, the query "
        // Jazz " becomes "jazz" and keeps "Smooth Jazz FM". A query that is empty after trimming
        // matches every station.
        String text = query.trim().toLowerCase();
        ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> station : stations) {
            if (station.get("name").toLowerCase().contains(text)) {
                found.add(station);
            }
        }
        // With no match, the list on screen and the filtered flag stay as they were.
        if (found.isEmpty()) {
            Toast.makeText(getActivity(), R.string.pop_search_no_result, Toast.LENGTH_SHORT).show();
        } else {
            filtered = true;
            showStations(found, false);
        }
        return false;
    }

    @Override
    public final boolean isShowingResults() {
        // True while a search has filtered the list.
        return filtered;
    }

    @Override
    public final void onRadioEvent() {
        // As ChannelSearchFragment: redrawn on the UI thread.
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
