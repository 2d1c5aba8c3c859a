package com.fn.sdk.sdk.model.f23;

import android.app.Application;
import android.content.Context;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

/**
 * Starts the MBridge SDK and builds its reward video handlers. F23 and RewardVideoAdapter reach it
 * by reflection on this class name.
 */
public class MBridgeSDKManager {

    private static MBridgeSDKManager instance;

    public static MBridgeSDKManager getInstance() {
        if (instance == null) {
            instance = new MBridgeSDKManager();
        }
        return instance;
    }

    /**
     * The result arrives on listener. F23 passes false and a null map for the last two values,
     * which are not used here.
     */
    public void initialize(Application application, final String appKey, final String appId, boolean flag, Map extras, final c listener) {
        MBridgeSDKFactory.getMBridgeSDK().init(appId, appKey, application, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                listener.onInitializeSuccess(appId, appKey);
            }

            @Override
            public void onInitFail(String error) {
                listener.onInitializeFailure(error);
            }
        });
    }

    public MBRewardVideoHandler createRewardVideoHandler(Context context, String placementId, String unitId) {
        return new MBRewardVideoHandler(context, placementId, unitId);
    }

    public interface c {
        void onInitializeSuccess(String appId, String apiKey);

        void onInitializeFailure(String msg);
    }
}
