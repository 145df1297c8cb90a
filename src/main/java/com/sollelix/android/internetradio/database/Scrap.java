package com.sollelix.android.internetradio.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song kept from a station: its title and the station that played it.
 */
public final class Scrap implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ScrapCreator();

    public String title;
    public String stationName;

    public Scrap(Parcel parcel) {
        title = parcel.readString();
        stationName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(stationName);
    }
}
