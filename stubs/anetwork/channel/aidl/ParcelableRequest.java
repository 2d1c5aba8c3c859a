// Stand-in for Alibaba ANet's anetwork.channel.aidl.ParcelableRequest parcelable (no registry here serves ANet); it keeps what parcel.ParcelableRequestCreator reads.
package anetwork.channel.aidl;

import android.os.Bundle;
import android.os.Parcel;

public class ParcelableRequest {
    public final Bundle data;

    private ParcelableRequest(Bundle data) {
        this.data = data;
    }

    public static ParcelableRequest readFromParcel(Parcel parcel) {
        return new ParcelableRequest(parcel.readBundle(ParcelableRequest.class.getClassLoader()));
    }
}
