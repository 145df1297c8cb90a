/*
 * Parcelable creator for Scrap: it rebuilds an instance from a Parcel through Scrap's Parcel
 * constructor and allocates Scrap arrays of the requested size.
 */
package com.sollelix.android.internetradio.database;

import android.os.Parcel;
import android.os.Parcelable;

final class ScrapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Scrap(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Scrap[i];
    }
}
