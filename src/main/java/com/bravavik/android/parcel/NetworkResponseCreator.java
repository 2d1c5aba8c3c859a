/*
 * Implements the raw Parcelable.Creator contract for NetworkResponse by forwarding both
 * Object-returning overrides to typed helpers that call NetworkResponse.readFromParcel.
 */
package com.bravavik.android.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.NetworkResponse;

public final class NetworkResponseCreator implements Parcelable.Creator {

    public NetworkResponse parseFromParcel(Parcel parcel) {
        return NetworkResponse.readFromParcel(parcel);
    }

    public NetworkResponse[] createArray(int i) {
        return new NetworkResponse[i];
    }

    /**
     * Returns a real NetworkResponse[] so a cast to that array type succeeds.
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
