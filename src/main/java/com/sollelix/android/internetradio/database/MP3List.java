/*
 * Carries a sound file's name and path across a Parcel. The constructor reads back the two strings
 * that writeToParcel writes, in the same order.
 */
package com.sollelix.android.internetradio.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sound file of a list: its name and where it is.
 */
public final class MP3List implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MP3ListCreator();

    public String name;
    public String path;

    public MP3List(Parcel parcel) {
        name = parcel.readString();
        path = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name goes before path, and the Parcel constructor reads them in that order, so both
        // places must change together.
        dest.writeString(name);
        dest.writeString(path);
    }
}
