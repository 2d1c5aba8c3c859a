/*
 * Implements the raw Parcelable.Creator contract for ParcelableHeader: createFromParcel delegates
 * to ParcelableHeader.a through parseFromParcel, and newArray through createArray.
 */
package com.bravavik.android.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableHeader;

public final class ParcelableHeaderCreator implements Parcelable.Creator {

    public ParcelableHeader parseFromParcel(Parcel parcel) {
        return ParcelableHeader.a(parcel);
    }


    public ParcelableHeader[] createArray(int i) {
        return new ParcelableHeader[i];
    }


    /**
     * The array is created as ParcelableHeader[], so callers may cast it to that type.
     */
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }


    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

}
