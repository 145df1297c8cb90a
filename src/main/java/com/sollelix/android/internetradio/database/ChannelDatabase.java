/*
 * Wraps the app's SQLite file in methods that each open the database by name, run one query or
 * transaction, and close it in a finally block. Station queries share STATIONS and STATION_ORDER
 * with ChannelDao, and stationRows turns their cursors into maps. Favorites keep an explicit sort
 * column: addFavorite appends past its maximum, and saveFavoriteOrder rewrites it. saveAlarm
 * writes the inserted row id back into the alarm. createTables uses IF NOT EXISTS, so it can run
 * on every start without touching stored rows.
 */
package com.sollelix.android.internetradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sollelix.android.internetradio.net.CountryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * radioalarm.db: the channel list (channels: countries, states and stations, see ChannelParser),
 * the top list (toplist: rank uid, station cid), the favorites and the alarms.
 * Each call opens and closes its own connection, so nothing is held open when StartActivity
 * replaces the file with the seed; open() and the two closes keep their callers' order working.
 */
public final class ChannelDatabase {

    /**
     * Resolved by the Context inside the app's private database directory.
     */
    static final String DATABASE_NAME = "radioalarm.db";

    // a station row: the station, its country or state (place) and that one's country (region)
    static final String STATIONS = "SELECT s.name, s.channel, s.genre FROM channels s"
            + " LEFT JOIN channels place ON s.cid = place.uid LEFT JOIN channels region ON place.cid = region.uid"
            + " WHERE s.type = ? AND s.status = 1";
    /**
     * This follows any extra conditions a caller adds to STATIONS; queryStations appends LIMIT
     * after it.
     */
    static final String STATION_ORDER = " ORDER BY s.sort, s.name";

    private final Context context;

    public ChannelDatabase(Context context) {
        this.context = context;
    }

    SQLiteDatabase openDatabase() {
        // Each call returns a new connection, which the caller closes in its finally block.
        return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public ChannelDatabase open() {
        return this;
    }

    public void close() {
        // no connection outlives a call
    }

    public void closeDatabase() {
        // no connection outlives a call
    }

    public ChannelDao getDao() {
        return new ChannelDao(this);
    }

    public void createTables() {
        SQLiteDatabase db = openDatabase();
        try {
            // uid is the key saveChannels replaces by; cid points to the parent row (a state's
            // country, a station's country or state); only rows with status 1 are listed.
            db.execSQL("CREATE TABLE IF NOT EXISTS channels (uid INTEGER PRIMARY KEY, type TEXT, name TEXT,"
                    + " channel TEXT, sort INTEGER, cid INTEGER, genre TEXT, status INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS toplist (uid INTEGER PRIMARY KEY, cid INTEGER)");
            // url is UNIQUE, so the same station cannot be stored twice; addFavorite checks for it
            // before inserting.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " url TEXT UNIQUE, name TEXT, sort INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER,"
                    + " minute INTEGER, url TEXT, name TEXT, enabled INTEGER)");
        } finally {
            db.close();
        }
    }

    /**
     * The country's first count stations become favorites; "" takes them from any country.
     */
    public void addFavorites(String countryCode, int count) {
        ArrayList<HashMap<String, String>> stations;
        // A null or empty code both mean "any country".
        if (countryCode == null || countryCode.length() == 0) {
            // The first argument fills s.type = ? and the last fills LIMIT; for example, count 5
            // gives {"channel", "5"}.
            stations = queryStations("", new String[] { "channel", String.valueOf(count) });
        } else {
            String country = CountryUtil.getCountryName(context, countryCode);
            // The name is bound twice, so stations placed directly in the country and those in one
            // of its states (whose region is the country) both match.
            stations = queryStations(" AND (place.name = ? OR region.name = ?)",
                    new String[] { "channel", country, country, String.valueOf(count) });
        }
        // addFavorite returns false for a url already stored and that result is ignored, so
        // existing favorites keep their place and fewer than count may be added.
        for (HashMap<String, String> station : stations) {
            addFavorite(station.get("url"), station.get("name"));
        }
    }

    private ArrayList<HashMap<String, String>> queryStations(String where, String[] args) {
        SQLiteDatabase db = openDatabase();
        try {
            return stationRows(db.rawQuery(STATIONS + where + STATION_ORDER + " LIMIT ?", args));
        } finally {
            db.close();
        }
    }

    // closes the cursor of (name, url, genre) rows
    static ArrayList<HashMap<String, String>> stationRows(Cursor cursor) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> station = new HashMap<String, String>();
                station.put("name", cursor.getString(0));
                station.put("url", cursor.getString(1));
                station.put("genre", cursor.getString(2));
                // Every row gets an empty songInfo, so consumers always find that key.
                station.put("songInfo", "");
                list.add(station);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Rows the server sent replace those of the same uid.
     */
    public void saveChannels(List<ContentValues> values) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            try {
                for (ContentValues cv : values) {
                    // REPLACE deletes the stored row with the same uid and inserts the new one, so
                    // columns missing from cv do not keep their old values.
                    db.insertWithOnConflict("channels", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // If any insert throws, this is skipped and endTransaction rolls back the whole
                // batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
    }

    /**
     * After an update, favorites of a renamed station show its new name.
     */
    public void notifyChannelsUpdated() {
        SQLiteDatabase db = openDatabase();
        try {
            // Only favorites whose url matches a listed station are renamed, to the lowest-uid
            // match's name; without the IN filter, the subquery would set the others' names to
            // NULL.
            db.execSQL("UPDATE favorites SET name = (SELECT c.name FROM channels c WHERE c.channel = favorites.url"
                    + " AND c.type = ? AND c.status = 1 ORDER BY c.uid LIMIT 1) WHERE url IN"
                    + " (SELECT channel FROM channels WHERE type = ? AND status = 1)",
                    new Object[] { "channel", "channel" });
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the top list; false when it could not be written.
     */
    public boolean saveTopList(List<ContentValues> list) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            try {
                // The delete and the inserts share one transaction, so a failed insert leaves the
                // old top list in place.
                db.delete("toplist", null, null);
                for (ContentValues cv : list) {
                    // A constraint failure here raises an SQLiteException: endTransaction rolls
                    // back, and the outer catch returns false.
                    db.insertOrThrow("toplist", null, cv);
                }
                db.setTransactionSuccessful();
                // finally still runs endTransaction, which commits because the transaction was
                // marked successful.
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            return false;
        } finally {
            db.close();
        }
    }

    public ArrayList<HashMap<String, String>> getTopList(int limit) {
        SQLiteDatabase db = openDatabase();
        try {
            // The join drops ranks whose station is missing, and the status filter drops unlisted
            // ones, so fewer than limit rows may come back, in rank order.
            return stationRows(db.rawQuery("SELECT s.name, s.channel, s.genre FROM toplist t"
                    + " JOIN channels s ON t.cid = s.uid WHERE s.status = 1 ORDER BY t.uid LIMIT ?",
                    new String[] { String.valueOf(limit) }));
        } finally {
            db.close();
        }
    }

    public ArrayList<Favorite> getFavorites() {
        ArrayList<Favorite> favorites = new ArrayList<Favorite>();
        SQLiteDatabase db = openDatabase();
        try {
            // id breaks ties, for example between two favorites that both have sort 0.
            Cursor cursor = db.rawQuery("SELECT id, url, name, sort FROM favorites ORDER BY sort, id", null);
            try {
                while (cursor.moveToNext()) {
                    Favorite favorite = new Favorite();
                    favorite.id = cursor.getInt(0);
                    favorite.url = cursor.getString(1);
                    favorite.name = cursor.getString(2);
                    favorite.sort = cursor.getInt(3);
                    favorites.add(favorite);
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return favorites;
    }

    /**
     * Adds the station at the end of the favorites; false when it is one already.
     */
    public boolean addFavorite(String url, String name) {
        SQLiteDatabase db = openDatabase();
        try {
            // Checking first returns false for a duplicate instead of failing on the UNIQUE url.
            if (DatabaseUtils.queryNumEntries(db, "favorites", "url = ?", new String[] { url }) > 0) {
                return false;
            }
            // On an empty table MAX is NULL, so the first favorite gets sort 0; with sorts 0, 1
            // and 4 stored, the next is 5.
            long next = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(sort) + 1, 0) FROM favorites", null);
            ContentValues cv = new ContentValues();
            cv.put("url", url);
            cv.put("name", name);
            cv.put("sort", next);
            // insert returns -1 on failure, which becomes false.
            return db.insert("favorites", null, cv) != -1;
        } finally {
            db.close();
        }
    }

    public void removeFavorite(String url) {
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("favorites", "url = ?", new String[] { url });
        } finally {
            db.close();
        }
    }

    /**
     * Stores the list's order: each favorite's sort becomes its index.
     */
    public void saveFavoriteOrder(List<Favorite> favorites) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            try {
                for (int i = 0; i < favorites.size(); i++) {
                    Favorite favorite = favorites.get(i);
                    // The in-memory sort is updated too, so the list matches what is stored; [C,
                    // A, B] gives C 0, A 1, B 2.
                    favorite.sort = i;
                    ContentValues cv = new ContentValues();
                    cv.put("sort", i);
                    // Rows are matched by id; favorites not in the list keep their old sort.
                    db.update("favorites", cv, "id = ?", new String[] { String.valueOf(favorite.id) });
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
    }

    public int getFavoriteCount() {
        SQLiteDatabase db = openDatabase();
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "favorites");
        } finally {
            db.close();
        }
    }

    public ArrayList<AlarmEntity> getAlarms() {
        ArrayList<AlarmEntity> alarms = new ArrayList<AlarmEntity>();
        SQLiteDatabase db = openDatabase();
        try {
            // Alarms come out in time-of-day order, with id breaking ties.
            Cursor cursor = db.rawQuery("SELECT id, hour, minute, url, name, enabled FROM alarms"
                    + " ORDER BY hour, minute, id", null);
            try {
                while (cursor.moveToNext()) {
                    AlarmEntity alarm = new AlarmEntity();
                    alarm.id = cursor.getLong(0);
                    alarm.hour = cursor.getInt(1);
                    alarm.minute = cursor.getInt(2);
                    alarm.url = cursor.getString(3);
                    alarm.name = cursor.getString(4);
                    // enabled is stored as 0 or 1.
                    alarm.enabled = cursor.getInt(5) != 0;
                    alarms.add(alarm);
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return alarms;
    }

    /**
     * Inserts a new alarm (id 0, which then gets its id) or updates a stored one.
     */
    public long saveAlarm(AlarmEntity alarm) {
        ContentValues cv = new ContentValues();
        cv.put("hour", alarm.hour);
        cv.put("minute", alarm.minute);
        cv.put("url", alarm.url);
        cv.put("name", alarm.name);
        cv.put("enabled", alarm.enabled ? 1 : 0);
        SQLiteDatabase db = openDatabase();
        try {
            // id 0 marks an unsaved alarm; the new row id is written back into the object, and
            // AlarmHelper then uses it as the alarm's PendingIntent request code.
            if (alarm.id == 0) {
                alarm.id = db.insert("alarms", null, cv);
            } else {
                // A stored alarm is updated in place by its id, so its PendingIntent request code
                // stays the same.
                db.update("alarms", cv, "id = ?", new String[] { String.valueOf(alarm.id) });
            }
            return alarm.id;
        } finally {
            db.close();
        }
    }

    public void deleteAlarm(long id) {
        SQLiteDatabase db = openDatabase();
        try {
            // AlarmHelper.cancelAlarm cancels the scheduled intent before calling this.
            db.delete("alarms", "id = ?", new String[] { String.valueOf(id) });
        } finally {
            db.close();
        }
    }
}
