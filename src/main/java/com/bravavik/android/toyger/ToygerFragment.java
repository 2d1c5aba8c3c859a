/*
 * Drives the on-screen face scan page: it inflates one root layout, looks up child views by id and
 * updates them as the verification flow calls the interface callbacks. Camera size callbacks fit
 * the scan frame, circle, progress ring and tip to the preview's aspect ratio. Preview, verify,
 * retry and timer callbacks show, reset or advance the progress ring and the loading page. Message
 * boxes and the close icon consult the listener held by the shared presenter instance, which may
 * replace texts and images. Every view lookup goes through mRootView, so onCreateView has to run
 * before the other callbacks touch views.
 */
package com.bravavik.android.toyger;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTFragmentCallBack;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.log.RecordLevel;
import com.dtf.face.log.RecordService;
import com.dtf.face.ui.overlay.CommAlertOverlay;
import com.dtf.face.ui.widget.CircleHoleView;
import com.dtf.face.ui.widget.RoundProgressBar;
import com.dtf.face.verify.R;
import com.bravavik.android.toyger2.ToygerPresenter;
import com.bravavik.android.verify.VerifyConfig;

/**
 * face verify Fragment.
 *
 */
public class ToygerFragment extends Fragment implements IDTFragment {

    /**
     * Read when the close button is clicked, not when the click handler is attached, so it may be
     * set before or after the view is built; null makes clicks do nothing.
     */
    public IDTFragment.ICloseCallBack mCloseCallBack;
    /**
     * Built once in onCreateView and reused on later view creations; every lookup in this class
     * searches it.
     */
    public View mRootView; // 对应布局dtf_activity_toyger.xml

    /**
     * Subclasses may override this to inflate another layout, which must keep the ids looked up
     * below.
     */
    public int getLayoutID() {
        return R.layout.dtf_activity_toyger;
    }

    @Override
    public boolean hasShowMessageBox() {
        // True only while the overlay exists and is VISIBLE; INVISIBLE and GONE both count as not
        // shown.
        FrameLayout alertView = getAlertMessageView();
        return alertView != null && alertView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideMessageBox() {
        CommAlertOverlay alertLayout = getAlertMessageView();
        if (alertLayout != null && alertLayout.getVisibility() == View.VISIBLE) {
            alertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCloseCallBack(ICloseCallBack callBack) {
        mCloseCallBack = callBack;
    }

    /**
     * Looks up a view in the inflated root layout.
     */
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a mismatch between the requested type and the real view
        // surfaces as ClassCastException where the result is assigned; an id absent from the
        // layout gives null.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onFaceTipsUpdateFace(final String topTip, final String retryTip) {
        TextView retryTipView = getFaceMessageView();
        // Empty or null tips leave the current text untouched.
        if (retryTipView != null && !TextUtils.isEmpty(retryTip)) {
            retryTipView.setText(retryTip);
        }
        TextView liveTip = getLivenessMessageView();
        if (liveTip != null && !TextUtils.isEmpty(topTip)) {
            // A configured fixed top tip, set in initView, takes precedence, so dynamic top tips
            // are dropped while it is non-empty.
            if (TextUtils.isEmpty(VerifyConfig.TOP_TIP_TEXT)) {
                liveTip.setText(topTip);
            }
        }
    }

    @Override
    public void onVerifyBegin() {
        // False shows the progress ring; the loading page then appears and the close button stays
        // disabled until onVerifyEnd.
        showFaceProcessView(false);
        startFaceUploadProcess();
    }

    @Override
    public void onVerifyEnd() {
        // Undoes onVerifyBegin: stops and zeroes the ring but keeps it visible, hides the loading
        // page and re-enables close.
        stopFaceScanProcess(true);
        showFaceProcessView(false);
        stopFaceUploadProcess();
    }

    @Override
    public boolean isActive() {
        // True while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public void onPhotinusBegin() {
        TextView retryTipView = getFaceMessageView();
        if (retryTipView != null) {
            // INVISIBLE rather than GONE, so the tip keeps its space and the views around it do
            // not shift.
            retryTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPhotinusColorUpdate(int color) {
        CircleHoleView faceCircle = findViewById(R.id.toyger_face_circle_hole_view);
        if (faceCircle != null) {
            faceCircle.changeBackColor(color);
        }
    }

    @Override
    public void onPhotinusEnd() {
    }

    @Override
    public void onRetry(int count) {
        RoundProgressBar processView = getFaceProgressView();
        if (processView != null) {
            // FACE_PROGRESS_COLOR must be a string Color.parseColor accepts, such as "#RRGGBB", or
            // this throws IllegalArgumentException; null keeps the bar's current colour.
            if (VerifyConfig.FACE_PROGRESS_COLOR != null) {
                processView.setGradientColor(Color.parseColor(VerifyConfig.FACE_PROGRESS_COLOR));
            }
            // Each retry restarts the ring from zero.
            processView.setProgress(0);
        }
    }

    /**
     * update the time
     */
    @Override
    public void onTimeChanged(int duration, int totalTime) {
        RoundProgressBar processView = getFaceProgressView();
        if (processView != null) {
            if (VerifyConfig.FACE_PROGRESS_COLOR != null) {
                processView.setGradientColor(Color.parseColor(VerifyConfig.FACE_PROGRESS_COLOR));
            }
            // The maximum follows totalTime and the progress is the difference: totalTime 20 and
            // duration 5 give 15 of 20.
            processView.setMax(totalTime);
            processView.setProgress(totalTime - duration);
        }
    }

    @Override
    public boolean onMessageBoxShow(String title, String msg, String okStr,
                                    String cancelStr, final IDTFragmentCallBack.MessageBoxCallBack callback) {
        // Returns false when the layout has no overlay; otherwise it fills the overlay, shows it
        // and returns true.
        CommAlertOverlay dialog = getAlertMessageView();
        if (dialog != null) {
            // The shared presenter's listener may rewrite each non-empty text; the boolean passed
            // with each text tells the overlay whether the listener supplied it.
            IDTUIListener uiListener = ToygerPresenter.instance.uiListener;
            if (!TextUtils.isEmpty(title)) {
                boolean hasSet = false;
                if (uiListener != null) {
                    // An empty or null reply keeps the original title.
                    String altitleMsg = uiListener.onAlertTitle(title);
                    if (!TextUtils.isEmpty(altitleMsg)) {
                        hasSet = true;
                        title = altitleMsg;
                    }
                }
                dialog.setTitleText(title, hasSet);
            }
            if (!TextUtils.isEmpty(msg)) {
                boolean hasSet = false;
                if (uiListener != null) {
                    String almostMsg = uiListener.onAlertMessage(msg);
                    if (!TextUtils.isEmpty(almostMsg)) {
                        hasSet = true;
                        msg = almostMsg;
                    }
                }
                dialog.setMessageText(msg, hasSet);
            } else {
                // An empty or null message is passed on unchanged without asking the listener, so
                // setMessageText runs on every show.
                dialog.setMessageText(msg, false);
            }
            if (!TextUtils.isEmpty(cancelStr)) {
                // A cancel label switches the overlay to its two-button form; without one,
                // setButtonType(false) is used and no cancel text is set.
                dialog.setButtonType(true);
                boolean hasSet = false;
                if (uiListener != null) {
                    String alCancelMsg = uiListener.onAlertCancelButton(cancelStr);
                    if (!TextUtils.isEmpty(alCancelMsg)) {
                        hasSet = true;
                        cancelStr = alCancelMsg;
                    }
                }
                dialog.setCancelText(cancelStr, hasSet);
            } else {
                dialog.setButtonType(false);
            }
            // An empty okStr sets no confirm text, leaving whatever the overlay already shows.
            if (!TextUtils.isEmpty(okStr)) {
                boolean hasSet = false;
                if (uiListener != null) {
                    String alOKMag = uiListener.onAlertOKButton(okStr);
                    if (!TextUtils.isEmpty(alOKMag)) {
                        hasSet = true;
                        okStr = alOKMag;
                    }
                }
                dialog.setConfirmText(okStr, hasSet);
            }
            dialog.setVisibility(View.VISIBLE);
            // The listener is set again on each show with this call's callback; a null callback
            // makes both buttons do nothing here.
            dialog.setCommAlertOverlayListener(new CommAlertOverlay.CommAlertOverlayListener() {

                @Override
                public void onConfirm() {
                    if (callback != null) {
                        callback.onOK();
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onCameraSizeChanged(double width, double height) {
        // Only a landscape configuration takes the landscape path; portrait, square or undefined
        // orientation all use the portrait sizing.
        if (getResources() != null && getResources().getConfiguration() != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandUIInit(width, height);
        } else {
            onPortUIInit(width, height);
        }
    }

    @Override
    public void onCameraPreviewBegin() {
        // Main page and close button are made visible once the preview starts.
        LinearLayout mainPage = findViewById(R.id.toyger_main_page);
        if (mainPage != null) {
            mainPage.setVisibility(View.VISIBLE);
        }
        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraPreviewEnd() {
        // Stops the ring and zeroes it when the preview ends.
        stopFaceScanProcess(true);
    }

    /**
     * Inflates the root layout once and reuses it on later calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates on the first call only; attachToRoot is false because the framework adds the
        // returned view to the container itself.
        if (mRootView == null) {
            try {
                mRootView = inflater.inflate(getLayoutID(), container, false); // 获取布局并赋值
            } catch (Throwable e) {
                // An inflation error is recorded through the record service rather than thrown.
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerActivityInit", "msg", Log.getStackTraceString(e));
            }
            initView();
        } else {
            // A reused root may still sit in its previous container, and Android will not add a
            // view that already has a parent, so it is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mRootView);
            }

        }
        return mRootView;
    }

    /**
     * Each getter below searches mRootView by id and returns null when the layout lacks that id;
     * the declared type must match the view in the layout.
     */
    public CommAlertOverlay getAlertMessageView() {
        return findViewById(R.id.message_box_overlay);
    }

    @Override
    public FrameLayout getCameraContainer() {
        return findViewById(R.id.toyger_camera_container);
    }

    public View getCloseView() {
        return findViewById(R.id.close_toyger_btn);
    }

    public TextView getFaceMessageView() {
        return findViewById(R.id.messageCode);
    }

    public RoundProgressBar getFaceProgressView() {
        return findViewById(R.id.scan_progress);
    }

    public TextView getLivenessMessageView() {
        return findViewById(R.id.face_common_tips);
    }

    @Override
    public FrameLayout getPhotinusContainer() {
        return findViewById(R.id.toyger_photinus_container);
    }

    public void initView() {

        // A non-empty configured top tip replaces the live tip text at a smaller font;
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
        if (!TextUtils.isEmpty(VerifyConfig.TOP_TIP_TEXT)) {
            TextView liveTipView = getLivenessMessageView();
            if (liveTipView != null) {
                liveTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.dtf_comm_normal_small2_font_size));
                liveTipView.setText(VerifyConfig.TOP_TIP_TEXT);
            }
        }
        // Starts with the ring stopped at zero, then wires the close button.
        stopFaceScanProcess(true);
        initClose();
    }

    public void initClose() {
        View closeView = getCloseView();
        // Anything thrown while applying listener customisations, such as layout params of a type
        // other than FrameLayout.LayoutParams, is swallowed so the click handler below is still
        // attached.
        try {
            IDTUIListener uiListener = ToygerPresenter.instance.uiListener;
            if (uiListener != null) {
                // move the close button to the right unless the listener wants it on the left.
                if (closeView != null) {
                    boolean isLeft = uiListener.onIsPageScanCloseImageLeft();
                    if (!isLeft) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeView.getLayoutParams();
                        params.gravity = Gravity.RIGHT;
                        closeView.setLayoutParams(params);
                    }
                }
                View iconRunnable = findViewById(R.id.close_toyger_icon);
                // A resource id of zero or less means no custom icon; an ImageView gets it as its
                // image, any other view as its background.
                int resId = uiListener.onPageScanCloseImage();
                if (iconRunnable != null && resId > 0) {
                    if (iconRunnable instanceof ImageView) {
                        ImageView icon = (ImageView) iconRunnable;
                        icon.setImageResource(resId);
                    } else {
                        iconRunnable.setBackgroundResource(resId);
                    }
                }
            }
        } catch (Exception e) {
        }
        if (closeView != null) {
            // Clicks do not arrive while the button is disabled during upload, see
            // startFaceUploadProcess.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseCallBack != null) {
                        mCloseCallBack.onClose();
                    }
                }
            });
        }
    }

    /**
     * Height first, as 66% of the main frame height minus the margin_size_60 dimension, then width
     * from the camera aspect ratio. Example: frame height 1000, dimension 180 px and camera
     * 640x480 give height (int)(820*0.66)=541 and width (int)(541/480*640)=721.
     */
    public void onLandUIInit(double cameraWidth, double cameraHeight) {
        ViewGroup.LayoutParams layoutParams;
        final View mainFrame = findViewById(R.id.screen_main_frame);
        if (mainFrame != null) {
            // getHeight reads the laid-out size, so it is 0 before the first layout pass.
            int mainFrameHeight = mainFrame.getHeight();
            double scanAreaWidth = getResources().getDimension(R.dimen.margin_size_60);
            FrameLayout scanArea = findViewById(R.id.toger_main_scan_frame);
            layoutParams = scanArea.getLayoutParams();
            layoutParams.height = (int) ((mainFrameHeight - scanAreaWidth) * 0.6600000262260437);
            layoutParams.width = (int) ((layoutParams.height / (cameraHeight * 1.0)) * cameraWidth);
            scanArea.setLayoutParams(layoutParams);
            // The height serves as the diameter of the circle's hole, the ring and the tip width,
            // while the circle view itself takes the full scan frame size.
            int scanDiameter = layoutParams.height;
            CircleHoleView faceCircle = findViewById(R.id.toyger_face_circle_hole_view);
            if (faceCircle != null) {
                android.view.ViewGroup.LayoutParams circleParams = faceCircle.getLayoutParams();
                circleParams.width = layoutParams.width;
                circleParams.height = layoutParams.height;
                faceCircle.setLayoutParams(circleParams);
                faceCircle.heightAttr = scanDiameter;
                faceCircle.widthAttr = scanDiameter;
                faceCircle.invalidate();
            }
            TextView retryTipView = getFaceMessageView();
            if (retryTipView != null) {
                android.view.ViewGroup.LayoutParams faceMessageParams = retryTipView
                        .getLayoutParams();
                faceMessageParams.width = scanDiameter;
                retryTipView.setLayoutParams(faceMessageParams);
            }
            View processView = getFaceProgressView();
            if (processView != null) {
                android.view.ViewGroup.LayoutParams processParams = processView
                        .getLayoutParams();
                processParams.width = scanDiameter;
                processParams.height = scanDiameter;
                processView.setLayoutParams(processParams);
            }
        }
    }

    /**
     * Screens shorter than 1.8:1 are treated as 1.8:1 by narrowing the width; the scan frame is
     * 66% of that width and its height follows the camera aspect ratio. Example: 1080x1920 (ratio
     * 1.78) gives width (int)(1920/1.8)=1066, scan width 703 and, for camera 480x640, height
     * (int)(703/480*640)=937.
     */
    public void onPortUIInit(double cameraWidth, double cameraHeight) {
        final View mainFrame = findViewById(R.id.screen_main_frame);
        if (mainFrame != null) {
            float mainFrameWidth = mainFrame.getWidth();
            float mainFrameHeight = mainFrame.getHeight();
            // Taller screens keep their full width.
            if (mainFrameHeight / mainFrameWidth < 1.8f) {
                mainFrameWidth = (int) (mainFrameHeight / 1.8f);
            }
            FrameLayout scanArea = findViewById(R.id.toger_main_scan_frame);
            ViewGroup.LayoutParams layoutParams = scanArea
                    .getLayoutParams();
            layoutParams.width = (int) (mainFrameWidth * 0.6600000262260437);
            layoutParams.height = (int) ((layoutParams.width / (cameraWidth * 1.0)) * cameraHeight);
            scanArea.setLayoutParams(layoutParams);
            // The width is the diameter for the circle's size attributes, the ring and the tip,
            // while the circle view's own height follows the scan frame.
            int scanDiameter = layoutParams.width;
            CircleHoleView faceCircle = findViewById(R.id.toyger_face_circle_hole_view);
            if (faceCircle != null) {
                android.view.ViewGroup.LayoutParams circleParams = faceCircle.getLayoutParams();
                circleParams.width = scanDiameter;
                circleParams.height = layoutParams.height;
                faceCircle.setLayoutParams(circleParams);
                faceCircle.heightAttr = scanDiameter;
                faceCircle.widthAttr = scanDiameter;
                faceCircle.invalidate();
            }
            View processView = getFaceProgressView();
            if (processView != null) {
                android.view.ViewGroup.LayoutParams processParams = processView
                        .getLayoutParams();
                processParams.width = scanDiameter;
                processParams.height = scanDiameter;
                processView.setLayoutParams(processParams);
            }
            TextView retryTipView = getFaceMessageView();
            if (retryTipView != null) {
                android.view.ViewGroup.LayoutParams faceMessageParams = retryTipView
                        .getLayoutParams();
                faceMessageParams.width = scanDiameter;
                retryTipView.setLayoutParams(faceMessageParams);
            }
        }
    }

    /**
     * showFaceProcessView false is show, true is hide.
     */
    public void showFaceProcessView(boolean isHide) {
        View processView = getFaceProgressView();
        if (processView != null) {
            if (!isHide) {
                processView.setVisibility(View.VISIBLE);
            } else {
                processView.setVisibility(View.GONE);
            }
        }
    }

    public void startFaceUploadProcess() {

        LinearLayout uploadProcessView = findViewById(R.id.toyger_face_eye_loading_page);
        if (uploadProcessView != null) {
            // Already showing: returns early and leaves the close button as it is.
            if (uploadProcessView.getVisibility() == View.VISIBLE) {
                return;
            }
            uploadProcessView.setVisibility(View.VISIBLE);
        }
        View closeView = getCloseView();
        if (closeView != null) {
            // Close is disabled while uploading and re-enabled by stopFaceUploadProcess; it is
            // disabled even when the layout has no loading page.
            closeView.setEnabled(false);
        }
    }

    public void stopFaceScanProcess(boolean stop) {
        RoundProgressBar processView = getFaceProgressView();
        if (processView != null) {
            // stop true also zeroes the ring; every caller in this class passes true.
            processView.stopProcess();
            if (stop) {
                processView.setProgress(0);
            }
        }
    }

    public void stopFaceUploadProcess() {
        LinearLayout uploadProcessView = findViewById(R.id.toyger_face_eye_loading_page);
        if (uploadProcessView != null) {
            // Calling this when the page is already hidden changes nothing except re-enabling
            // close.
            uploadProcessView.setVisibility(View.GONE);
        }
        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setEnabled(true);
        }
    }

}
