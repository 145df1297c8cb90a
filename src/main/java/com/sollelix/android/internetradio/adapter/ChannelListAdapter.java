package com.sollelix.android.internetradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.android.internetradio.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are JSONObjects when dataType is "json" and Strings otherwise.
 */
public final class ChannelListAdapter extends BaseAdapter {
    private final List<?> items;
    private final LayoutInflater inflater;
    private final String dataType;

    /**
     * ChannelAdapter Constructor
     * 
     * @param context Activity
     * @param itemArray Channel ItemArray
     * @param type String
     */
    public ChannelListAdapter(final Context context, final List<?> itemArray, final String type) {
        items = itemArray;
        dataType = type;
        inflater = LayoutInflater.from(context);
    }

    public String getItemName(int position) {
        String channelName = "";
        // dataType must be non-null. For "json", each item must be a JSONObject; one without
        // "name" shows "".
        if (dataType.equals("json") && items != null) {
            JSONObject data = (JSONObject)items.get(position);
            try {
                channelName = data.getString("name");
            } catch (JSONException e) {
            }
        } else {
            try {
                // Under any other dataType, an item that is not a String shows an empty name.
                channelName = (String)items.get(position);
            } catch (ClassCastException e) {
            }
        }

        return channelName;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // items must be non-null, since this dereferences it.
        return items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary
        // calls to findViewById() on each row.
        RowHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to reinflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.radio_channel_list_row, null);

            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            holder = new RowHolder();
            holder.contents = (TextView)convertView.findViewById(R.id.contents_txt);
            holder.itemView = (RelativeLayout)convertView.findViewById(R.id.item_view);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon_image_view);
            
            // The background is set only at inflation; recycled rows keep it.
            holder.itemView.setBackgroundResource(R.drawable.list_btn_mid_selector);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (RowHolder)convertView.getTag();
        }

        String itemName = getItemName(position);
        holder.contents.setText(itemName);

        // Keeps the icon from taking taps meant for the row.
        holder.icon.setClickable(false);

        // Sound is turned off on every bind, recycled rows included.
        convertView.setSoundEffectsEnabled(false);
        // Bind the data efficiently with the holder.
        return convertView;
    }

}
