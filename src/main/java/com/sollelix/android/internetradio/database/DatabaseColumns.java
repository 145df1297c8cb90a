/*
 * Holds two fixed lists of database column names: the full set of eight columns, and a basic
 * subset made of the first five.
 */
package com.sollelix.android.internetradio.database;

public final class DatabaseColumns {
    public static final String[] allColumns = {"uid", "type", "name", "channel", "sort", "cid", "genre", "status"};
    public static final String[] basicColumns = {"uid", "type", "name", "channel", "sort"};
}
