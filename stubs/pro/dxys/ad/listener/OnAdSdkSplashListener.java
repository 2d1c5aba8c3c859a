// Stand-in for the pro.dxys ad SDK's splash callbacks (pro.dxys.ad.listener), which no registry here serves.
package pro.dxys.ad.listener;

public interface OnAdSdkSplashListener {
    void onAdClick();
    void onAdShow();
    void onComplete(Boolean closed, String s);
    void onAdLoaded();
}
