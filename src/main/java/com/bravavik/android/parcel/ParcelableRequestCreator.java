/*
 * Implements the raw Parcelable.Creator contract for ParcelableRequest: the untyped overrides
 * forward to typed helpers, with reading done by ParcelableRequest.readFromParcel.
 */
package com.bravavik.android.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableRequest;

public final class ParcelableRequestCreator implements
        Parcelable.Creator {

    public ParcelableRequest parseFromParcel(Parcel parcel) {
        return ParcelableRequest.readFromParcel(parcel);
    }


    public ParcelableRequest[] createArray(int i) {
        return new ParcelableRequest[i];
    }


    /**
     * Returns a real ParcelableRequest[], so a cast to that array type succeeds.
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
