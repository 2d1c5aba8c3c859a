/*
 * Collects the server roots and the path suffixes of the ad endpoints, and builds full request
 * URLs from them. getBaseApiUri picks the root. By default it returns production, and it returns
 * the test host when FnConfig reports test mode. If the fn.api.host system property is set, its
 * value wins over both. getHost and getApiUrl join that root and a suffix with a single slash.
 * They read the configuration again on every call, so a change of mode or property applies to the
 * next URL built.
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;

/**
 * 一个类管理多环境地址，
 */
public class ApiUrls {

    /**
     * 各个环境 地址 枚举
     */
    private static final String ENV_RELEASE = "online";
    /**
     * These environment names are plain strings, and getBaseApiUri does not read them; it chooses
     * the root from FnConfig's test flag and the system property instead.
     */
    private static final String ENV_LOCAL = "local";

    private static final String ENV_DEV_ONLINE = "devOnline";
    private static final String ENV_ONLINE = "online";
    /**
     * The three non-production roots hold the same host. Of these, getBaseApiUri only selects
     * BASE_API_URI_TEST, so editing the other two does not change the URLs it builds.
     */
    public static final String BASE_API_URI_TEST = "http://sdk.demo.adplatform.example";
    public static final String BASE_API_URL_DEV_LOCAL = "http://sdk.demo.adplatform.example";
    public static final String BASE_PRODUCT_TEST_URL = "http://sdk.demo.adplatform.example";
    public static final String BASE_API_URI = "https://sdk.adplatform.example";


    /**
     * Each path constant is a suffix with no leading slash, because getHost inserts the '/'
     * itself; a leading slash here would put a double slash into the URL.
     */
    public static final String URL_APPLET_INIT_REQUEST = "v5/applet/init";//小程序 初始化

    public static final String URL_INIT_REPORT_SUCCESS = "v5/ttqt/success";
    public static final String URL_INIT_REPORT_ERROR = "v5/ttqt/error";


    /**
     * 三方接口请求
     */
    public static final String URL_THREE_INIT_REQUEST = "v5/common/init";//三方初始化


    /**
     * 公共 统一 接口
     */
    public static final String URL_COMMON_REQUEST = "v5/common/request";//物料请求
    /**
     * The common group's report paths use v6, while its init and request paths use v5. Keep each
     * constant exactly as written rather than deriving it from a shared prefix.
     */
    public static final String URL_COMMON_REPORT_SUCCESS = "v6/common/success";//物料上报
    public static final String URL_COMMON_REPORT_CLICK = "v6/common/click";//点击上报
    public static final String URL_COMMON_REPORT_SEND = "v6/common/send";

    /**
     * 获取当前环境的接口根地址
     *
     * @return 根地址
     */
    public static String getBaseApiUri() {
        // Resolution order is: the fn.api.host property if set, otherwise the test root when
        // FnConfig is in test mode, otherwise production. For example, with test mode off and no
        // property, the production root is returned.
        String url = BASE_API_URI;
        if (FnConfig.config().isTest()) {
            url = BASE_API_URI_TEST;
        }
        // The system property fn.api.host points every request at another server (tests, runs).
        return System.getProperty("fn.api.host", url);
    }

    public static final String PARAM_ORDER_ID = "order_id";

    /**
     * 获取host
     *
     * @param uri 地址后缀
     * @return host url
     */
    public static String getHost(String uri) {
        // Joins root and suffix with one slash. With no property set and test mode off,
        // getHost(URL_BANNER_REQUEST) gives the production root followed by /v6/banner/en64. A
        // root supplied through the property should therefore not end in a slash.
        return getBaseApiUri() + "/" + uri;
    }

    /**
     * 获取 api url
     *
     * @param uri 地址后缀
     * @return api url
     */
    public static String getApiUrl(String uri) {
        // Gives the same result as getHost; no further prefix or query parameters are added.
        return getHost(uri);
    }


    /**
     * IP请求 sdk
     */
    public static final String URL_IPSDKK_INIT_REQUEST = "v6/common/ipsdk";


    /**
     * 开屏接口
     */
    public static final String URL_SPLASH_REQUEST = "v6/splash/en64";
    public static final String URL_SPLASH_REPORT_REQUEST = "v6/splash/request"; // 物料请求
    public static final String URL_SPLASH_REPORT_SUCCESS = "v6/splash/success"; // 物料播放
    /**
     * Among these groups, bid reporting paths exist only for splash, reward and interstitial.
     */
    public static final String URL_SPLASH_REPORT_BID = "v6/splash/bid";      //竞价
    public static final String URL_SPLASH_REPORT_ERROR = "v6/splash/error"; // 物料播放错误

    /**
     * 横幅接口
     */
    public static final String URL_BANNER_REQUEST = "v6/banner/en64";
    public static final String URL_BANNER_REPORT_REQUEST = "v6/banner/request"; // 物料请求
    public static final String URL_BANNER_REPORT_SUCCESS = "v6/banner/success"; // 物料播放
    public static final String URL_BANNER_REPORT_ERROR = "v6/banner/error"; // 物料播放错误
    public static final String URL_BANNER_REPORT_CLICK = "v6/banner/click"; // 物料点击

    /**
     * 全屏奖励激励视频接口
     */
    public static final String URL_REWARD_REQUEST = "v6/reward/en64"; //请求加密
    public static final String URL_REWARD_REPORT_REQUEST = "v6/reward/request"; // 物料请求
    public static final String URL_REWARD_REPORT_SUCCESS = "v6/reward/success"; // 物料播放
    public static final String URL_REWARD_REPORT_REWARD = "v6/reward/send"; // 物料动作
    public static final String URL_REWARD_REPORT_BID = "v6/reward/bid";      //竞价上报

    public static final String URL_REWARD_REPORT_ERROR = "v6/reward/error"; // 物料播放错误
    public static final String URL_REWARD_REPORT_CLICK = "v6/reward/click"; // 物料点击

    /**
     * 全屏视频接口
     */
    public static final String URL_FULLSCREEN_VIDEO_REQUEST = "v5/fullinsertion/encode"; //请求加密
    /**
     * The full-screen video and feed groups use v5 throughout, and their request path ends in
     * encode rather than en64.
     */
    public static final String URL_FULLSCREEN_VIDEO_REPORT_REQUEST = "v5/fullinsertion/request"; // 物料请求
    public static final String URL_FULLSCREEN_VIDEO_REPORT_SUCCESS = "v5/fullinsertion/success"; // 物料播放
    public static final String URL_FULLSCREEN_VIDEO_REPORT_ERROR = "v5/fullinsertion/error"; // 物料播放错误
    public static final String URL_FULLSCREEN_VIDEO_CLICK = "v5/fullinsertion/click"; // 物料点击


    /**
     * 信息流接口
     */
    public static final String URL_FEED_REQUEST = "v5/infoflow/encode"; //请求信息流
    public static final String URL_FEED_REPORT_REQUEST = "v5/infoflow/request"; // 物料请求
    public static final String URL_FEED_REPORT_SUCCESS = "v5/infoflow/success"; // 物料播放
    public static final String URL_FEED_REPORT_ERROR = "v5/infoflow/error"; // 物料播放错误
    public static final String URL_FEED_REPORT_CLICK = "v5/infoflow/click"; // 物料点击

    /**
     * Draw 视频流接口
     */
    public static final String URL_DRAW_REQUEST = "v6/videoxxl/en64"; //请求加密
    /**
     * In this group the request path is v6 while every report path is v5. The content alliance and
     * Baidu groups below follow the same split.
     */
    public static final String URL_DRAW_REPORT_REQUEST = "v5/videoxxl/request"; // 物料请求
    public static final String URL_DRAW_REPORT_SUCCESS = "v5/videoxxl/success"; // 物料播放
    public static final String URL_DRAW_REPORT_REWARD = "v5/videoxxl/send"; // 物料动作
    public static final String URL_DRAW_REPORT_ERROR = "v5/videoxxl/error"; // 物料播放错误
    public static final String URL_DRAW_REPORT_CLICK = "v5/videoxxl/click"; // 物料点击


    /**
     * 插屏接口
     */
    public static final String URL_INTERSTITIAL_REQUEST = "v6/interstitial/en64";
    public static final String URL_INTERSTITIAL_REPORT_REQUEST = "v6/interstitial/request"; // 物料请求
    public static final String URL_INTERSTITIAL_REPORT_SUCCESS = "v6/interstitial/success"; // 物料播放
    public static final String URL_INTERSTITIAL_REPORT_BID = "v6/interstitial/bid";      //竞价上报

    public static final String URL_INTERSTITIAL_REPORT_ERROR = "v6/interstitial/error"; // 物料播放错误
    public static final String URL_INTERSTITIAL_CLICK = "v6/interstitial/click"; // 物料点击


    /**
     * 内容联盟视频接口
     */
    public static final String URL_CONTENT_ALLIANCE_REQUEST = "v6/video/en64";
    public static final String URL_CONTENT_ALLIANCE_REPORT_REQUEST = "v5/video/request"; // 物料请求
    public static final String URL_CONTENT_ALLIANCE_REPORT_SUCCESS = "v5/video/success"; // 物料播放
    public static final String URL_CONTENT_ALLIANCE_REPORT_ERROR = "v5/video/error"; // 物料播放错误
    public static final String URL_CONTENT_ALLIANCE_REPORT_CLICK = "v5/video/click"; // 物料点击


    /**
     * 百度内容接口
     */
    public static final String URL_CPU_REQUEST = "v6/baidu/en64";
    public static final String URL_CPU_REPORT_REQUEST = "v5/baidu/request"; // 物料请求
    public static final String URL_CPU_REPORT_SUCCESS = "v5/baidu/success"; // 物料播放
    public static final String URL_CPU_REPORT_ERROR = "v5/baidu/error"; // 物料播放错误
    public static final String URL_CPU_REPORT_CLICK = "v5/baidu/click"; // 物料点击

    /**
     * 统一上报接口
     */
    public static final String URL_UNIFY_REPORT_REQUEST = "v6/common/report";


}
