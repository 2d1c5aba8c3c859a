/*
 * Implements the raw Parcelable.Creator contract for DefaultFinishEvent: the Object-returning
 * overrides forward to typed helpers, so unparcelling goes through DefaultFinishEvent.a.
 */
package com.bravavik.android.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.DefaultFinishEvent;

public final class FinishEventCreator implements
        Parcelable.Creator {

    public DefaultFinishEvent parseFromParcel(Parcel parcel) {
        return DefaultFinishEvent.a(parcel);
    }

    public DefaultFinishEvent[] createArray(int i) {
        return new DefaultFinishEvent[i];
    }


    /**
     * The array is created as DefaultFinishEvent[], so callers may cast it to that type.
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
