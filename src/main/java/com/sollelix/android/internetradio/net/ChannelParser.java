package com.sollelix.android.internetradio.net;

import android.content.ContentValues;
import android.content.Context;

import com.sollelix.android.internetradio.database.DatabaseColumns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the channel list the server sends for a date:
 * {"success": 1, "lastUpdated": "yyyy-MM-ddTHH:mm:ss", "channels": [{uid, type, name, channel, sort,
 * cid, genre, status}, ...]}. type is "country", "state" or "channel"; cid is the uid of the
 * country or state a row belongs to (0 for a country); channel is a station's url; status 0
 * withdraws a row.
 */
public final class ChannelParser {

    private final Context context;
    private String lastUpdated;

    public ChannelParser(Context context) {
        this.context = context;
    }

    /**
     * One ContentValues a row, keyed by DatabaseColumns.allColumns. A refused or malformed answer
     * throws, so nothing of it is saved.
     */
    public List<ContentValues> parse(JSONObject data) throws JSONException {
        if (data.getInt("success") != 1) {
            throw new JSONException("channel list refused");
        }
        JSONArray channels = data.getJSONArray("channels");
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            ContentValues cv = new ContentValues();
            for (String column : DatabaseColumns.allColumns) {
                cv.put(column, channel.getString(column));
            }
            values.add(cv);
        }
        lastUpdated = data.getString("lastUpdated");
        return values;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
