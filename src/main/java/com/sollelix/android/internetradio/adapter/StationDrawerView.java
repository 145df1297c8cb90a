package com.sollelix.android.internetradio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.android.internetradio.R;

/**
 * The drawer that slides open under a station row: the station's title (a tap closes the drawer),
 * play and add to favorites. One drawer serves all rows of a SlideViewAdapter.
 */
final class StationDrawerView extends LinearLayout implements View.OnClickListener {
    private final SlideViewAdapter adapter;
    private final TextView title;
    private String stationId;

    StationDrawerView(SlideViewAdapter adapter) {
        super(adapter.activity);
        this.adapter = adapter;
        setOrientation(VERTICAL);
        LayoutInflater.from(adapter.activity).inflate(R.layout.lists_station_drawer, this, true);
        title = (TextView) findViewById(R.id.drawer_title);
        title.setOnClickListener(new CollapseClickListener(adapter));
        findViewById(R.id.drawer_play).setOnClickListener(this);
        findViewById(R.id.drawer_favorite).setOnClickListener(this);
    }

    void setTitle(String name) {
        title.setText(name);
    }

    /** The station id is the station's url. */
    void setStationId(String url) {
        stationId = url;
    }

    @Override
    public void onClick(View v) {
        String name = title.getText().toString();
        if (v.getId() == R.id.drawer_play) {
            adapter.activity.playNetworkUrl(stationId, name);
        } else {
            adapter.addFavorite(stationId, name);
        }
    }
}
