// Stand-in for Alibaba ANet's anetwork.channel.aidl.DefaultProgressEvent parcelable (no registry here serves ANet); it keeps what parcel.ProgressEventCreator reads.
package anetwork.channel.aidl;

import android.os.Bundle;
import android.os.Parcel;

public class DefaultProgressEvent {
    public final Bundle data;

    private DefaultProgressEvent(Bundle data) {
        this.data = data;
    }

    public static DefaultProgressEvent readFromParcel(Parcel parcel) {
        return new DefaultProgressEvent(parcel.readBundle(DefaultProgressEvent.class.getClassLoader()));
    }
}
