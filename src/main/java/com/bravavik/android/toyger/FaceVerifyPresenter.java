package com.bravavik.android.toyger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTFragmentCallBack;
import com.dtf.face.camera.CameraSurfaceView;
import com.dtf.face.camera.ICameraInterface;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordLevel;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.OCRInfo;
import com.dtf.face.network.model.ValidateParams;
import com.dtf.face.network.oss.OssClientHelper;
import com.dtf.face.ui.toyger.IPresenter;
import com.dtf.face.utils.CountdownUpdater;
import com.dtf.face.verify.R;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceService;

import com.bravavik.android.fileutil.AssetReader;
import com.bravavik.android.toyger2.ToygerConstants.ZCode;
import com.bravavik.android.toyger2.ToygerPresenter;

import faceverify.c;
import faceverify.f;
import faceverify.g;
import faceverify.i;
import faceverify.m;
import faceverify.w;
import faceverify.y;

import java.util.HashMap;
import java.util.Map;

public class FaceVerifyPresenter implements IPresenter {
    /**
     * Reset when the presenter initializes successfully; onFaceComplete logs the time since then
     * as the scan cost.
     */
    public long faceScanStartTime;
    /**
     * Set only in the constructor; onDestroy logs the time since then as the page's lifetime.
     */
    public long activityStartTime;
    /**
     * Incremented by cleanAndRetryFaceScan and compared against the configured limit in
     * checkRetryCount.
     */
    public int faceScanRetryCnt;
    public IDTFragment mBizFragment;
    public Activity mActivity;
    /**
     * Tip code that getPromptTitle maps to the photinus instruction text.
     */
    public static final int TG_TIPS_DO_PHOTIUS = 100;
    /**
     * Values for pageStatus. onCreate and each retry set STATUS_INIT, a pause that offers a retry
     * sets STATUS_PAUSE, and onStop sets STATUS_STOP.
     */
    public static int STATUS_PAUSE = 1;
    public static int STATUS_STOP = 2;
    public static int STATUS_INIT = 0;
    /**
     * Separator that sendErrorCode uses to join a code and its extra data and that onErrorCode
     * splits on; both places repeat the literal rather than using this constant.
     */
    public static final String CODE_SPLIT_SIGN = "~_~";
    public IDTFragment.ICloseCallBack closeCallBack;
    /**
     * Read by onResume to detect a return after onStop, by onPause to skip work once stopped, and
     * by cleanAndRetryFaceScan to decide whether the camera preview must be restarted.
     */
    public int pageStatus;
    public FrameLayout mCameraContainer;
    public FrameLayout mPhotinusContianer;
    public View mPhotinusView;
    public CameraSurfaceView mCameraSurfaceView;
    public ImageView mAvatarView;
    /**
     * Starts at -1, which no tip maps to, so the first updateUiShowAction call always posts a 914
     * message.
     */
    public int currentShowAction;
    /**
     * Replaced on every retryFaceScan. It is paused and resumed around message boxes and cleaned
     * up on pause, completion and destroy.
     */
    public CountdownUpdater mCountDown;
    /**
     * Handler(Callback) binds to the looper of the thread that runs the constructor, so the
     * countdown callbacks that re-post here reach the UI thread only if the presenter is built on
     * the main thread.
     */
    public final Handler uiControlHandler;
    /**
     * State that was active before a message box paused the scan; it is restored when the box is
     * dismissed.
     */
    public f prevWorkState;

    public FaceVerifyPresenter() {
        activityStartTime = System.currentTimeMillis();
        faceScanStartTime = System.currentTimeMillis();
        pageStatus = STATUS_INIT;

        currentShowAction = -1;
        faceScanRetryCnt = 0;
        prevWorkState = null;
        // Messages 903, 910 and 914 are posted by this class. The handler is also given to
        // ToygerPresenter.initialize, which may post any of the codes.
        uiControlHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 carries the tip code and arg2 the sound code, used to pick the prompt
                    // and action texts.
                    case 904:
                        showFaceTips(msg.arg1, msg.arg2, msg.peekData());
                        break;
                    // The two int arguments are widened to doubles for onCameraSizeChanged.
                    case 901:
                        onCameraSizeChanged(msg.arg1, msg.arg2);
                        break;
                    // obj is the code string, possibly followed by "~_~" and extra data.
                    case 903:
                        onErrorCode((String) msg.obj);
                        break;
                    case 910:
                        retryFaceScan();
                        break;
                    case 902:
                        onFaceComplete();
                        break;
                    case 911:
                        startPhotinus();
                        break;
                    case 912:
                        onChangePhotinusColor(msg.arg1);
                        break;
                    // Pauses the countdown so no timeout box appears, shows the downscaled face
                    // snapshot over the camera view, and tells the fragment that photinus ended
                    // and verification began.
                    case 913:
                        if (mCountDown != null) {
                            mCountDown.pause();
                        }
                        showAvatar(true);
                        mBizFragment.onPhotinusEnd();
                        mBizFragment.onVerifyBegin();
                        break;
                    // Posted, possibly delayed, by updateUiShowAction. A failing setUiShowAction
                    // is ignored, so currentShowAction is still updated.
                    case 914: {
                        ToygerFaceService faceService = ToygerPresenter.INSTANCE.faceService;
                        if (faceService != null) {
                            try {
                                faceService.setUiShowAction(msg.arg1);
                            } catch (Exception ignored) {
                            }
                        }
                        currentShowAction = msg.arg1;
                        break;
                    }
                    default:
                        break;
                }

                // Every message is reported as handled, including unknown codes.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Coming back after onStop means the user left the page, so it is treated as a back press
        // and ends with ZCODE_USER_BACK.
        if (pageStatus == STATUS_STOP) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack",
                    "type", "pressBackClose");
            sendErrorCode(ZCode.ZCODE_USER_BACK);
        }

    }

    @Override
    public void onPause() {
        // Once the page has stopped, or the singleton is in RET, FACE_COMPLETED or PHOTINUS, the
        // capture is left running. In any other state the preview and countdown are stopped and a
        // retry is offered.
        f presetVerifyStatus = ToygerPresenter.INSTANCE.state;
        if (pageStatus == STATUS_STOP) {

        } else if (f.RET == presetVerifyStatus
                || f.FACE_COMPLETED == presetVerifyStatus
                || f.PHOTINUS == presetVerifyStatus) {


        } else {
            // The hardware Camera is stopped directly, and any Throwable is swallowed so that
            // pausing never fails.
            if (this.mCameraSurfaceView != null) {
                ICameraInterface cameraInterface = this.mCameraSurfaceView.getCameraInterface();
                if (cameraInterface != null && cameraInterface.getCamera() != null) {
                    try {
                        android.hardware.Camera mCamera = cameraInterface.getCamera();
                        mCamera.stopPreview();
                    } catch (Throwable th) {
                    }
                }
            }
            if (mCountDown != null) {
                mCountDown.cleanup();
            }

            // checkRetryCount shows the out-of-retries box itself and returns false when the limit
            // is reached, so the retry box appears only while retries remain.
            if (checkRetryCount()) {
                showMessageBox(getString(R.string.dtf_message_box_title_operation_fail),
                        "", getString(R.string.dtf_message_box_btn_retry_ok), getString(R.string.dtf_message_box_btn_retry_exit),
                        new IDTFragmentCallBack.MessageBoxCallBack() {
                            @Override
                            public void onOK() {
                                cleanAndRetryFaceScan();
                            }

                            @Override
                            public void onCancel() {
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack",
                                        "type", "pressCloseButton");
                                sendErrorCode(ZCode.ZCODE_USER_BACK);
                            }
                        });
            }

            // STATUS_PAUSE tells cleanAndRetryFaceScan that the preview was stopped here and must
            // be started again.
            pageStatus = STATUS_PAUSE;
        }

    }

    @Override
    public void onStop() {
        pageStatus = STATUS_STOP;
        // Any open box is hidden on stop; if the page comes back, onResume ends it as a user back.
        mBizFragment.hideMessageBox();
    }

    @Override
    public void onDestroy() {
        // Tears down everything the scan put in the ToygerPresenter singleton. It stops the
        // countdown, releases the face service, drops frame buffers and the recycled face bitmap,
        // and nulls shared references.
        if (mCountDown != null) {
            mCountDown.cleanup();
        }
        ToygerFaceService mClientService = ToygerPresenter.INSTANCE.faceService;
        if (mClientService != null) {
            try {
                mClientService.release();
            } catch (Exception ignored) {
            }
        }

        // Both frame collections are cleared before the references they depend on are nulled.
        ToygerPresenter.INSTANCE.clearFrames(ToygerPresenter.INSTANCE.frameBuffer);
        ToygerPresenter.INSTANCE.clearFrames(ToygerPresenter.INSTANCE.videoFrames);
        Bitmap faceImage = ToygerPresenter.INSTANCE.faceBitmap;
        if (faceImage != null && !faceImage.isRecycled()) {
            faceImage.recycle();
            ToygerPresenter.INSTANCE.faceBitmap = null;
        }
        ToygerPresenter.INSTANCE.clearHandler();
        ToygerPresenter.INSTANCE.verifyContent = null;
        ToygerPresenter.INSTANCE.faceExtraBytes = null;
        ToygerPresenter.INSTANCE.uiListener = null;
        ToygerPresenter.INSTANCE.verifyFlow = null;
        ToygerPresenter.INSTANCE.cameraInterface = null;
        ToygerPresenter.INSTANCE.faceService = null;
        ToygerPresenter.INSTANCE.faceAttr = null;
        OssClientHelper.getInstance().release();
        // Logs the lifetime of the page in milliseconds as a string.
        String costTime = Long.toString(System.currentTimeMillis() - activityStartTime);
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "destroyToygerActivity",
                "timeCost", costTime);

        // With a null token this removes every pending message and posted Runnable, including
        // countdown updates re-posted from other threads.
        uiControlHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onViewAttach(IDTFragment bizFragment, Activity activity) {
        // onViewAttach installs the close callback on the fragment and starts scanning at once, so
        // the fragment's containers must already exist.
        mBizFragment = bizFragment;
        mActivity = activity;
        this.closeCallBack = this.getCloseCallBack();
        this.mBizFragment.setCloseCallBack(this.closeCallBack);
        initToyger();
    }

    @Override
    public void onCreate(IDTFragment bizFragment, Activity activity) {
        mBizFragment = bizFragment;
        mActivity = activity;
        // Only stores references and resets the status; scanning starts in onViewAttach.
        pageStatus = STATUS_INIT;
    }

    public void sendErrorCode(String code) {
        // A null extra makes the posted string the bare code.
        this.sendErrorCode(code, null);
    }

    @Override
    public boolean isViewActive() {
        return this.mBizFragment.isActive();
    }

    /**
     * Always consumes the back press. The fragment gets the first chance, an open message box
     * swallows the press, and otherwise the exit confirmation from the close callback is shown.
     */
    @Override
    public boolean onBackPressed() {
        if (this.mBizFragment.onBackPressed()) {
            return true;
        } else if (this.mBizFragment.hasShowMessageBox()) {
            return true;
        } else {
            if (this.closeCallBack == null) {
                this.closeCallBack = this.getCloseCallBack();
            }
            this.closeCallBack.onClose();
            return true;
        }
    }

    /**
     * Picks the action text from the sound code. Sound 0 yields the generic tip only when a tip is
     * present, sound 1 always yields it, 2 and 3 yield the left and right yaw texts, and any other
     * sound yields "". For example, (tip 4, sound 2) returns the left-yaw text.
     */
    public String getActionTitle(int tip, int sound) {
        String actionTips = "";
        switch (sound) {
            case 0:
                if (tip != 0) {
                    actionTips = getString(R.string.dtf_face_comm_tips_text);
                }
                break;
            case 2:
                actionTips = getString(R.string.dtf_static_message_left_yaw_liveness);
                break;
            case 3:
                actionTips = getString(R.string.dtf_static_message_right_yaw_liveness);
                break;
            case 1:
                actionTips = getString(R.string.dtf_face_comm_tips_text);
                break;
            default:
                break;
        }

        return actionTips;
    }

    /**
     * Maps the tip code to a prompt string. Codes 5 and 6 share the pitch text, and codes without
     * a case, such as 0, 13 or 16, return "".
     */
    public String getPromptTitle(int tip) {
        String tipsContent = "";
        switch (tip) {
            case 1:
                tipsContent = getString(R.string.dtf_no_face);
                break;
            case 2:
                tipsContent = getString(R.string.dtf_distance_too_far);
                break;
            case 3:
                tipsContent = getString(R.string.dtf_distance_too_close);
                break;
            case 4:
                tipsContent = getString(R.string.dtf_face_not_in_center);
                break;
            case 5:
            case 6:
                tipsContent = getString(R.string.dtf_bad_pitch);
                break;
            case 7:
                tipsContent = getString(R.string.dtf_is_moving);
                break;
            case 8:
                tipsContent = getString(R.string.dtf_bad_brightness);
                break;
            case 9:
                tipsContent = getString(R.string.dtf_bad_quality);
                break;
            case 10:
                tipsContent = getString(R.string.dtf_bad_eye_openness);
                break;
            case 11:
                tipsContent = getString(R.string.dtf_blink_openness);
                break;
            case 12:
                tipsContent = getString(R.string.dtf_stack_time);
                break;
            case 14:
                tipsContent = getString(R.string.dtf_left_yaw_guide);
                break;
            case 15:
                tipsContent = getString(R.string.dtf_right_yaw_guide);
                break;
            case TG_TIPS_DO_PHOTIUS:
                tipsContent = getString(R.string.dtf_topText_do_photinus);
                break;
        }
        return tipsContent;
    }


    public void showFaceTips(int tip, int sound, Bundle resultBundle) {
        String promptTitle = getPromptTitle(tip);
        String actionTitle = this.getActionTitle(tip, sound);
        // The prompt and action texts are sent together, then the same tip drives the show-action
        // update.
        this.mBizFragment.onFaceTipsUpdateFace(actionTitle, promptTitle);
        this.updateUiShowAction(tip);
    }

    /**
     * Runs once the engine reports a finished face. Preview and countdown are stopped first so no
     * timeout box appears during upload, then prepareSdk is called before uploadOss reads the face
     * bytes.
     */
    private void onFaceComplete() {
        long faceVerifyTimer = System.currentTimeMillis() - faceScanStartTime;
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status",
                "face completed", "scanCost", String.valueOf(faceVerifyTimer));
        stopPreview();
        if (mCountDown != null) {
            mCountDown.cleanup();
        }
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "uploadFaceImage", "status",
                "start upload face image");
        ToygerPresenter.INSTANCE.prepareSdk();
        uploadOss();
    }

    private void onErrorCode(String errorCode) {
        String errorToken = "";
        // split uses limit -1 so an empty trailing part is kept. For example, "A~_~B" gives code
        // "A" and token "B", and "A~_~" gives token "". Only the first two pieces are used.
        if (errorCode.contains("~_~")) {
            String[] results = errorCode.split("~_~", -1);
            errorCode = results[0];
            errorToken = results[1];
        }

        // An empty code, including one from an input like "~_~B", becomes ZCODE_SYSTEM_EXC.
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = ZCode.ZCODE_SYSTEM_EXC;
        }
        mBizFragment.onVerifyEnd();
        // Code "3003" always closes without a dialog, as does every code when showErrorDialog is
        // off.
        final boolean skipErrorBox = errorCode.equals("3003");
        if (!ToygerPresenter.INSTANCE.showErrorDialog || skipErrorBox) {
            sendResponseAndFinish(errorCode, errorToken);
        } else {
            // When a dialog is shown, OK finishes with an empty extra, so the token split off
            // above is not passed on. If no dialog was shown, the page finishes immediately.
            final String finalErrorCode = errorCode;
            boolean executed = showErrorMsgBox(errorCode, new IDTFragmentCallBack.MessageBoxCallBack() {
                @Override
                public void onOK() {
                    sendResponseAndFinish(finalErrorCode, "");
                }

                @Override
                public void onCancel() {

                }
            });
            if (!executed) {
                sendResponseAndFinish(errorCode, "");
            }
        }

    }

    /**
     * Sorts the code into three groups: network codes get the network box; Toyger init, liveness
     * and model-load codes get the system-error box; camera, OS-version and CPU codes get the
     * not-supported box. Each box has only an OK button. The method returns true whenever a group
     * matched and false for any other code, which then shows nothing.
     */
    public boolean showErrorMsgBox(String errorCode, IDTFragmentCallBack.MessageBoxCallBack callBack) {
        boolean consumed = false;
        if (!errorCode.equalsIgnoreCase(ZCode.ZCODE_NET_INIT_ERROR) && !errorCode.equalsIgnoreCase(ZCode.ZCODE_NET_OVER_RATE_LIMIT) &&
                !errorCode.equalsIgnoreCase(ZCode.ZCODE_NET_UPLOAD_IMAGE_ERROR) && !errorCode.equalsIgnoreCase(ZCode.ZCODE_NET_VERIFY_ERROR)
                && !errorCode.equalsIgnoreCase(ZCode.ZCODE_NETWORK_TIMEOUT) && !errorCode.equalsIgnoreCase(ZCode.ZCODE_NETWORK_ERROR)) {
            if (!errorCode.equalsIgnoreCase(ZCode.ZCODE_INIT_TOYGER_ERROR) && !errorCode.equalsIgnoreCase(ZCode.ZCODE_LIVENESS_ERROR)
                    && !errorCode.equalsIgnoreCase(ZCode.ZCODE_MODEL_LOAD_ERROR)) {
                if (errorCode.equalsIgnoreCase(ZCode.ZCODE_ERROR_CAMERA_NO_DEVICE) ||
                        errorCode.equalsIgnoreCase(ZCode.ZCODE_ERROR_CAMERA_OPEN_FAILED) ||
                        errorCode.equalsIgnoreCase(ZCode.ZCODE_ERROR_CAMERA_STREAM_ERROR) ||
                        errorCode.equalsIgnoreCase(ZCode.ZCODE_NO_FRANT_CAMERA) || errorCode.equalsIgnoreCase(
                        ZCode.ZCODE_OS_VERSION_LOW) || errorCode.equalsIgnoreCase(ZCode.ZCODE_UNSUPPORTED_CPU)) {
                    String title = getString(R.string.dtf_message_box_title_not_support);
                    String operate = getString(R.string.dtf_message_box_message_not_support);
                    String ok = getString(R.string.dtf_message_box_btn_ok_tip);
                    showMessageBox(title, operate, ok, null, callBack);
                    consumed = true;
                }
            } else {
                String title = getString(R.string.dtf_message_box_title_sys_error);
                String operate = getString(R.string.dtf_message_box_message_sys_error);
                String ok = getString(R.string.dtf_message_box_btn_ok_tip);
                showMessageBox(title, operate, ok, null, callBack);
                consumed = true;
            }
        } else {
            String title = getString(R.string.dtf_message_box_title_network);
            String operate = getString(R.string.dtf_message_box_message_network);
            String ok = getString(R.string.dtf_message_box_btn_ok_tip);
            showMessageBox(title, operate, ok, null, callBack);
            consumed = true;
        }

        return consumed;
    }

    public String getString(int resId) {
        // Needs mActivity, so it fails before onCreate or onViewAttach has run.
        return this.mActivity.getString(resId);
    }

    /**
     * Errors are never handled inline; they are queued as message 903 so onErrorCode always runs
     * on the handler's thread. For example, ("A", "B") posts "A~_~B", and ("A", null) posts "A".
     */
    public void sendErrorCode(String errorCode, String extraData) {
        Message msg = Message.obtain();
        msg.what = 903;
        msg.obj = extraData != null ? errorCode + "~_~" + extraData : errorCode;
        uiControlHandler.sendMessage(msg);
    }

    private void sendResponseAndFinish(String errorCode, String extraData) {
        // The code is logged and handed to the singleton before the Activity finishes.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerActivityClose", "errCode", errorCode);
        ToygerPresenter.INSTANCE.sendErrorCode(errorCode, extraData);
        mActivity.finish();
    }

    /**
     * Exit confirmation. OK ends with ZCODE_USER_BACK, and Cancel only dismisses, after which
     * showMessageBox's wrapper resumes the scan.
     */
    public IDTFragment.ICloseCallBack getCloseCallBack() {
        return new IDTFragment.ICloseCallBack() {
            @Override
            public void onClose() {
                if (FaceVerifyPresenter.this.showMessageBox(FaceVerifyPresenter.this.getString(R.string.dtf_message_box_title_exit_tip),
                        FaceVerifyPresenter.this.getString(R.string.dtf_message_box_message_exit_tip),
                        FaceVerifyPresenter.this.getString(R.string.dtf_message_box_btn_ok_tip),
                        FaceVerifyPresenter.this.getString(R.string.dtf_message_box_btn_cancel_tip), new IDTFragmentCallBack.MessageBoxCallBack() {
                            @Override
                            public void onOK() {
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO,
                                        "userBack",
                                        "type", "pressCloseButton");
                                FaceVerifyPresenter.this.sendErrorCode(ZCode.ZCODE_USER_BACK);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })) {

                    // Runs only when the confirmation box was actually shown: it calls g.k.a and
                    // g.k.c and resets the face service, ignoring any exception from reset.
                    g.k.a();
                    g.k.c();
                    ToygerFaceService mClientService = ToygerPresenter.INSTANCE.faceService;
                    if (mClientService != null) {
                        try {
                            mClientService.reset();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Shows at most one box at a time and returns false if one is already open or the fragment
     * refuses to show it. A shown box pauses the scan. Either button resumes it before running the
     * caller's callback, so a follow-up such as cleanAndRetryFaceScan sees the restored state.
     */
    public boolean showMessageBox(String title, String content,
                                  String okText, String cancelText, final IDTFragmentCallBack.MessageBoxCallBack externalCallBack) {
        if (this.mBizFragment.hasShowMessageBox()) {
            return false;
        } else if (this.mBizFragment.onMessageBoxShow(title, content, okText, cancelText, new IDTFragmentCallBack.MessageBoxCallBack() {
            @Override
            public void onOK() {
                FaceVerifyPresenter.this.pauseFaceScanProcess(false);
                if (externalCallBack != null) {
                    externalCallBack.onOK();
                }

            }

            @Override
            public void onCancel() {
                FaceVerifyPresenter.this.pauseFaceScanProcess(false);
                if (externalCallBack != null) {
                    externalCallBack.onCancel();
                }

            }
        })) {
            this.pauseFaceScanProcess(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * When pausing while the singleton is already in PAUSE, only the countdown is paused and
     * prevWorkState is left alone, so the state saved earlier is not overwritten with PAUSE.
     * Resuming restores whatever swapState returned when the pause began.
     */
    private void pauseFaceScanProcess(boolean isPause) {
        if (isPause && ToygerPresenter.INSTANCE.state == f.PAUSE) {
            if (mCountDown != null) {
                mCountDown.pause();
            }

        } else if (isPause) {

            if (mCountDown != null) {
                mCountDown.pause();
            }
            this.prevWorkState = ToygerPresenter.INSTANCE.swapState(f.PAUSE);
        } else {
            if (mCountDown != null) {
                mCountDown.resume();
            }
            ToygerPresenter.INSTANCE.swapState(this.prevWorkState);
        }
    }

    /**
     * Idempotent: an existing surface view returns true right away. The avatar ImageView is added
     * after the surface view so it sits on top, and it stays hidden until showAvatar(true).
     * Returns false when the fragment has no camera container.
     */
    public boolean initCameraView() {
        if (this.mCameraSurfaceView != null) {
            return true;
        } else {
            this.mCameraContainer = this.mBizFragment.getCameraContainer();
            if (this.mCameraContainer == null) {
                return false;
            } else {
                this.mCameraContainer.setVisibility(View.VISIBLE);
                this.mCameraSurfaceView = new CameraSurfaceView(this.mActivity, null);
                this.mAvatarView = new ImageView(this.mActivity, null);
                this.mAvatarView.setVisibility(View.GONE);
                this.mAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.mCameraContainer.addView(this.mCameraSurfaceView, mlp);
                mlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.mCameraContainer.addView(this.mAvatarView, mlp);
                return true;
            }
        }
    }

    /**
     * Same pattern as initCameraView: it creates the full-size colour view once and returns false
     * when the fragment has no photinus container.
     */
    public boolean initPhotinusView() {
        if (mPhotinusView != null) {
            return true;
        } else {
            mPhotinusContianer = this.mBizFragment.getPhotinusContainer();
            if (mPhotinusContianer == null) {
                return false;
            } else {
                mPhotinusContianer.setVisibility(View.VISIBLE);
                mPhotinusView = new View(mActivity, null);

                FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mPhotinusContianer.addView(mPhotinusView, mlp);
                return true;
            }
        }
    }

    public void startPhotinus() {
        // The result of initPhotinusView is not checked; without a container,
        // onChangePhotinusColor only forwards colours to the fragment.
        initPhotinusView();
        mBizFragment.onPhotinusBegin();
    }

    /**
     * The colour goes both to the local full-screen view, if it exists, and to the fragment.
     */
    public void onChangePhotinusColor(int color) {
        if (mPhotinusView != null) {
            mPhotinusView.setBackgroundColor(color);
        }

        mBizFragment.onPhotinusColorUpdate(color);

    }

    /**
     * Expects initCameraView to have succeeded, because mCameraSurfaceView is used without a null
     * check. The ToygerPresenter is installed as the camera callback, so preview frames go to the
     * singleton.
     */
    public void startPreview() {
        showAvatar(false);
        ToygerPresenter toyger = ToygerPresenter.INSTANCE;

        if (toyger != null) {
            this.mCameraSurfaceView.setVisibility(View.VISIBLE);
            i.a = 600;

            mCameraSurfaceView.init(mActivity, true, true, null);
            mCameraSurfaceView.setCameraCallback(toyger);
        }
        mBizFragment.onCameraPreviewBegin();
    }

    /**
     * The fragment is told the preview ended even when no camera interface exists.
     */
    public void stopPreview() {
        ICameraInterface cameraInterface = null;
        if (this.mCameraSurfaceView != null) {
            cameraInterface = this.mCameraSurfaceView.getCameraInterface();
        }

        if (cameraInterface != null) {
            cameraInterface.stopPreview();
        }

        this.mBizFragment.onCameraPreviewEnd();
    }

    public void onCameraSizeChanged(double proportion, double ePro) {
        // Ignored until the surface view exists. Clearing the background makes the preview visible
        // once its size is known.
        if (this.mCameraSurfaceView != null) {
            this.mBizFragment.onCameraSizeChanged(proportion, ePro);
            this.mCameraSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shows a reduced copy of the singleton's face bitmap. Width and height are divided by 6 and
     * the canvas is scaled by the same factor (0.16666667), so a 720x1280 frame gives a 120x213
     * bitmap. Flag 2 is Paint.FILTER_BITMAP_FLAG.
     */
    private void showAvatar(boolean visiable) {
        if (this.mAvatarView != null) {
            if (!visiable) {
                this.mAvatarView.setVisibility(View.GONE);
            } else {
                this.mAvatarView.setVisibility(View.VISIBLE);
                Bitmap b = null;
                Bitmap bitmap = ToygerPresenter.INSTANCE.faceBitmap;
                if (bitmap != null) {
                    try {
                        int newWidth = (int) ((float) bitmap.getWidth() / 6.0F);
                        int newHeight = (int) ((float) bitmap.getHeight() / 6.0F);
                        b = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(b);
                        canvas.scale(0.16666667F, 0.16666667F);
                        Paint paint = new Paint();
                        paint.setFlags(2);
                        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                        // The scaled bitmap is passed through c.a before display. If an
                        // OutOfMemoryError hits before b is first assigned, the view keeps its
                        // previous image.
                        b = c.a(b, 1, true);
                    } catch (OutOfMemoryError ignored) {
                    }
                }

                if (b != null) {
                    this.mAvatarView.setImageBitmap(b);
                }
            }
        }

    }

    /**
     * Maps tip to action: 0 keeps the current action, 17→5, 11→1, 14→2, 15→3, and any other tip
     * gives 0.
     */
    private void updateUiShowAction(int tip) {
        int showAction = 0;
        switch (tip) {
            case 0:
                showAction = this.currentShowAction;
                break;
            case 17:
                showAction = 5;
                break;
            case 11:
                showAction = 1;
                break;
            case 14:
                showAction = 2;
                break;
            case 15:
                showAction = 3;
        }

        // Posts only on a change and first drops any pending 914, so just the latest action is
        // delivered. Non-zero actions wait 100 ms and 0 goes out at once. For example, tip 14 then
        // tip 3 sends 2, then cancels it if still pending and sends 0 immediately.
        if (this.currentShowAction != showAction) {
            this.currentShowAction = showAction;
            uiControlHandler.removeMessages(914);
            Message msg = Message.obtain(uiControlHandler);
            msg.what = 914;
            msg.arg1 = currentShowAction;
            uiControlHandler.sendMessageDelayed(msg, msg.arg1 == 0 ? 0L : 100L);
        }

    }

    private void cleanAndRetryFaceScan() {
        // Only a pause from onPause stopped the hardware preview, so only then is it started
        // again.
        if (this.pageStatus == STATUS_PAUSE && this.mCameraSurfaceView != null) {
            ICameraInterface cameraInterface = this.mCameraSurfaceView.getCameraInterface();
            if (cameraInterface != null && cameraInterface.getCamera() != null) {
                try {
                    android.hardware.Camera mCamera = cameraInterface.getCamera();
                    mCamera.startPreview();
                } catch (Throwable th) {
                }
            }
        }

        this.pageStatus = STATUS_INIT;
        c.c();
        // The log shows the count before the increment, while retry and onRetry receive the new
        // value; on the first retry the log says 0 and retry(1) is called.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status",
                "time out, user retry:" + this.faceScanRetryCnt + g.k.b());
        ++this.faceScanRetryCnt;
        g.k.a();
        g.k.c();

        ToygerFaceService mClientService = ToygerPresenter.INSTANCE.faceService;
        if (mClientService != null) {
            try {
                mClientService.retry(faceScanRetryCnt);
            } catch (Exception ignored) {
            }
        }
        this.mBizFragment.onRetry(this.faceScanRetryCnt);
        // Message 910 runs retryFaceScan on the handler thread, which starts a fresh countdown.
        this.uiControlHandler.sendEmptyMessage(910);
    }

    public void retryFaceScan() {
        m verifyConfig = ToygerPresenter.INSTANCE.getVerifyConfig();
        // The countdown length comes from getColl().g. It falls back to 20 seconds when the config
        // or collection is missing or the value is zero or negative.
        int countTime = verifyConfig == null || verifyConfig.getColl() == null ? 0 : verifyConfig.getColl().g;
        if (countTime <= 0) {
            countTime = 20;
        }

        final int finalCountTime = countTime;
        this.mCountDown = CountdownUpdater.startCountDown(countTime, new CountdownUpdater.Callback() {
            @Override
            public void onCountDownUpdate(final int second) {
                // Countdown callbacks may arrive off the main thread; they re-post themselves to
                // uiControlHandler so the fragment is touched only on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    FaceVerifyPresenter.this.uiControlHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCountDownUpdate(second);
                        }
                    });
                } else {
                    FaceVerifyPresenter.this.mBizFragment.onTimeChanged(second, finalCountTime);
                }
            }

            @Override
            public void onCountdownCompleted() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    FaceVerifyPresenter.this.uiControlHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCountdownCompleted();
                        }
                    });
                } else if (FaceVerifyPresenter.this.checkRetryCount()) {
                    int title = R.string.dtf_message_box_title_retry_face_scan;
                    if (FaceVerifyPresenter.this.pageStatus != FaceVerifyPresenter.STATUS_INIT) {
                        title = R.string.dtf_message_box_title_operation_fail;
                    }

                    String content = FaceVerifyPresenter.this.getString(title);
                    String operate = FaceVerifyPresenter.this.getString(R.string.dtf_message_box_message_retry_face_scan);
                    String ok = FaceVerifyPresenter.this.getString(R.string.dtf_message_box_btn_retry_ok);
                    String close = null;
                    FaceVerifyPresenter.this.showMessageBox(content,
                            operate, ok, close, new IDTFragmentCallBack.MessageBoxCallBack() {
                                @Override
                                public void onOK() {
                                    FaceVerifyPresenter.this.cleanAndRetryFaceScan();
                                }

                                @Override
                                public void onCancel() {
                                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status",
                                            "time out, user back");
                                    FaceVerifyPresenter.this.sendErrorCode(ZCode.ZCODE_OVER_TIME);
                                }
                            });
                }
            }
        });

    }

    /**
     * Returns false without any UI once the face is completed or photinus is running. Otherwise
     * the limit is 4 unless getColl().a overrides it. With a limit of 4, counts 0–3 return true,
     * and at 4 the timeout box is shown and false is returned; its OK ends with ZCODE_OUT_TIME.
     */
    public boolean checkRetryCount() {
        f stage = ToygerPresenter.INSTANCE.state;
        if (f.FACE_COMPLETED == stage || f.PHOTINUS == stage) {
            return false;
        } else {
            int retryCount = 4;
            m verifyConfig = ToygerPresenter.INSTANCE.getVerifyConfig();
            if (verifyConfig != null && verifyConfig.getColl() != null) {
                retryCount = verifyConfig.getColl().a;
            }

            if (this.faceScanRetryCnt >= retryCount) {
                String title = this.getString(R.string.dtf_message_box_title_retry_face_scan_time_out);
                String operate = this.getString(R.string.dtf_message_box_message_retry_face_scan_time_out);
                String ok = this.getString(R.string.dtf_message_box_message_btn_retry_ok_time_out);
                String close = null;
                this.showMessageBox(title, operate, ok, close, new IDTFragmentCallBack.MessageBoxCallBack() {
                    @Override
                    public void onOK() {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan",
                                "status", "time out, not success");
                        sendErrorCode(ZCode.ZCODE_OUT_TIME);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return false;
            } else {
                return true;
            }
        }
    }

    public void initToyger() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "start preview");
        c.a(0xFF4D5FD5, null);
        // The camera view and preview are set up first because initialize needs the surface's
        // camera interface. Without a camera container the surface view stays null and the page
        // ends with ZCODE_INIT_TOYGER_ERROR.
        ToygerPresenter mToygerPresenter = ToygerPresenter.INSTANCE;
        if (mToygerPresenter != null) {
            if (this.initCameraView()) {
                this.startPreview();
            }
            boolean initSuccess = false;
            if (this.mCameraSurfaceView != null) {
                initSuccess = mToygerPresenter.initialize(this.mActivity, this.uiControlHandler, this.mCameraSurfaceView.getCameraInterface());
            }

            if (!initSuccess) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status",
                        "init toyger presenter fail");
                this.sendErrorCode(ZCode.ZCODE_INIT_TOYGER_ERROR);
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status",
                        "faceScan init Success");
                // A successful init resets the retry count and scan timer, then starts the first
                // countdown.
                this.faceScanRetryCnt = 0;
                this.faceScanStartTime = System.currentTimeMillis();
                this.retryFaceScan();
            }
        }
    }

    /**
     * Missing face bytes end with ZCODE_FACE_IMAGE_ERROR and a missing OSS config ends with
     * ZCODE_NET_INIT_ERROR. Otherwise the helper is initialized, files are queued, and the upload
     * starts.
     */
    public void uploadOss() {
        final byte[] faceImageByte = ToygerPresenter.INSTANCE.getFaceTokenBytes();
        if (faceImageByte == null) {
            this.sendErrorCode(ZCode.ZCODE_FACE_IMAGE_ERROR);
        } else {
            OSSConfig ossConfig = ToygerPresenter.INSTANCE.ossConfig;
            if (ossConfig == null) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "uploadFaceImage", "status",
                        "false", "errMsg", "ossConfig is invalid")
                ;
                this.sendErrorCode(ZCode.ZCODE_NET_INIT_ERROR);
            } else {
                final OssClientHelper helper = OssClientHelper.getInstance();
                helper.init();
                generateOSSContent(faceImageByte, ossConfig);

                helper.startUploadFiles(ToygerPresenter.INSTANCE.appContext, ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret,
                        ossConfig.SecurityToken, new OssClientHelper.OssClientUploadListener() {
                            @Override
                            public boolean onUploadSuccess(int uploadIdx, String objectKey, String fileName) {
                                return true;
                            }

                            @Override
                            public boolean onUploadError(int uploadIdx, String objectKey, String fileName, String errMsg) {
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ossUploadFileError",
                                        "idx", "" + uploadIdx, "fileName", fileName, "errMsg", errMsg);
                                // An InvalidAccessKeyId error also posts ZCODE_OSS_TOKEN_INVALID;
                                // other errors are only logged, and onFinish is still relied on to
                                // continue.
                                if ("InvalidAccessKeyId".equalsIgnoreCase(errMsg)) {
                                    sendErrorCode(ZCode.ZCODE_OSS_TOKEN_INVALID);
                                }
                                return false;
                            }

                            @Override
                            public void onFinish(int successCount, int size) {
                                onOSSUploadFinish(successCount, size);
                            }
                        });
            }
        }
    }

    /**
     * Queues files under fixed slots: 0 for the face image, 1 and 2 for photinus data, and 5 for
     * the capture video. generateVerifyContent looks up the uploaded names by the same slot
     * numbers, so the two must stay in step.
     */
    public void generateOSSContent(byte[] faceImageByte, OSSConfig ossConfig) {
        // 添加人脸截图
        OssClientHelper.getInstance().addUploadFile(0, ossConfig.BucketName,
                ossConfig.FileNamePrefix + "_0.jpeg", faceImageByte);

        // 添加 photinus 数据和视频
        if (ToygerPresenter.INSTANCE.usePhotinus) {
            byte[] depthContent = AssetReader.readFileContent(ToygerPresenter.INSTANCE.depthFilePath);
            byte[] colorContent = AssetReader.readFileContent(ToygerPresenter.INSTANCE.colorFilePath);

            // If either photinus file cannot be read, usePhotinus is cleared so
            // generateVerifyContent leaves both photinus paths empty.
            if (depthContent == null || colorContent == null) {
                ToygerPresenter.INSTANCE.usePhotinus = false;
            } else {
                // The content read from depthFilePath is uploaded as the "colorinfo" json and the
                // content from colorFilePath as the "colorvideo" mp4.
                OssClientHelper.getInstance().addUploadFile(1, ossConfig.BucketName,
                        AssetReader.genOssFileName(ossConfig.FileNamePrefix, "colorinfo", "json"), depthContent);
                OssClientHelper.getInstance().addUploadFile(2, ossConfig.BucketName,
                        AssetReader.genOssFileName(ossConfig.FileNamePrefix, "colorvideo", "mp4"), colorContent);
            }
        }

        // 添加截图视频
        String videoFile = ToygerPresenter.INSTANCE.videoPath;
        if (ToygerPresenter.INSTANCE.collectingVideo) {
            if (videoFile != null && !TextUtils.isEmpty(videoFile)) {
                byte[] videoContent = AssetReader.readFileContent(videoFile);
                // Content must be longer than 2 bytes so both header bytes can be checked.
                if (videoContent != null && videoContent.length > 2) {
                    String extName = "mp4";
                    // a "PK" header marks a zip archive
                    if (videoContent[0] == 'P' && videoContent[1] == 'K') {
                        extName = "zip";
                    }
                    OssClientHelper.getInstance().addUploadFile(5, ossConfig.BucketName,
                            AssetReader.genOssFileName(ossConfig.FileNamePrefix, "verifyvideo", extName), videoContent);
                }
            }

        }
    }

    /**
     * Verification proceeds even when some uploads failed, and then ossErrorRetry is true. For
     * example, 3 of 3 uploaded gives false, while 2 of 3 gives true.
     */
    public void onOSSUploadFinish(int successCount, int size) {
        if (successCount == size) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ossUploadFileSuccess", "count", "" + size);
            onFilesUploadSuccess(false);
        } else {
            onFilesUploadSuccess(true);
        }
    }

    public void onFilesUploadSuccess(boolean ossErrorRetry) {
        ValidateParams params = this.generateVerifyContent();
        // Each outcome is turned into a code and sent through sendErrorCode. onNextVerify sends
        // the retry count as the code with the message as extra data, onValidateFail prefixes the
        // sub-code, and onServerError forwards the server's code unchanged.
        y callback = new y() {

            @Override
            public void onSuccess() {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netVerifyRes",
                        "status", "success", "verify", "success");
                sendErrorCode(ZCode.ZCODE_NET_VERIFY_SUCCESS);
            }

            public void onNextVerify(int retry, String errorMessage) {
                sendErrorCode(retry + "", errorMessage);
            }

            @Override
            public void onValidateFail(String retCodeSub, String retMessageSub, String srvAddInfo) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netVerifyRes",
                        "status", "success", "verify", "false",
                        "msg", "Face Compare onValidateFail, " + "retCodeSub=" + retCodeSub + " retMessageSub=" + retMessageSub + " srvRes=" + srvAddInfo);
                sendErrorCode(ZCode.ZCODE_VERIFY_FAIL_PREFIX + retCodeSub);
            }

            @Override
            public void onError(String err, String errMessage) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netVerifyRes",
                        "status", "fail", "msg",
                        "Face Compare onError, code=" + err + " errMsg=" + errMessage);
                w.c.a(err);
                sendErrorCode(ZCode.ZCODE_NET_VERIFY_ERROR);
            }

            @Override
            public void onServerError(String err, String errMessage) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netVerifyRes",
                        "status", "fail", "msg",
                        "Server Internal onError, code=" + err + " errMsg=" + errMessage);
                sendErrorCode(err);
            }
        };

        // The params, the retry flag and the callback are passed under these fixed keys.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("validateParams", params);
        paramMap.put("ossErrorRetry", ossErrorRetry);
        paramMap.put("zimValidateCallback", callback);

        w.c.zimValidate(paramMap, (APICallback) paramMap.get("callback"));
    }

    public ValidateParams generateVerifyContent() {
        String zimId = ToygerPresenter.INSTANCE.bizToken;
        ToygerFaceAttr faceAttr = ToygerPresenter.INSTANCE.faceAttr;
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "startNetVerify",
                "status", "start net verify");
        String innerVideoFile = "";
        String innerVideoFileMd5 = "";
        // The video name and MD5 are filled only when video was collected and a path exists;
        // otherwise both stay "".
        if (ToygerPresenter.INSTANCE.collectingVideo) {
            if (!TextUtils.isEmpty(ToygerPresenter.INSTANCE.videoPath)) {
                innerVideoFileMd5 = AssetReader.getFileMd5(ToygerPresenter.INSTANCE.videoPath);
                innerVideoFile = OssClientHelper.getInstance().getUploadFileName(5);
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "makeVideo",
                        "status", "true");
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "makeVideo",
                        "status", "false");
            }
        }
        OSSConfig ossConfig = ToygerPresenter.INSTANCE.ossConfig;
        // Photinus paths are prefixed with "/bucket/" while the face and video names are not. For
        // example, bucket "b" and file "n" give "/b/n", and without an OSS config the prefix is
        // just "/".
        String bucketIdUrl = "/";
        if (ossConfig != null) {
            bucketIdUrl = "/" + ossConfig.BucketName + "/";
        }


        String ossFaceFile = OssClientHelper.getInstance().getUploadFileName(0);
        String ossDepthFile = "";
        String ossColorFile = "";
        if (ToygerPresenter.INSTANCE.usePhotinus) {
            ossDepthFile = bucketIdUrl + OssClientHelper.getInstance().getUploadFileName(1);
            ossColorFile = bucketIdUrl + OssClientHelper.getInstance().getUploadFileName(2);
        }
        OCRInfo ocrInfo = ToygerPresenter.INSTANCE.ocrInfo;
        ValidateParams params = new ValidateParams();
        byte[] faceImageData = ToygerPresenter.INSTANCE.getFaceTokenBytes();
        // Collects the singleton's capture results and the uploaded file names into one request
        // object. The public key is read from the app assets each time.
        params.setZimId(zimId).setContext(ToygerPresenter.INSTANCE.appContext)
                .setPubKey(AssetReader.readAssetsFile(ToygerPresenter.INSTANCE.appContext, "bid-log-key-public.key"))
                .setMetaInfo(ToygerPresenter.INSTANCE.ocrText)
                .setUploadFaceImageMd5(ToygerPresenter.INSTANCE.faceLabel)
                .setProtocolContent(ToygerPresenter.INSTANCE.verifyFlow != null ? ToygerPresenter.INSTANCE.verifyFlow.c : null)
                .setOssVerifyVideo(innerVideoFile).setOssVerifyVideoMd5(innerVideoFileMd5)
                .setOssFaceFile(ossFaceFile)
                .setOssPhotinusMetaFile(ossDepthFile)
                .setOssPhotinusVideoFile(ossColorFile)
                .setFaceImage(
                        faceImageData != null && faceImageData.length != 0 ? BitmapFactory.decodeByteArray(faceImageData, 0, faceImageData.length) : null).setFaceImage(ToygerPresenter.INSTANCE.getFaceTokenBytes())
                .setFaceAttr(faceAttr).setOcrInfo(ocrInfo).setDeviceToken(ToygerPresenter.INSTANCE.errorMessage).setOcrFrontBitmap(ToygerPresenter.INSTANCE.cachedFrameBytes)
                .setVerifyContent(ToygerPresenter.INSTANCE.verifyContent).setVerifyContentSig(ToygerPresenter.INSTANCE.faceExtraBytes)
                .setFaceInfo(ToygerPresenter.INSTANCE.verifyResult);
        return params;
    }


}
