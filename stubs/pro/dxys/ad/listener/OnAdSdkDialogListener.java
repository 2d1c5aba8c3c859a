// Stand-in for the pro.dxys ad SDK's dialog callbacks (pro.dxys.ad.listener), which no registry here serves.
package pro.dxys.ad.listener;

public interface OnAdSdkDialogListener {
    void onAdShow();
    void onAdClick();
    void onAdClose();
    void onError(String error);
    void onLoaded();
}
