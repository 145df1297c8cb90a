/*
 * Holds one expandable row's child views, so a reused row can be rebound without looking them up
 * again.
 */
package com.sollelix.android.internetradio.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ExpandableRowHolder {
    TextView title;
    TextView subtitle;
    TextView description;

    ImageView icon;
    FrameLayout container;
}
