/*
 * Implements the raw Parcelable.Creator contract for DefaultProgressEvent by routing both
 * Object-returning overrides through typed helpers that use DefaultProgressEvent.readFromParcel.
 */
package com.bravavik.android.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.DefaultProgressEvent;

public final class ProgressEventCreator implements
        Parcelable.Creator {

    public DefaultProgressEvent parseFromParcel(Parcel parcel) {
        return DefaultProgressEvent.readFromParcel(parcel);
    }

    public DefaultProgressEvent[] createArray(int i) {
        return new DefaultProgressEvent[i];
    }


    /**
     * The array is created as DefaultProgressEvent[], so callers may cast it to that type.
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
