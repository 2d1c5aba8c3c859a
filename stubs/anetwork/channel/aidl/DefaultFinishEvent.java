// Stand-in for Alibaba ANet's anetwork.channel.aidl.DefaultFinishEvent parcelable (no registry here serves ANet); it keeps what parcel.FinishEventCreator reads.
package anetwork.channel.aidl;

import android.os.Bundle;
import android.os.Parcel;

public class DefaultFinishEvent {
    public final Bundle data;

    private DefaultFinishEvent(Bundle data) {
        this.data = data;
    }

    public static DefaultFinishEvent a(Parcel parcel) {
        return new DefaultFinishEvent(parcel.readBundle(DefaultFinishEvent.class.getClassLoader()));
    }
}
