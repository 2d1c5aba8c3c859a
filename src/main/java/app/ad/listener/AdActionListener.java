/*
 * Brings together ad data lookups, click checks, click motion setup and web request interception,
 * each redeclared here with @Override from AdInfoProvider, and adds onVisiblityChange, which
 * receives an integer percent.
 */
package app.ad.listener;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;

import app.track.AdClickInfo;
import app.track.AdsBean;

import com.kuaiyou.ad.view.video.motion.ClickMotion;

public interface AdActionListener extends AdInfoProvider {
    @Override
    void checkClick(String url, Handler h);

    @Override
    void setClickMotion(ClickMotion clickMotion, Rect frame);

    void onVisiblityChange(int percent);

    @Override
    AdsBean getAdsBean();
    @Override
    String getAdLogo();
    @Override
    String getAdIcon();
    @Override
    boolean getCloseble();
    @Override
    WebResourceResponse shouldInterceptRequest(String url);
    @Override
    void onViewClicked(MotionEvent event, AdClickInfo mAdClickInfo, String url, float x, float y);
}
