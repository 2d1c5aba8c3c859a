// Stand-in for the Oneway SDK's rewarded ad callbacks.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWRewardedAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdFinish(String tag, OnewayAdCloseType type, String sessionId);

    void onSdkError(OnewaySdkError error, String message);
}
