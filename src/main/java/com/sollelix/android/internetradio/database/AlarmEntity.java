package com.sollelix.android.internetradio.database;

import java.io.Serializable;

/**
 * An alarm: the time of day it sounds, the station it plays and whether it is on. id 0 is not
 * saved yet.
 */
public final class AlarmEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int hour;
    public int minute;
    public String url;
    public String name;
    public boolean enabled;
}
