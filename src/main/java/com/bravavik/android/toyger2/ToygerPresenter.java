/*
 * Runs one face-capture session: camera preview frames go to a face-analysis service, and results,
 * prompts and errors go back to the UI as handler messages. A single shared instance holds all
 * session state. initialize must run first: it resets the previous session, creates the face
 * service and fills the config map. That map is pushed to the service on the first preview frame.
 * While capturing, frames feed both the analysis service and an optional rolling video buffer.
 * After a face is captured, either a photinus recording step runs first or video encoding starts
 * at once, and both paths end by sending message code 902.
 */
package com.bravavik.android.toyger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTRetCallback;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.camera.ICameraCallback;
import com.dtf.face.camera.ICameraInterface;
import com.dtf.face.config.DeviceSetting;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordLevel;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.network.model.OCRInfo;
import com.dtf.face.photinus.OnVideoWriteListener;
import com.dtf.face.photinus.PhotinusCallbackListener;
import com.dtf.face.ui.toyger.IPresenter;
import com.dtf.toyger.base.ToygerAttr;
import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFaceAttr;
import com.dtf.toyger.base.algorithm.TGFaceState;
import com.dtf.toyger.base.algorithm.TGFrame;
import com.dtf.toyger.base.algorithm.ToygerCameraConfig;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceCallback;
import com.dtf.toyger.base.face.ToygerFaceService;
import com.dtf.toyger.base.face.ToygerFaceState;
import com.bravavik.android.camera.PreviewFrame;
import com.bravavik.android.photinus.ColorFrame;
import com.bravavik.android.photinus.PhotinusRecorder;
import com.bravavik.android.photinus.VideoConfig;
import com.bravavik.android.photinus.VideoWriter;
import com.bravavik.android.toyger2.ToygerConstants.ZCode;
import com.bravavik.android.utils.AssetReader;
import com.bravavik.android.utils.FileHelper;

import faceverify.c;
import faceverify.f;
import faceverify.f1;
import faceverify.g;
import faceverify.m;
import faceverify.q;
import faceverify.r;
import faceverify.s;
import faceverify.u;
import faceverify.w;
import faceverify.y0;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ToygerPresenter implements ICameraCallback, ToygerFaceCallback {
    public Context appContext;

    /**
     * Shared instance; the nested callbacks and several methods read and write fields through it
     * rather than through their own reference.
     */
    public static ToygerPresenter instance = new ToygerPresenter();
    // 验证流程类
    public q verifyFlow;
    public NetworkEnv networkEnv;
    public OSSConfig ossConfig;
    public WishConfig wishConfig;

    public f state = f.INIT;
    //串行执行用
    public AtomicBoolean processing = new AtomicBoolean(false);
    /**
     * Set after the first preview frame pushes configMap to the face service, so the config is
     * sent once per initialize, even when it fails.
     */
    public boolean configApplied = false;
    /**
     * Kept across sessions; initialize only overwrites its keys and never clears it.
     */
    public Map<String, Object> configMap = new HashMap<>();
    /**
     * Frames chosen for the video, kept to at most 40 by trimming the oldest whenever frameBuffer
     * is merged in.
     */
    public ArrayList<PreviewFrame> videoFrames;
    /**
     * Rolling preview frames captured while video collection is on; merged into videoFrames at
     * certain events.
     */
    public ArrayList<PreviewFrame> frameBuffer;
    public boolean collectingVideo = false;

    public boolean usePhotinus = false;
    public boolean photinusFullFrame = true;
    public int photinusQuality = 0;
    /**
     * True only between face capture and the photinus files being ready; while it is true,
     * onPreviewFrame hands frames to appendFrame instead of analysis.
     */
    public boolean photinusActive = false;
    public String depthFilePath;
    public String colorFilePath;
    /**
     * Makes appendFrame start the recorder with the size of the first frame it sees.
     */
    public boolean firstFrame = true;
    public PhotinusRecorder photinusRecorder;
    /**
     * Camera view rotation captured when photinus starts and stamped on every ColorFrame added
     * afterwards.
     */
    public int cameraRotation;
    /**
     * Set when photinus starts; onFilesReady subtracts it to log the elapsed time.
     */
    public Long startTimeMillis;
    public String bizToken;
    public byte[] faceTokenBytes;
    public String faceLabel;
    public ToygerFaceAttr faceAttr;
    /**
     * 直接人脸抓拍返回
     */
    public byte[] faceBytes;
    /**
     * 获取视频字节
     */
    public byte[] cachedVideoBytes;
    /**
     * 视频文件
     */
    public String videoPath;
    public byte[] cachedFrameBytes;
    /**
     * 扩展字段
     */
    public byte[] faceExtraBytes;


    public Bitmap faceBitmap;

    public boolean enableFlag;

    //控制摄像头相关操作的接口
    public ICameraInterface cameraInterface;

    public ToygerFaceService faceService;

    //message handler
    public Handler handler;

    // 核身sdk提供的ui组件
    public Class<? extends IDTFragment> uiFragmentClass;
    //UI类提供的回调
    public IDTUIListener uiListener;
    public Class<? extends IPresenter> presenterClass;
    public Bundle bundle;


    // 结果类
    public f1 verifyResult;
    // 结果回调接口
    public IDTRetCallback retCallback;

    public String ocrText = null;
    public OCRInfo ocrInfo = null;


    /**
     * error code
     */
    public String errorCode;
    /**
     * error message
     */
    public String errorMessage;

    public Class<? extends IDTFragment> fragmentClass;


    /**
     * Returns the stored token bytes, or null when none have been received since the last error
     * callback cleared them.
     */
    public byte[] getFaceTokenBytes() {
        if (faceTokenBytes != null) {
            return faceTokenBytes;
        } else {
            return null;
        }
    }


    /**
     * Synchronized with clearHandler, so the null check and the send cannot interleave with the
     * handler being cleared; once cleared, the message is dropped.
     */
    public final synchronized void sendMessageCode(int resultCode) {
        if (handler != null) {
            handler.sendEmptyMessage(resultCode);
        }
    }


    public final synchronized void sendMessage(Message yMessage) {
        if (handler != null) {
            handler.sendMessage(yMessage);
        }
    }

    public final synchronized void postTask(Runnable yRun) {
        if (handler != null) {
            handler.post(yRun);
        }
    }

    /**
     * Reads a bundled key file from the app assets; the result goes into configMap under pubkey.
     */
    public String readPublicKey() {
        return AssetReader.readAssetsFile(this.appContext, "bid-log-key-public.key");
    }

    /**
     * True only when there is a config, its first device setting is not set to auto camera, and
     * that setting's camera ID is 0; any other case, including an empty settings array, gives
     * false.
     */
    public final boolean isFrontCamera() {
        m clientCfg = getVerifyConfig();
        if (clientCfg == null)
            return false;

        DeviceSetting[] settings = clientCfg.getDeviceSettings();

        if (settings.length > 0) {
            DeviceSetting theSetting = settings[0];
            if (null != theSetting && !theSetting.isCameraAuto()) {
                if (theSetting.getCameraID() == 0)
                    return true;
            }
        }

        return false;
    }


    /**
     * Result is a constant true; callers get no failure signal from this method.
     */
    public boolean prepareSdk() {
        w.c.a();
        return true;
    }

    /**
     * Scans the SDK action list and returns true on the first entry whose b field equals ocr
     * ignoring case; a null or empty list gives false.
     */
    public boolean hasOcrAction() {
        m clientCfg = getVerifyConfig();
        if (clientCfg == null) {
            return false;
        }

        ArrayList<s> actionList = clientCfg.getSdkActionList();
        if (actionList != null && actionList.size() > 0) {
            for (s theAction : actionList) {
                if ("ocr".equalsIgnoreCase(theAction.b)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles the outcome of video encoding; both outcomes end with the cached frames cleared and
     * code 902 sent.
     */
    public static final class VideoWriteCallback implements OnVideoWriteListener {
        public ToygerPresenter toygerPresenter;

        public VideoWriteCallback(ToygerPresenter presenter) {
            toygerPresenter = presenter;
        }

        /**
         * A usable result needs a non-null Uri with a non-empty path; anything else falls through
         * to the error handling with videoPath reset.
         */
        @Override
        public void onVideoWriteSuccess(Uri result) {
            String videoPath = null;
            if (result != null) {
                videoPath = result.getPath();
                if (!TextUtils.isEmpty(videoPath)) {
                    ToygerPresenter.instance.videoPath = videoPath;
                    cleanVideoData();
                    toygerPresenter.sendMessageCode(902);
                    return;
                }
            }
            // 如果打包失败，生成zip
            ToygerPresenter.instance.videoPath = null;
            onVideoWriteError(videoPath);
        }

        @Override
        public void onVideoWriteError(String s) {
            if (this.toygerPresenter.cameraInterface != null) {
                int rotation = this.toygerPresenter.getRotationAngle();
                int width = this.toygerPresenter.cameraInterface.getColorWidth();
                int height = this.toygerPresenter.cameraInterface.getColorHeight();

                this.toygerPresenter.saveVideoZip(width, height, rotation);
            } else {
                ToygerPresenter.instance.videoPath = null;
            }
            // 清理缓存的视频
            cleanVideoData();
            this.toygerPresenter.sendMessageCode(902);
        }

        /**
         * Empties both frame lists but keeps the list objects, so later appends still work.
         */
        public void cleanVideoData() {
            // 清理缓存的视频
            if (this.toygerPresenter.videoFrames != null) {
                this.toygerPresenter.videoFrames.clear();
            }
            if (this.toygerPresenter.frameBuffer != null) {
                this.toygerPresenter.frameBuffer.clear();
            }
        }
    }

    /**
     * Ends capture and encodes the collected frames off the UI thread. The merge posted by
     * handleVideoEvent(902) is queued on the handler before the encoding task, so the worker
     * thread starts after videoFrames has been filled from frameBuffer. Without a handler nothing
     * is encoded, but the state still moves to FACE_COMPLETED.
     */
    public void startVideoEncoding() {
        if (handler != null) {
            handleVideoEvent(902);
            // 视频编码异步执行
            postTask(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The handler may have been cleared between posting and running; in
                            // that case no result message can be delivered, so the thread stops.
                            if (handler == null) {
                                return;
                            }
                            if (ToygerPresenter.instance.collectingVideo) {
                                try {
                                    int rotateAngle;
                                    int previewSizeWidth;
                                    int previewSizeHeight;
                                    // Dimensions and rotation come from the first collected frame
                                    // when there is one, otherwise from the live camera and
                                    // getRotationAngle.
                                    if (videoFrames.size() > 0) {
                                        rotateAngle = videoFrames.get(0).getRotateAngle();
                                        previewSizeWidth = videoFrames.get(0).getPreviewWidth();
                                        previewSizeHeight = videoFrames.get(0).getPreviewHeight();
                                    } else {
                                        rotateAngle = getRotationAngle();
                                        previewSizeWidth = cameraInterface.getPreviewWidth();
                                        previewSizeHeight = cameraInterface.getPreviewHeight();
                                    }
                                    // 打包生成视频文件
                                    VideoWriter.encode(appContext, c.a(videoFrames),
                                            rotateAngle,
                                            previewSizeWidth,
                                            previewSizeHeight,
                                            "toyger_verify_video",
                                            VideoConfig.encodeConfig,
                                            new VideoWriteCallback(ToygerPresenter.this));
                                } catch (Throwable throwable) {
                                    // Any encoding failure still sends 902, so the flow moves on
                                    // without a video path.
                                    sendMessageCode(902);
                                }
                            } else {
                                sendMessageCode(902);
                            }
                        }
                    }).start();
                }
            });
        }
        state = f.FACE_COMPLETED;
    }

    /**
     * Returns false when the face service fails to init, the recorder cannot be created, or there
     * is no verify config; on success the state is FACE_CAPTURING. The incoming context is
     * replaced by its application context before being stored.
     */
    public boolean initialize(Context context, Handler handler, ICameraInterface iCameraInterface) {
        if (context != null) {
            context = context.getApplicationContext();
        }
        // 重置cutBitmap
        faceBitmap = null;
        // 重置状态
        state = f.INIT;
        // 重置处理标识
        processing = new AtomicBoolean(false);
        // 重置相机参数
        configApplied = false;
        // 重置video开关
        videoPath = "";

        // 重置photinus
        usePhotinus = true;
        photinusFullFrame = true;
        depthFilePath = null;
        colorFilePath = null;
        photinusActive = false;
        firstFrame = true;
        photinusRecorder = null;
        cameraRotation = 0;
        startTimeMillis = null;

        // 清理buffer
        clearFrames(frameBuffer);
        // 清理视频数据
        clearFrames(videoFrames);
        // Uses appContext from the previous initialize, since the new context is stored only
        // further down; on the first call this cleanup is skipped.
        if (appContext != null) {
            File file = new File(appContext.getCacheDir(), "Phontinus");
            FileHelper.deleteDirChildren(file);
            String videoFile = appContext.getFilesDir().getAbsolutePath()
                    + File.separator + "toyger_verify_video.zip";
            FileHelper.deleteFile(videoFile);
            String videoFile2 = appContext.getFilesDir().getAbsolutePath()
                    + File.separator + "toyger_verify_video.mp4";
            FileHelper.deleteFile(videoFile2);
        }

        this.appContext = context;
        this.handler = handler;
        cameraInterface = iCameraInterface;
        faceService = new ToygerFaceService();
        // The presenter registers itself as the service callback, so the a(...) overrides below
        // receive the analysis results.
        if (!faceService.init(context, false, this)) {
            return false;
        }
        m clientCfg = getVerifyConfig();
        if (clientCfg != null) {
            // 设置photinus相关
            u photinusCfg = clientCfg.getPhotinusCfg();
            if (photinusCfg != null) {
                usePhotinus = photinusCfg.a;
                photinusQuality = photinusCfg.b;
                photinusFullFrame = photinusCfg.c;
            }
        }
        // Recorder creation happens before the null-config check, so a missing config still
        // creates a recorder when photinus is on.
        if (usePhotinus) {
            try {
                photinusRecorder = new PhotinusRecorder();
            } catch (Throwable e) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ClientConfigError", "status", Log.getStackTraceString(e));
                return false;
            }

        }

        if (clientCfg == null) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ClientConfigError", "status", "ClientCfg null");
            return false;
        }
        // Keys the face service reads when onPreviewFrame calls config on the first frame.
        configMap.put("porting", "JRCloud");
        configMap.put("pubkey", readPublicKey());
        configMap.put("meta_serializer", Integer.toString(1));

        if (clientCfg != null) {
            configMap.put("LocalMatchingCommand", clientCfg.getVerifyMode());
            configMap.put("algorithmConfig", clientCfg.getAlgorithm().toJSONString());
            configMap.put("uploadConfig", clientCfg.getUpload().toJSONString());
        }

        state = f.FACE_CAPTURING;

        return true;
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    public void onMessageText(String value) {

    }

    /**
     * Returns null when there is no flow or the flow has no data object.
     */
    public m getVerifyConfig() {
        if (verifyFlow != null && verifyFlow.c != null) {
            return verifyFlow.c.g;
        }
        return null;
    }

    /**
     * Also copies flow data into FaceDataFrameInfo.info_cache and sets the static flag c.a. The
     * flag is false only when simpleFlags has enable set to false; a missing config, missing flags
     * or a missing key all give true.
     */
    public void setVerifyFlow(q flow) {
        verifyFlow = flow;
        if (flow != null) {
            r flowData = flow.c;
            if (flowData != null) {
                FaceDataFrameInfo.info_cache = flowData.e;
            }
        }
        m clientCfg = getVerifyConfig();
        if (clientCfg == null) {
            c.a = true;
        } else {
            JSONObject simpleFlags = clientCfg.getSimpleFlags();
            // 仅当 enable 明确为 false 时关闭
            if (simpleFlags != null && simpleFlags.containsKey("enable") && !simpleFlags.getBooleanValue("enable")) {
                c.a = false;
            } else {
                c.a = true;
            }
        }
    }

    @Override
    public boolean a(y0 yState, ToygerAttr yAttr, Map resultMap) {
        TGFaceState faceState = (ToygerFaceState) yState;
        ToygerFaceAttr faceAttr = (ToygerFaceAttr) yAttr;

        final int messageCode = faceState.messageCode;
        final int staticMessage = faceState.staticMessage;
        // 使用视频文件记录人脸框信息,获取人脸信息
        g faceFrameCache = g.k;
        if (faceFrameCache.e_3 != null) {
            // Keeps at most 16 entries: with 16 present, one is removed to 15 and the new one
            // added back to 16.
            if (faceFrameCache.e_3.size() > 15) {
                faceFrameCache.e_3.remove(0);
            }
            faceFrameCache.e_3.add(faceAttr);
        }

        // 缓存人脸
        if (g.k.f == null) {
            // 第一次添加直接设置cache
            g.k.f = g.k.a;
            g.k.g = g.k.b;
            g.k.h = g.k.c;
            g.k.i = g.k.d;
            g.k.j = faceAttr;
        } else {
            TGFaceAttr mFaceAttr = g.k.j;
            // 如果已有人脸，比较质量
            if ((null != mFaceAttr) && (faceAttr.hasFace && faceAttr.quality > mFaceAttr.quality)) {
                g.k.j = faceAttr;

                g.k.f = g.k.a;
                g.k.g = g.k.b;
                g.k.h = g.k.c;
                g.k.i = g.k.d;
            } else if (mFaceAttr == null) {
                g.k.j = faceAttr;

                g.k.f = g.k.a;
                g.k.g = g.k.b;
                g.k.h = g.k.c;
                g.k.i = g.k.d;
            }
        }


        if (handler != null) {
            Message yMsg = Message.obtain();
            yMsg.what = 904;
            // 更新静态提示文案
            yMsg.arg1 = messageCode;
            yMsg.arg2 = staticMessage;
            // The bundle field is created once and reused, so keys from earlier frames are
            // overwritten, not cleared; it is attached only when wishConfig is set.
            if (null != wishConfig) {
                if (null == bundle)
                    bundle = new Bundle();

                bundle.putBoolean("lipMovement", faceAttr.lipMovement);
                bundle.putBoolean("hasFace", faceAttr.hasFace);
                bundle.putInt("faceID", faceAttr.faceId);
                yMsg.setData(bundle);
            }

            sendMessage(yMsg);
        }
        return true;
    }

    @Override
    public boolean a(Bitmap bitmap, ToygerAttr attr) {
        // 这个有图片回调
        final ToygerFaceAttr faceAttr = (ToygerFaceAttr) attr;
        if (bitmap != null) {
            this.faceBitmap = bitmap;
        }
        return true;
    }

    @Override
    public boolean a(int errTag, byte[] faceBytes, byte[] extraBytes, boolean normalMode) {
        this.faceBytes = faceBytes;
        this.faceExtraBytes = extraBytes;
        c.a(-129750822, null);
        // 人脸采集中返回了人脸数据
        if (usePhotinus) {
            state = f.PHOTINUS;
            photinusActive = true;
        } else {
            sendMessageCode(913);
            startVideoEncoding();
        }
        return true;
    }


    /**
     * Delivers the final result once. swapState returns the previous state, and if it was already
     * RET a result was sent before, so repeated calls are ignored. The cached video, frame and
     * token bytes are cleared only after the callback.
     */
    public void sendErrorCode(String errCode, String errMsg) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "sendErrorCode", "errCode", errCode);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush();
        }

        f originstate = ToygerPresenter.instance.swapState(f.RET);
        if (f.RET == originstate) {
            return;
        }
        if (ToygerPresenter.instance.retCallback != null)
            ToygerPresenter.instance.retCallback.onZimFinish(errCode, errMsg);
        cachedVideoBytes = null;
        cachedFrameBytes = null;
        faceTokenBytes = null;
    }

    /**
     * Error text travels in msg.obj under code 903; no handler means it is dropped.
     */
    public final void sendErrorMessage(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = 903;
        msg.obj = errorMsg;
        sendMessage(msg);
    }

    @Override
    public boolean a(int code, Map<String, Object> message) {
        String localError = "";
        switch (code) {
            /**
             *   程序初始化失败
             */
            case -4:
                localError = ZCode.ZCODE_INIT_TOYGER_ERROR;
                break;

            /**
             *  算法初始化失败
             */
            case -2:
                localError = ZCode.ZCODE_MODEL_LOAD_ERROR;
                break;

            /**
             *   liveness 错误
             */
            case -3:
                localError = ZCode.ZCODE_LIVENESS_ERROR;
                break;
            case -43:
                handleVideoEvent(1);
                break;
            case -42:
                handleVideoEvent(11);
                break;
            case -7:
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(localError)) {
            sendErrorMessage(localError);
        }
        return true;
    }


    @Override
    public void onPreviewFrame(PreviewFrame frame) {
        // 第一帧时配置算法参数
        if (!configApplied) {
            ToygerCameraConfig config = new ToygerCameraConfig();
            if (cameraInterface != null) {
                // The mirror flag and ROI come from the camera; without a camera interface the
                // config goes with a default ToygerCameraConfig.
                configMap.put("is_mirror", Boolean.toString(cameraInterface.isMirror()));
                config.roiRect = cameraInterface.getROI();
            }
            configMap.put("camera_config", config);

            if (faceService != null) {
                if (faceService.config(configMap)) {
                    // With wishConfig set, high-quality handling and completion on capture are
                    // both turned off; otherwise continued detection is turned off instead, and
                    // any exception from that is ignored.
                    if (wishConfig != null) {
                        setHighQualityEnabled(false);
                        setCompleteWhenCaptureDone(false);
                    } else if (faceService != null) {
                        try {
                            faceService.setCanContinueDetectAction(false);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "faceServiceConfig", "status", "false");
                    sendErrorMessage(ZCode.ZCODE_INIT_TOYGER_ERROR);
                }

            }
            configApplied = true;
        }
        // 海豚渲染中需要实时写入帧数
        if (f.PHOTINUS == state && photinusActive) {
            appendFrame(frame);
            return;
        }
        if (state != f.FACE_CAPTURING && state != f.FACE_CAPTURING_DARK) {
            return;
        }
        // getAndSet returns the old value, so only the caller that flips false to true proceeds;
        // processing is set back to false at the end.
        boolean isRunning = processing.getAndSet(true);
        if (isRunning) {
            return;
        }
        // TOYGER 接口要求传照片的方向
        final int rotationAngle = getRotationAngle();
        // 视频缓存
        // buffer控制在40个以内
        if (ToygerPresenter.instance.collectingVideo) {
            // With collected frames present, the buffer grows only while both lists together hold
            // at most 40. With none, the buffer keeps rolling: from 41 the oldest is removed
            // before adding, so it holds at most 41.
            if (videoFrames.size() > 0) {
                int videoSize = videoFrames.size();
                int bufferSize = frameBuffer.size();
                if ((videoSize + bufferSize) <= 40) {
                    if (frameBuffer.size() > 40) {
                        frameBuffer.remove(0);
                    }
                    frame.setRotateAngle(rotationAngle);
                    frameBuffer.add(frame);
                }
            } else {
                if (frameBuffer.size() > 40) {
                    frameBuffer.remove(0);
                }
                frame.setRotateAngle(rotationAngle);
                frameBuffer.add(frame);
            }
        }

        // 添加图片缓存
        try {
            // array() fails for buffers without an accessible backing array; that case only skips
            // the image cache, and analysis continues.
            byte[] colorData = frame.getColorData().array();
            g.k.a(colorData, frame.getColorWidth(),
                    frame.getColorHeight(), rotationAngle);
        } catch (Exception ignore) {
        }

        ArrayList<TGFrame> tgFrames = null;
        TGDepthFrame depthFrame = null;

        ByteBuffer colorImg = frame.getColorData();
        if (colorImg != null) {
            tgFrames = new ArrayList<>();
            TGFrame cFrame = new TGFrame(colorImg, frame.getColorWidth(), frame.getColorHeight(),
                    rotationAngle, frame.getColorFrameMode(),
                    state == f.FACE_CAPTURING ? 0 : 1);
            tgFrames.add(cFrame);
        }

        ByteBuffer depthImg = frame.getDepthData();
        if (depthImg != null)
            depthFrame = new TGDepthFrame(depthImg, frame.getDepthWidth(), frame.getDepthHeight(), rotationAngle);

        if (faceService != null) {
            faceService.processImage(tgFrames, depthFrame);
        }
        processing.set(false);
    }

    @Override
    public void onError(int errorCode) {
        String error_unkown = "";
        switch (errorCode) {
            case 100:
                error_unkown = ZCode.ZCODE_ERROR_CAMERA_NO_DEVICE;
                break;
            case 101:
                error_unkown = ZCode.ZCODE_ERROR_CAMERA_OPEN_FAILED;
                break;
            case 102:
                error_unkown = ZCode.ZCODE_ERROR_CAMERA_STREAM_ERROR;
                break;
            default:
                error_unkown = "unkown Camera Code =>" + errorCode;
                break;
        }
        sendErrorMessage(error_unkown);
    }

    @Override
    public void onSurfaceChanged(double width, double height) {

        Message msg = Message.obtain();
        msg.what = 901;
        msg.arg1 = (int) width;
        msg.arg2 = (int) height;
        sendMessage(msg);
    }

    /**
     * Empties the list but keeps the object; null or empty input does nothing.
     */
    public final void clearFrames(List<PreviewFrame> value) {
        if (value != null && value.size() > 0) {
            value.clear();
        };

    }
    @Override
    public PointF a(PointF input) {
        PointF output = new PointF(input.x, input.y);
        if (cameraInterface != null) {
            int colorWidth = cameraInterface.getColorWidth();
            int colorHeight = cameraInterface.getColorHeight();
            int depthWidth = cameraInterface.getDepthWidth();
            int depthHeight = cameraInterface.getDepthHeight();
            PointF colorPoint = new PointF();
            colorPoint.x = input.x * colorWidth;
            colorPoint.y = input.y * colorHeight;
            PointF depthPoint = cameraInterface.colorToDepth(colorPoint);
            output.x = depthPoint.x / depthWidth;
            output.y = depthPoint.y / depthHeight;
        }

        return output;
    }

    /**
     * Requires startPhotinus to have created the recorder; it is called when the recorder reports
     * enough frames.
     */
    public final void takePhoto() {
        photinusRecorder.takePhoto(this.cameraInterface.getCamera(), appContext);
    }

    /**
     * Returns the replaced state so callers can detect a state they already reached, as
     * sendErrorCode does.
     */
    public f swapState(f yValue) {
        f yOld = state;
        state = yValue;
        return yOld;
    }

    /**
     * Runs only with a handler, collection on and a video list. Codes 11, 14 and 15 merge the
     * rolling buffer into videoFrames and trim the oldest down to 40. Code 1 clears the collected
     * frames, and 902 merges only when nothing is collected yet. Changes are posted, so they run
     * on the handler thread in order.
     */
    public final void handleVideoEvent(int msgCode) {
        if (handler == null) {
            return;
        }
        if (!collectingVideo) {
            return;
        }

        if (videoFrames == null) {
            return;
        }
        switch (msgCode) {
            case 11:
            case 14:
            case 15:
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        videoFrames.addAll(frameBuffer);
                        while (videoFrames.size() > 40) {
                            videoFrames.remove(0);
                        }
                    }
                });
                break;
            case 1:
                // 清理字符串
                FaceDataFrameInfo.info_cache_bak = "";
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        clearFrames(videoFrames);
                    }
                });
                break;
            case 902:
                if (videoFrames.size() <= 0) {
                    // 结束录制，合并缓存帧
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            videoFrames.addAll(frameBuffer);
                            while (videoFrames.size() > 40) {
                                videoFrames.remove(0);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public final void sendPhotinusStatus(int status) {
        Message stateMsg = Message.obtain();
        stateMsg.what = 912;
        stateMsg.arg1 = status;
        sendMessage(stateMsg);
    }

    /**
     * Copies the frame bytes before giving them to the recorder. If the backing array cannot be
     * read, the finally block copies the remaining bytes through get, which also advances the
     * buffer position.
     */
    public final void appendFrame(PreviewFrame theFrame) {
        if (firstFrame) {
            startPhotinus(theFrame.getColorWidth(), theFrame.getColorHeight());
            firstFrame = false;
        }
        byte[] frameArray = null;
        ByteBuffer frameBuffer = theFrame.getColorData();
        try {
            byte[] source = frameBuffer.array();
            frameArray = new byte[source.length];
            System.arraycopy(source, 0, frameArray, 0, source.length);
        } catch (ReadOnlyBufferException ex) {
            // 由 finally 拷贝数据
        } catch (UnsupportedOperationException ex) {
            // 由 finally 拷贝数据
        } finally {
            if (frameArray == null) {
                frameArray = new byte[frameBuffer.remaining()];
                frameBuffer.get(frameArray);
            }
        }

        ColorFrame segmentFrame = new ColorFrame(frameArray);
        segmentFrame.rotation = cameraRotation;
        photinusRecorder.addFrame(segmentFrame);
    }

    /**
     * Deletes any old zip first, then writes frameBuffer to it. On success videoPath is the zip
     * path; any exception leaves videoPath null.
     */
    public final void saveVideoZip(final int imageWidth, final int imageHeight, final int imgRotation) {
        try {
            // 更新视频文件
            String savePath = appContext.getFilesDir().getAbsolutePath() + "/toyger_verify_video.zip";
            File file = new File(savePath);
            if (file.exists()) {
                boolean delete = file.delete();
            }
            c.a(c.a(frameBuffer), file, imageWidth, imageHeight, imgRotation);
            ToygerPresenter.instance.videoPath = savePath;

        } catch (Exception e) {
            ToygerPresenter.instance.videoPath = null;
            e.printStackTrace();
        }
    }

    /**
     * Computes the angle passed to analysis. The camera view rotation is used as is for the front
     * camera and mirrored as (360 - r) % 360 otherwise, so 90 becomes 270 and 0 stays 0. With a
     * config, the first device setting decides: auto algorithm repeats this rule, otherwise its
     * fixed algorithm angle wins.
     */
    public final int getRotationAngle() {
        int rotationAngle = 0;
        int cameraViewDisplay = 0;
        if (cameraInterface != null) {
            cameraViewDisplay = cameraInterface.getCameraViewRotation();
            boolean frontCamera = isFrontCamera();
            if (!frontCamera) {
                cameraViewDisplay = (360 - cameraViewDisplay) % 360;
            }
        }
        rotationAngle = cameraViewDisplay;
        m cfg = getVerifyConfig();
        if (cfg != null) {
            DeviceSetting[] settings = cfg.getDeviceSettings();
            if (settings.length > 0) {
                DeviceSetting setting = settings[0];
                if (setting.isAlgorithmAuto()) {
                    if (cameraInterface != null) {
                        int cameraView = cameraInterface.getCameraViewRotation();
                        boolean front = isFrontCamera();
                        if (front) {
                            rotationAngle = cameraView;
                        } else {
                            rotationAngle = (360 - cameraView) % 360;
                        }
                    }
                } else {
                    rotationAngle = setting.getAlgorithmAngle();
                }

            }
        }
        return rotationAngle;
    }

    /**
     * Sends 911 before initializing the recorder with the first frame's size. Only on success does
     * it store the rotation and start time, attach the callback and begin recording; on failure
     * false is returned and nothing starts.
     */
    public final boolean startPhotinus(int width, int height) {
        sendMessageCode(911);
        boolean starStatus = photinusRecorder.initialize(appContext, width, height, ToygerPresenter.instance.getRotationAngle(), photinusQuality, 5, 2, photinusFullFrame);
        if (starStatus) {
            // fetch angle
            cameraRotation = cameraInterface.getCameraViewRotation();
            startTimeMillis = System.currentTimeMillis();
            photinusRecorder.setCallbackListener(new PhotinusCallback(this));
            // start
            photinusRecorder.begin();
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "photinusStart", "usePhotinus", String.valueOf(usePhotinus));
        }
        return starStatus;
    }

    /**
     * 收集各海豚渲染，用于上层接收回调
     */
    public static final class PhotinusCallback implements PhotinusCallbackListener {
        public ToygerPresenter toygerPresenter;

        public PhotinusCallback(ToygerPresenter presenter) {
            toygerPresenter = presenter;
        }

        @Override
        public void onLockCameraParameterRequest() {
            if (this.toygerPresenter.cameraInterface != null) {
                this.toygerPresenter.cameraInterface.lockCameraWhiteBalanceAndExposure();
            }
        }

        @Override
        public void onHasEnoughFrames() {
            // Signals the UI with 913 and then takes the photo through the recorder.
            ToygerPresenter.forwardMessageCode(this.toygerPresenter, 913);
            this.toygerPresenter.takePhoto();
        }

        @Override
        public void onTakePhotoErrorReport(String error) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "photinusTakePicture", "reason", error);
        }

        @Override
        public void onEncoderErrorReport(String error) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "photinusEncoderError", "reason", error);
        }

        @Override
        public void onFilesReady(Uri colorUri, Uri depthUri) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "photinusFileReady", "elapsedTime",
                    Long.toString(System.currentTimeMillis() - this.toygerPresenter.startTimeMillis));
            if (colorUri != null) {
                this.toygerPresenter.colorFilePath = colorUri.getPath();
            }
            if (depthUri != null) {
                this.toygerPresenter.depthFilePath = depthUri.getPath();
            }
            ToygerPresenter.setPhotinusActive(this.toygerPresenter, false);
            this.toygerPresenter.startVideoEncoding();
        }

        @Override
        public void onDisplayRGB(int type) {
            ToygerPresenter.forwardStatus(this.toygerPresenter, type);
        }
    }

    public static void forwardMessageCode(ToygerPresenter yPresenter, int yCode) {
        yPresenter.sendMessageCode(yCode);
    }

    public static void forwardStatus(ToygerPresenter yPresenter, int yStatus) {
        yPresenter.sendPhotinusStatus(yStatus);
    }

    public static boolean setPhotinusActive(ToygerPresenter yPresenter, boolean photinusActive) {
        yPresenter.photinusActive = photinusActive;
        return photinusActive;
    }

    /**
     * Exceptions thrown by the service are ignored, and without a service the call does nothing;
     * the same holds for setHighQualityEnabled.
     */
    public void setCompleteWhenCaptureDone(boolean enable) {
        if (faceService != null) {
            try {
                faceService.setCanCompleteWhenCaptureDone(enable);
            } catch (Exception e) {
            }
        }
    }

    public void setHighQualityEnabled(boolean enable) {
        if (faceService != null) {
            try {
                faceService.setCanHandleHighQualityImage(enable);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turning collection on creates both frame lists or empties existing ones, so onPreviewFrame
     * finds them ready. Turning it off keeps the lists and their frames.
     */
    public synchronized void setVideoCollecting(boolean enable) {
        collectingVideo = enable;
        if (enable) {

            if (this.frameBuffer == null) {
                this.frameBuffer = new ArrayList<PreviewFrame>();
            } else {
                clearFrames(this.frameBuffer);
            }

            if (this.videoFrames == null) {
                this.videoFrames = new ArrayList<PreviewFrame>();
            } else {
                clearFrames(this.videoFrames);
            }
        }

    }

    /**
     * Drops every pending message and posted task, then nulls the handler. Later send and post
     * calls do nothing, and a running encoding thread checks for this and stops.
     */
    public final synchronized void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void a(byte[] key, ToygerFaceAttr faceAttr, String mode) {
        this.faceTokenBytes = key;
        this.faceLabel = mode;
        this.faceAttr = faceAttr;
    }

    @Override
    public void a(f1 result) {
        this.verifyResult = result;
    }
}
