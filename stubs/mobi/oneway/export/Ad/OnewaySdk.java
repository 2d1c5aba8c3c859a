// Stand-in for the Oneway SDK's entry class, which no registry here serves.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {

    public static void configure(Context context, String publishId) {
    }

    public static String getVersion() {
        return "";
    }
}
