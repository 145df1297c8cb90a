package com.sollelix.android.internetradio.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items EditableListView moves while a row is dragged.
 */
public interface SortableAdapter {

    Object getItem(int position);

    /**
     * Puts an item into a slot; the dragged row's slot holds null until the drop.
     */
    void setItem(int position, Object item);

    View getView(int position, View convertView, ViewGroup parent);
}
