package com.fn.sdk.api.cpu;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.CpuAdManager;
import com.fn.sdk.sdk.model.baidu.CpuChannel;

/**
 * Holds display options that are copied onto the shared CpuAdManager at each load.
 */
public class FnCpuAd {
    private String fontSize = "";
    /**
     * Defaults to the recommend channel until setLoadChanel is called.
     */
    private int loadChanel = CpuChannel.CHANNEL_RECOMMEND.getValue();
    private boolean darkMode = false;

    public String getFontSize() {
        return fontSize;
    }

    public int getLoadChanel() {
        return loadChanel;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * 加载内容广告
     *
     * @param activity   activity
     * @param parent     加载到父布局上
     * @param cutoutId   广告位
     * @param cpuAdEvent 返回广告加载事件
     */
    public void loadAd(Activity activity, ViewGroup parent, String cutoutId, FnCpuAdListener cpuAdEvent) {
        // Options are read at call time, so setters only affect loads started after them. The
        // channel int is passed as its decimal string form.
        CpuAdManager.getInstance().setDarkMode(isDarkMode()).setLoadChanel(String.valueOf(getLoadChanel())).setFontSize(getFontSize()).handler(activity, parent, cutoutId, cpuAdEvent);
    }

    /**
     * 设置夜间模式，需在加载前调用
     *
     * @param mode 是否夜间模式
     */
    public void setDarkMode(boolean mode) {
        this.darkMode = mode;
    }

    /**
     * 设置字体大小，需在加载前调用
     *
     * @param size 字体大小 sp
     */
    public void setFontSize(String size) {
        this.fontSize = size;
    }

    /**
     * 设置加载类型 {@link CpuChannel}
     *
     * @param chanel 加载类型
     */
    public void setLoadChanel(int chanel) {
        this.loadChanel = chanel;
    }
}
