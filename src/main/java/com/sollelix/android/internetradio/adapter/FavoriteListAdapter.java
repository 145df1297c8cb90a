/*
 * Shows the caller's Favorite list by reference: setItem writes into that same list, so the moves
 * made while a row is dragged reach the caller's list directly. getView binds the name, the song
 * info and the drag handle, and hides the row whose slot holds null. setEditable only stores a
 * flag, which rows pick up the next time they are bound.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.database.Favorite;

import java.util.List;

/**
 * The main screen's favorites: name and song info, and the drag handle in edit mode.
 */
public final class FavoriteListAdapter extends BaseAdapter implements SortableAdapter,
        EditableAdapter {
    private final List<Favorite> favorites;
    private final LayoutInflater inflater;
    private boolean editable;

    public FavoriteListAdapter(Context context, List<Favorite> favorites) {
        this.favorites = favorites;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a move an id follows the slot, not the favorite.
        return position;
    }

    @Override
    public void setItem(int position, Object item) {
        // The cast accepts null, which marks the dragged row's slot until the drop.
        favorites.set(position, (Favorite)item);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_favorite_row, parent, false);
        }
        Favorite favorite = favorites.get(position);
        TextView name = (TextView)convertView.findViewById(R.id.main_favorite_name);
        TextView songInfo = (TextView)convertView.findViewById(R.id.main_favorite_song);

        // The dragged row's slot holds null while it is in flight: an empty, hidden row.
        if (favorite == null) {
            name.setText("");
            songInfo.setText("");
            // INVISIBLE keeps the row's height, so the gap for the dragged row stays in place.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            name.setText(favorite.name);
            songInfo.setText(favorite.songInfo);
            // Reset on each bind, because a recycled view may be the one that was hidden.
            convertView.setVisibility(View.VISIBLE);
        }
        // Set on every bind, since a recycled row keeps the handle state it had when it was last
        // shown.
        convertView.findViewById(R.id.drag_icon).setVisibility(editable ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
