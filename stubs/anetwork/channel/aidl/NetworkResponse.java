// Stand-in for Alibaba ANet's anetwork.channel.aidl.NetworkResponse parcelable (no registry here serves ANet); it keeps what parcel.NetworkResponseCreator reads.
package anetwork.channel.aidl;

import android.os.Bundle;
import android.os.Parcel;

public class NetworkResponse {
    public final Bundle data;

    private NetworkResponse(Bundle data) {
        this.data = data;
    }

    public static NetworkResponse readFromParcel(Parcel parcel) {
        return new NetworkResponse(parcel.readBundle(NetworkResponse.class.getClassLoader()));
    }
}
