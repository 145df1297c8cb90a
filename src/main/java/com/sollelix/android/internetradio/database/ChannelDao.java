package com.sollelix.android.internetradio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The channel list's queries: names of countries, states and genres, and the station rows (the
 * HashMap shape PlaylistLoader.loadXml gives).
 */
public final class ChannelDao {

    private final ChannelDatabase database;

    ChannelDao(ChannelDatabase database) {
        this.database = database;
    }

    /**
     * CHANNEL_TYPE_COUNTRY: the countries; CHANNEL_TYPE_STATE: the states of the country named
     * query; CHANNEL_TYPE_GENRE: the stations' genres.
     */
    public LinkedList<String> getChannelsByType(String type, String query) {
        String sql;
        String[] args;
        if ("CHANNEL_TYPE_STATE".equals(type)) {
            sql = "SELECT s.name FROM channels s JOIN channels c ON s.cid = c.uid"
                    + " WHERE s.type = ? AND s.status = 1 AND c.name = ? ORDER BY s.sort, s.name";
            args = new String[] { "state", query };
        } else if ("CHANNEL_TYPE_GENRE".equals(type)) {
            sql = "SELECT DISTINCT genre FROM channels WHERE type = ? AND status = 1 AND genre <> ''"
                    + " ORDER BY genre";
            args = new String[] { "channel" };
        } else {
            sql = "SELECT name FROM channels WHERE type = ? AND status = 1 ORDER BY sort, name";
            args = new String[] { "country" };
        }
        LinkedList<String> names = new LinkedList<String>();
        SQLiteDatabase db = database.openDatabase();
        try {
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return names;
    }

    /**
     * The stations of the genre named name, or of the country or state named name (a country's
     * states' stations included).
     */
    public ArrayList<HashMap<String, String>> getChannelList(String name, boolean byGenre) {
        if (byGenre) {
            return stations(" AND s.genre = ?", new String[] { "channel", name });
        }
        return stations(" AND (place.name = ? OR region.name = ?)", new String[] { "channel", name, name });
    }

    /**
     * Stations whose name holds query, within the list searched: the genre or the country or state
     * named category for a station list or a country's states, all stations for the top lists.
     */
    public ArrayList<HashMap<String, String>> search(String query, String type, String category) {
        String like = "%" + query.trim() + "%";
        if ("CHANNEL_TYPE_GENRE_LIST".equals(type)) {
            return stations(" AND s.name LIKE ? AND s.genre = ?", new String[] { "channel", like, category });
        }
        if ("CHANNEL_TYPE_CHANNEL_LIST".equals(type) || "CHANNEL_TYPE_STATE".equals(type)) {
            return stations(" AND s.name LIKE ? AND (place.name = ? OR region.name = ?)",
                    new String[] { "channel", like, category, category });
        }
        return stations(" AND s.name LIKE ?", new String[] { "channel", like });
    }

    private ArrayList<HashMap<String, String>> stations(String where, String[] args) {
        SQLiteDatabase db = database.openDatabase();
        try {
            return ChannelDatabase.stationRows(db.rawQuery(ChannelDatabase.STATIONS + where
                    + ChannelDatabase.STATION_ORDER, args));
        } finally {
            db.close();
        }
    }
}
