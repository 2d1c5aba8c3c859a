/*
 * Wraps GDT template feed ads. init builds NativeExpressAD by reflection from a package prefix,
 * with a fixed width and automatic height. exec signals onRequest and then asks for count ads.
 * Each GDT callback passes straight to the FnNativeExpressADListener, which receives the
 * NativeExpressADView list and the per-view events. This class itself never renders or places the
 * views.
 */
package com.fn.sdk.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;

import com.fn.sdk.gdt.listener.FnNativeExpressADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 广点通信息流（模板）：init 按包名创建 NativeExpressAD（宽度 width，高度自适应），exec 请求 count 条，
 * 回调转给 FnNativeExpressADListener
 */
public class FnGdtFlowInformation {

    /**
     * Private and null until init, so exec must come after init or it throws NullPointerException.
     */
    private NativeExpressAD nativeExpressAD;

    private final Activity activity;
    private final String packageName;
    private final String adsId;
    /**
     * Number of ads requested on each exec, passed to loadAD as is.
     */
    private final int count;
    /**
     * Ad width handed to ADSize; the height is always ADSize.AUTO_HEIGHT.
     */
    private final int width;
    private final FnNativeExpressADListener listener;

    public FnGdtFlowInformation(Activity activity, String packageName, String adsId, int count, int width,
                                FnNativeExpressADListener listener) {
        this.activity = activity;
        this.packageName = packageName;
        this.adsId = adsId;
        this.count = count;
        this.width = width;
        this.listener = listener;
    }

    public FnGdtFlowInformation init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // Resolves the prefix plus ".nativ.NativeExpressAD": "com.qq.e.ads" gives
        // "com.qq.e.ads.nativ.NativeExpressAD". The constructor looked up takes a Context, so the
        // Activity is passed as that Context.
        nativeExpressAD = (NativeExpressAD) Class.forName(String.format("%s.%s", packageName, "nativ.NativeExpressAD"))
                .getConstructor(Context.class, ADSize.class, String.class, NativeExpressADListener.class)
                .newInstance(activity, new ADSize(width, ADSize.AUTO_HEIGHT), adsId, expressListener);
        return this;
    }

    public FnGdtFlowInformation exec() {
        listener.onRequest();
        // Each exec issues a fresh request for count ads on the same NativeExpressAD object.
        nativeExpressAD.loadAD(count);
        return this;
    }

    /**
     * Assigned during construction, before init passes it to the GDT constructor.
     */
    private final NativeExpressADListener expressListener = new NativeExpressADListener() {
        @Override
        public void onNoAD(AdError error) {
            listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> views) {
            // The list is passed on as received, with no filtering here.
            listener.onADLoaded(views);
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            listener.onRenderFail(view);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            listener.onRenderSuccess(view);
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            listener.onADExposure(view);
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            listener.onADClicked(view);
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            listener.onADClosed(view);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            listener.onADLeftApplication(view);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            listener.onADOpenOverlay(view);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
            listener.onADCloseOverlay(view);
        }
    };
}
