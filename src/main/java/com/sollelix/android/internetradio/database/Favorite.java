package com.sollelix.android.internetradio.database;

/**
 * A favorite station, in the order of sort; songInfo is what StreamReader last read from its stream.
 */
public final class Favorite {
    public int id;
    public String url;
    public String name;
    public int sort;
    public String songInfo;

    public void setSongInfo(String songInfo) {
        this.songInfo = songInfo;
    }
}
