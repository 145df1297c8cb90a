/*
 * Parcelable creator for MP3List: it rebuilds an instance from a Parcel through MP3List's Parcel
 * constructor and allocates MP3List arrays of the requested size.
 */
package com.sollelix.android.internetradio.database;

import android.os.Parcel;
import android.os.Parcelable;

final class MP3ListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MP3List(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MP3List[i];
    }
}
