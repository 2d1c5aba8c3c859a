// Stand-in for the Kuaiyou SDK's splash listener (com.kuaiyou.open.interfaces.AdViewSpreadListener).
package com.kuaiyou.open.interfaces;

public interface AdViewSpreadListener {
    void onAdClicked();

    void onAdFailedReceived(String msg);

    void onAdReceived();

    void onAdSpreadPrepareClosed();

    void onAdDisplayed();

    void onRenderSuccess();
}
