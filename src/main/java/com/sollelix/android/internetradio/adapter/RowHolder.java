package com.sollelix.android.internetradio.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a name row's child views (ChannelListAdapter).
 */
final class RowHolder {
    TextView contents;
    RelativeLayout itemView;
    ImageView icon;
}
