// Stand-in for Alibaba ANet's anetwork.channel.aidl.ParcelableHeader parcelable (no registry here serves ANet); it keeps what parcel.ParcelableHeaderCreator reads.
package anetwork.channel.aidl;

import android.os.Bundle;
import android.os.Parcel;

public class ParcelableHeader {
    public final Bundle data;

    private ParcelableHeader(Bundle data) {
        this.data = data;
    }

    public static ParcelableHeader a(Parcel parcel) {
        return new ParcelableHeader(parcel.readBundle(ParcelableHeader.class.getClassLoader()));
    }
}
