/*
 * Initialises the SDK. handlers stores the context, and in the one-argument form also the
 * DbManager and lifecycle callbacks, then requestInit fetches the init config through
 * CommonRequest. On success, each listed channel whose number maps to a class in SdkManager is
 * instantiated by reflection on a cached thread pool and given its ChannelDataBean. The response's
 * reporting flag then starts or stops ReportTimer. The lifecycle callback counts started
 * activities and runs a report whenever that count falls to zero.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkInitializer extends BaseAdHandler2<FnInitAdListener> {
    private static SdkInitializer instance;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public Context context;
    public FnInitAdListener listener;

    /**
     * Threshold in seconds, compared with the time since lastStopTime when the first activity
     * starts again.
     */
    public static int nAdtimeinterval = 30;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so zero means no
     * activity is currently started.
     */
    private int activityCount = 0;
    private long lastStopTime; // 上一次停留的时间

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }


    /**
     * Resolves a public method by class name and parameter types, static or not, and throws when
     * either the class or the method is absent.
     */
    public Method getStaticMethod(String clazzName, String funName, Class<?>... paramsClazz) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(clazzName);
        Method method = clazz.getMethod(funName, paramsClazz);
        return method;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adAction, FnInitAdListener listener) {

    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adAction, String realRequestJson, FnInitAdListener listener) {

    }

    /**
     * 初始化的sdk
     *
     * @param context
     */
    public void handlers(Context context, FnInitAdListener listener) {
        //1.初始化上下文
        this.context = context;
        // Unlike the one-argument form, this path stores the listener that requestInit's error
        // branches notify, and it skips DbManager setup, lifecycle registration and the immediate
        // report.
        this.listener = listener;
        //2.请求渠道初始化参数
        requestInit();
    }

    /**
     * 初始化的sdk
     *
     * @param context
     */
    public void handlers(Context context) {
        //1.初始化上下文
        this.context = context;
        //2.初始化广告数据管家
        DbManager.initDbManager(context);
        //2.1设置生命周期监听
        ((Application) this.context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        //3.请求渠道初始化参数
        requestInit();
        //4.立即执行一次上报
        ReportDao.runReport(this.context);
    }


    /**
     * 停止定时器
     */
    private void stopReportTimer() {
        ReportTimer.getInstance().stop();
    }


    /**
     * 请求初始化接口
     */
    private synchronized void requestInit() {
        // With no config or an empty app id, the listener gets 146 and no request is sent.
        if (FnConfig.config() == null || TextUtils.isEmpty(FnConfig.config().getAppId())) {
            Log.d("init_sdk", "146init初始化失败！");
            if (listener != null)
                listener.onError(146, "init初始化失败！");
            return;
        }
        //请求接口
        CommonRequest.request(context, new ResponseCallback<InitRequestResponse>() {
            @Override
            public void onError(String requestId, int code, String msg) {
                // A request error is reported as 147 with the server message appended; a timeout
                // is reported as 148.
                Log.d("init_sdk", "147init初始化失败！");
                if (listener != null)
                    listener.onError(147, "init拉取失败" + msg);
            }

            @Override
            public void onTimeOut(String requestId, int code, String msg) {
                Log.d("init_sdk", "148init配置timeout！");
                if (listener != null)
                    listener.onError(148, "init配置timeout！");
            }

            @Override
            public void onSuccess(String requestId, InitRequestResponse body, String extendParam) {
                //解析json结果体
                if (body != null && body.getList() != null) {
                    // Channels are initialised only when the list is present, and the timer
                    // decision below still runs either way.
                    initChannels(body.getList(), requestId);
                }
                //开启计时器
                if (body != null) {
                    // A flag of 2 starts the timer with report_rate seconds, and 1 stops it; any
                    // other value leaves the timer as it is.
                    if (body.getIs_regular_reporting() == 2) {
                        startTimer(body.getReport_rate());
                    } else if (body.getIs_regular_reporting() == 1) {
                        stopReportTimer();
                    }
                }
            }

            @Override
            public void onSuccess(String requestId, byte[] body, String extendParam) {

            }
        });
    }

    /**
     * 开启计时器
     *
     * @param time 时间以秒为基本单位
     */
    private void startTimer(int time) {
        // time is in seconds; ReportTimer keeps its previous interval when time is 0 or less.
        ReportTimer.getInstance().setContext(context).start(time);
    }

    /**
     * 初始化渠道信息
     *
     * @param list
     */
    private void initChannels(List<InitRequestResponse.ItemInitSdk> list, final String requestId) {
        if (list == null || list.size() == 0) {
            final ChannelDataBean channelDataBean = new ChannelDataBean();
            channelDataBean.setChannelNumber("24");
            channelDataBean.setThirdAppKey("YOUR_THIRD_APP_KEY");
            channelDataBean.setThirdSecret("YOUR_THIRD_SECRET");
            channelDataBean.setThirdAppid("YOUR_THIRD_APP_ID");
            final Class<?> sdk = SdkManager.initSdkChannelNumberContainer.getSdk(channelDataBean.getChannelNumber());
            if (sdk != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        channelDataBean.setRequestId(requestId);
                        initChannel(sdk, channelDataBean);
                    }
                });
            }
        }
        for (int i = 0; i < list.size(); i++) {
            final InitRequestResponse.ItemInitSdk item = list.get(i);
            // Channel numbers with no registered class are skipped without any log; each matched
            // channel is initialised on its own pooled thread.
            final Class<?> sdk = SdkManager.initSdkChannelNumberContainer.getSdk(item.getChannelNumber());
            if (sdk != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The bean is built inside the task, so the response conversion also runs
                        // off the calling thread.
                        ChannelDataBean channelDataBean = ChannelDataBean.dataFormInitResponse(item);
                        channelDataBean.setRequestId(requestId);
                        initChannel(sdk, channelDataBean);
                    }
                });
            }
        }
    }


    /**
     * 初始化对应的渠道数据
     *
     * @param clazz           输入厂商单独实现的class
     * @param channelDataBean 厂商对应的初始化数据
     */
    private void initChannel(Class<?> clazz, ChannelDataBean channelDataBean) {
        try {
            Class<?> aClass = Class.forName(clazz.getName());
            // Needs an accessible no-argument constructor; without one, the reflection error is
            // logged as 106.
            ChannelSdk channelSdk = (ChannelSdk) aClass.newInstance();
            String sdkName = channelSdk.getSdkName();
            String sdkVersion = channelSdk.getVersion();
            String sdkPackage = channelSdk.getPackageName();
            channelSdk.getChannel();
            /**无名、空版本、无包名直接退出*/
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                LogUtils.error(new ErrorInfo(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", aClass, sdkName, sdkVersion, sdkPackage)));
                return;
            }
            channelSdk.init(context, channelDataBean);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtils.error(new ErrorInfo(106, e.getMessage()));
        }
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if(activityCount == 0){
            if ((System.currentTimeMillis() - lastStopTime) > nAdtimeinterval * 1000) {
            }
            }
            // Counted on every start, so a return from the background moves the count from 0 to 1.
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the last started activity stops, the time is recorded for the next
            // onActivityStarted comparison and one report runs, using that activity as the
            // context.
            activityCount--;
            if (activityCount == 0) {
                lastStopTime = System.currentTimeMillis();
                //执行一次上报
                ReportDao.runReport(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
