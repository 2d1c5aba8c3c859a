/*
 * Static settings with defaults: an empty tip text and two color strings left null.
 */
package com.bravavik.android.verify;

public class VerifyConfig {
    public static boolean OPEN_WEBVIEW_RENDER = false;//是否开启使用Webview渲染

    public static String TOP_TIP_TEXT = "";
    public static String OCR_BOTTOM_COLOR;
    public static String FACE_PROGRESS_COLOR;
}
