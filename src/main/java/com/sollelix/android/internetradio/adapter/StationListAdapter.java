/*
 * Binds station maps to rows and hooks each row into its base class's slide-open drawer. getView
 * first adopts the parent ListView and gives it a ScrollListener, then reuses or builds the row's
 * holder. It fills in the title, genre and playing icon, stores the tags the click listener reads,
 * and records the row's drawer frame in frames by position so setOpened can find it. The single
 * drawer view is moved between frames as rows are recycled, so it stays under the open position.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;

import java.util.HashMap;
import java.util.List;

/**
 * Station rows (HashMaps with "name", "url", "genre") with the drawer of SlideViewAdapter. The
 * playing station is marked. ranked numbers the rows, as the Top tab shows them.
 */
public final class StationListAdapter extends SlideViewAdapter {
    private final List<?> items;
    private final LayoutInflater inflater;
    private final boolean ranked;

    public StationListAdapter(BaseActivity activity, List<?> items, String dataType, boolean ranked) {
        super(activity);
        this.items = items;
        this.ranked = ranked;
        inflater = LayoutInflater.from(activity);
    }

    /** Redraws the rows and rebuilds an open full-version offer after a configuration change. */
    public void refreshLayout() {
        // showFullVersionDialog assigns the new dialog to the same field, so only one offer is
        // tracked.
        if (dialog != null) {
            dialog.dismiss();
            showFullVersionDialog();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This runs only on the first bind or when rows go into a different list; later binds skip
        // it, so one ScrollListener is attached per list.
        if (listView != parent) {
            listView = (ListView) parent;
            listView.setOnScrollListener(new ScrollListener(this));
        }
        ExpandableRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lists_station_row, parent, false);
            holder = new ExpandableRowHolder();
            holder.title = (TextView) convertView.findViewById(R.id.station_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.station_genre);
            holder.icon = (ImageView) convertView.findViewById(R.id.station_playing);
            // This frame is where the shared drawer view is attached when this row is the open
            // one.
            holder.container = (FrameLayout) convertView.findViewById(R.id.station_drawer_frame);
            // The listener is made once per new row view; it reads the tags set below, so a
            // recycled row needs no new listener.
            convertView.findViewById(R.id.station_item).setOnClickListener(new ItemClickListener(this));
            convertView.setTag(holder);
        } else {
            holder = (ExpandableRowHolder) convertView.getTag();
        }

        HashMap<?, ?> station = (HashMap<?, ?>) items.get(position);
        String name = (String) station.get("name");
        String url = (String) station.get("url");
        // With ranked set, position 0 and name "Alpha" give "1. Alpha".
        holder.title.setText(ranked ? (position + 1) + ". " + name : name);
        holder.subtitle.setText((String) station.get("genre"));
        // The icon shows only when the radio plays and this row's url equals the current one;
        // INVISIBLE keeps its space, so titles stay aligned.
        holder.icon.setVisibility(RadioAlarmApplication.isRadioPlaying()
                && url.equals(RadioAlarmApplication.currentUrl) ? View.VISIBLE : View.INVISIBLE);

        // ItemClickListener reads the row index, the title and the station id from these tags.
        View item = convertView.findViewById(R.id.station_item);
        // The position is stored as a string.
        item.setTag(R.id.key, String.valueOf(position));
        item.setTag(R.id.title, name);
        // The untagged slot holds the url, which serves as the station id.
        item.setTag(url);

        // A recycled row gives the drawer up; the open row takes it back when it is bound again.
        frames.put(position, holder.container);
        // A view can have only one parent, so the drawer is detached from its old frame before it
        // is added here; otherwise addView throws IllegalStateException.
        if (position == openedPosition && drawerView.getParent() != holder.container) {
            if (drawerView.getParent() != null) {
                ((ViewGroup) drawerView.getParent()).removeView(drawerView);
            }
            holder.container.addView(drawerView);
        } else if (position != openedPosition && drawerView.getParent() == holder.container) {
            // This recycled view held the drawer for the previously open position but now shows
            // another station, so the drawer leaves it.
            holder.container.removeView(drawerView);
        }
        return convertView;
    }
}
