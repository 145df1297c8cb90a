package com.sollelix.android.internetradio.adapter;

/**
 * An adapter whose rows show the drag handle while EditableListView is in edit mode.
 */
public interface EditableAdapter {

    void setEditable(boolean editable);
}
