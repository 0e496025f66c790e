/*
 * Drives the code-scanning camera mode: it opens and configures a camera preview, repeatedly grabs
 * single preview frames for a background decoder, and turns a decoded result into a result card or
 * an outgoing intent. Work is sequenced through MainHandler messages: opening posts
 * CAMERA_OPEN_DONE, startPreview posts RESTART_SCAN and START_PREVIEW_DONE, and restartDecode
 * starts a loop in which DO_SCAN arms a one-shot preview callback, onPreviewFrame hands the frame
 * to the decode thread, and the decode_succeeded or decode_failed message either shows a result or
 * re-arms DO_SCAN. A parallel CALL_AUTOFOCUS loop refocuses about once a second while scanning.
 * Camera state lives in the hosting activity as small integers, with 1 idle, 4 focusing and 2 the
 * value stopPreview sets.
 */
package com.yunos.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dalvonix.expressway.R;
import com.yunos.camera.CameraManager.CameraProxy;
import com.yunos.camera.network.NetworkUtil;
import com.yunos.camera.platform.PlatformHelper;
import com.yunos.camera.qrcode.DecodeThread;
import com.yunos.camera.ui.CameraSurfaceView;
import com.yunos.camera.ui.ScanCard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements several listener interfaces so the camera, sensors, preferences, focus overlay and
 * result card all call back into this one object; the preview callback serves both frame decoding
 * and grabbing a frame for the module-switch animation.
 */
public class ScanModule extends CameraModule implements
        ScanController, FocusOverlayManager.Listener,
        CameraPreference.OnPreferenceChangedListener,
        SensorEventListener, Camera.PreviewCallback,
        ScanCard.ActionListener{

    private static final String TAG = "CAM_ScanModule";

    /**
     * Code-type labels stored in mUTCodeType when a barcode or QR result is processed; the none
     * value is the state before any decode.
     */
    private static final String CODETYPE_NONE = "none";
    private static final String CODETYPE_QRCODE = "qrcode";
    private static final String CODETYPE_BARCODE = "barcode";

    /**
     * Content categories assigned to mUTContentType by the prefix checks in
     * processQRCodeResultOffline; the two app values are also compared with the packageName given
     * to jumpAppOffline.
     */
    private static final String CONTENT_TYPE_NONE = "none";
    private static final String CONTENT_TYPE_LINK = "weblink";
    private static final String CONTENT_TYPE_TEXT = "text";
    private static final String CONTENT_TYPE_VCARD = "vcard";
    private static final String CONTENT_TYPE_ALIPAY = "alipay";
    private static final String CONTENT_TYPE_LAIWANG = "laiwang";

    /**
     * A message code, not a duration: it shares the handler's code space with the codes below and
     * the R.id decode codes, so all of them must stay distinct for the one switch in MainHandler
     * to tell them apart.
     */
    private static final int CLEAR_SCREEN_DELAY = 3;
    /**
     * Bit flags for setCameraParameters; ALL is -1, whose two's-complement form has every bit set,
     * so it selects the initialize, zoom and preference updates together.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 2;
    private static final int UPDATE_PARAM_PREFERENCE = 4;
    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * SCAN_INTERVAL is the delay in milliseconds before re-arming a scan after a failed decode, so
     * 0 re-arms on the next handler turn; AUTOFOCUS_INTERVAL paces both the refocus loop and
     * retries of deferred parameter updates.
     */
    private static final int SCAN_INTERVAL = 0;
    private static final int AUTOFOCUS_INTERVAL = 1000;

    /**
     * Message codes dispatched by MainHandler; they are not in numeric order, so check the whole
     * set before adding a new value.
     */
    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int CHANGE_MODULE = 17;
    private static final int SWITCH_CAMERA_START_ANIMATION = 8;
    private static final int CAMERA_OPEN_DONE = 9;
    private static final int START_PREVIEW_DONE = 10;
    private static final int OPEN_CAMERA_FAIL = 11;
    private static final int CAMERA_DISABLED = 12;
    private static final int CAPTURE_ANIMATION_DONE = 13;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int CHECK_DISPLAY_ROTATION = 5;
    private static final int START_PREVIEW_ANIMATION_DONE= 14;
    private static final int DO_SCAN = 18;
    private static final int CALL_AUTOFOCUS = 19;
    private static final int RESTART_SCAN = 20;

    /**
     * Keep-screen-on window in milliseconds: 2 * 60 * 1000 = 120000, two minutes after each
     * keepScreenOnAwhile call.
     */
    private static final int SCREEN_DELAY = 2 * 60 * 1000;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 6;

    private static final int KEEP_CAMERA_TIMEOUT = 1000;

    private CameraActivity mActivity;
    private boolean isFullscreen;
    private ScanUI mUI;
    private boolean mPaused = false;

    public long mShutterToPictureDisplayedTime;
    public long mPictureDisplayedToJpegCallbackTime;
    public long mJpegCallbackFinishTime;
    public long mAutoFocusTime;
    public long mShutterLag;
    public long mCaptureStartTime;

    /**
     * Display rotation at the last setDisplayOrientation call; CHECK_DISPLAY_ROTATION compares the
     * current rotation with it to decide whether orientations must be recomputed.
     */
    private int mDisplayRotation;
    /**
     * Computed for display rotation 0 and applied on the surface-texture preview path, while
     * mDisplayOrientation includes the current rotation and is used on the other path and by the
     * focus overlay.
     */
    private int mCameraDisplayOrientation;
    private int mDisplayOrientation;
    private boolean mFirstTimeInitialized;

    private String mFlashMode;
    private Camera.Parameters mParameters;
    private Camera.Parameters mInitialParams;
    private FocusOverlayManager mFocusManager;
    private int mCameraId;
    private PreferenceGroup mPreferenceGroup;
    private ComboPreferences mPreferences;

    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mAeLockSupported;
    private boolean mAwbLockSupported;
    private int mZoomValue; // The current zoom value.

    /**
     * Last frame delivered to onPreviewFrame; the reference is passed to the fade-in animation
     * when switching modules.
     */
    private byte[] mPreviewData;

    private CameraProxy mCameraDevice;
    private LocationManager mLocationManager;
    private boolean mCameraStartedFirstTime = false;

    //The array index is same with the cameramodule ID
    private int mPendingModuleIndex = -1;

    /**
     * Starts unknown and, once a real reading arrives, holds the last rounded orientation, because
     * unknown readings are ignored in onOrientationChanged.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Time the current one-shot scan was armed; onDecodeSuccess logs the elapsed decode time from
     * it.
     */
    private long mScanTime;

    private final CameraErrorCallback mErrorCallback = new CameraErrorCallback();

    /**
     * This Handler is used to post message back onto the main thread of the
     * application
     */
    private class MainHandler extends Handler {
        public MainHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Every scan, focus and preview step runs through this switch on the handler's looper,
            // so those steps run one after another rather than concurrently.
            switch (msg.what) {
                case OPEN_CAMERA_FAIL:
                    // The flag is set before finishing so onResumeAfterSuper's early return sees
                    // it and no decode thread is started.
                    mOpenCameraFail = true;
                    Util.showErrorAndFinish(mActivity,
                            R.string.cannot_connect_camera);
                    break;

                case CAMERA_DISABLED:
                    // Only records the flag; onResumeAfterSuper checks it and skips decoding
                    // setup.
                    mCameraDisabled = true;
                    break;

                case SWITCH_CAMERA_START_ANIMATION:
                    break;


                case CAMERA_OPEN_DONE:
                    onCameraOpened();
                    break;

                case START_PREVIEW_DONE:
                    onPreviewStarted();
                    break;

                case START_PREVIEW_ANIMATION_DONE:
                    // Sets the activity's camera state to 1, the idle value that autoFocus and the
                    // volume zoom require.
                    mActivity.setCameraState(1);
                    break;

                case CHECK_DISPLAY_ROTATION: {
                    // Orientation is recomputed only when the rotation differs from the value
                    // stored at the last setDisplayOrientation call.
                    if (Util.getDisplayRotation(mActivity) != mDisplayRotation) {
                        setDisplayOrientation();
                    }
                    break;
                }

                case SHOW_TAP_TO_FOCUS_TOAST: {
                    break;
                }

                case SET_CAMERA_PARAMETERS_WHEN_IDLE: {
                    // Called with 0 so no new bits are added; the bits accumulated in mUpdateSet
                    // while the camera was busy are applied now or deferred again.
                    setCameraParametersWhenIdle(0);
                    break;
                }

                case FIRST_TIME_INIT:
                    // initializeFirstTime returns at once after its first run, so a duplicate
                    // message is harmless.
                    initializeFirstTime();
                    break;

                case CAPTURE_ANIMATION_DONE:
                    break;

                case CLEAR_SCREEN_DELAY: {
                    // Fires SCREEN_DELAY after keepScreenOnAwhile and lets the screen turn off
                    // again.
                    mActivity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }

                case SETUP_PREVIEW:
                    startPreview();
                    break;

                case CHANGE_MODULE:
                    // Switches to the pending module and clears the pending index so later swipes
                    // are no longer cached.
                    mActivity.doChangeCamera(mPendingModuleIndex);
                    mPendingModuleIndex = -1;
                    break;

                case DO_SCAN:
                    Log.d("dyb", "START_SCAN");
                    // A one-shot callback delivers exactly one frame to onPreviewFrame, which
                    // forwards it to the decoder; the next DO_SCAN comes from the decode result or
                    // restartDecode, so frames are decoded one at a time.
                    if (mCameraDevice != null) {
                        mCameraDevice.setOneshotPreviewCallback(ScanModule.this);
                        mScanTime = System.currentTimeMillis();
                    }
                    break;

                case CALL_AUTOFOCUS:
                    // autoFocus acts only when the camera is idle (1); removing queued copies
                    // leaves the focus callback as the single source of the next refocus.
                    autoFocus();
                    removeMessages(CALL_AUTOFOCUS);
                    break;
                case RESTART_SCAN:
                    restartDecode();
                    break;
                case R.id.decode_succeeded:
                    // Cancels the pending scan and refocus so both loops stop while the result is
                    // shown; restartDecode starts them again.
                    removeMessages(DO_SCAN);
                    removeMessages(CALL_AUTOFOCUS);
                    Result result = (Result) msg.obj;
                    String resultString = result.getText();
                    BarcodeFormat format = result.getBarcodeFormat();
                    // Type 0 means QR code and 1 any other format, read by onDecodeSuccess to pick
                    // the processing path and passed to the UI.
                    if (BarcodeFormat.QR_CODE == format) {
                        mResultType = 0;
                    }else {
                        mResultType = 1;
                    }
                    // SUCCESS blocks module swipes, since onSwipe acts only in PREVIEW.
                    mState = State.SUCCESS;
                    playSuccessSound();
                    onDecodeSuccess(resultString);
                    break;
                case R.id.decode_failed:
                    // Removing any queued scan first keeps at most one DO_SCAN pending; with
                    // SCAN_INTERVAL 0 the next frame is requested on the next handler turn.
                    removeMessages(DO_SCAN);
                    sendEmptyMessageDelayed(DO_SCAN, SCAN_INTERVAL);
                    // Resets the type to -1, meaning no result.
                    mResultType = -1;
                    break;
            }
        }
    }

    /**
     * Share link computed for barcode results processed online; shareContent sends it as plain
     * text.
     */
    private String mShareUrl;


    /**
     * PREVIEW while scanning and SUCCESS once a decode result is being shown; only PREVIEW lets
     * onSwipe change modules.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private State mState;
    /**
     * -1 until a decode finishes; see the decode_succeeded case for the meaning of 0 and 1.
     */
    private int mResultType = -1;
    /**
     * Raw decoded text, used by addContact, the app-launch helpers, setResultAndFinish and the
     * barcode URLs; cancel clears it.
     */
    private String mScanResult;

    /**
     * Stores the id as a string in the camera-id preference; mPreferenceGroup must already be
     * loaded, which loadCameraPreferences does when the camera opens.
     */
    protected void setCameraId(int cameraId) {
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_id_key");
        pref.setValue("" + cameraId);
    }

    /**
     * Reuses an existing manager after clearing its queued messages, so its state survives a
     * resume; otherwise creates one, mirrored for a front-facing camera. It needs mInitialParams,
     * so initializeCapabilities must run first, as it does in init and onResumeAfterSuper.
     */
    private void initializeFocusManager() {
        // Create FocusManager object. startPreview needs it.
        // if mFocusManager not null, reuse it
        // otherwise create a new instance
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        } else {
            CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
            boolean mirror = (info.facing == CameraInfo.CAMERA_FACING_FRONT);
            String[] defaultFocusModes = mActivity.getResources().getStringArray(
                    R.array.pref_camera_focusmode_default_array);
            mFocusManager = new FocusOverlayManager(mPreferences, defaultFocusModes,
                    mInitialParams, this, mirror, mActivity.getMainLooper(), mUI);
        }
    }

    /**
     * Reads parameters once from the device and caches which focus-area, metering-area and lock
     * features it offers; the update methods below consult these flags instead of querying the
     * device again.
     */
    private void initializeCapabilities() {
        mInitialParams = mCameraDevice.getParameters();
        mFocusAreaSupported = Util.isFocusAreaSupported(mInitialParams);
        mMeteringAreaSupported = Util.isMeteringAreaSupported(mInitialParams);
        mAeLockSupported = Util.isAutoExposureLockSupported(mInitialParams);
        mAwbLockSupported = Util.isAutoWhiteBalanceLockSupported(mInitialParams);
    }

    /**
     * Guarded by mFirstTimeInitialized so location and first-time UI setup run once per module
     * instance; later resumes take initializeSecondTime instead.
     */
    private void initializeFirstTime() {
        if (mFirstTimeInitialized)
            return;

        initializeLocationSettings();
        mUI.initializeFirstTime();
        mFirstTimeInitialized = true;
    }

    private void initializeSecondTime() {
        // Start location recording if needed.
        initializeLocationSettings();
        mUI.initializeSecondTime(mParameters);
    }

    /**
     * Chooses the flash mode from the scan preference if the device supports it, else keeps the
     * device's current mode, falling back to the no-flash string when the device reports none. It
     * also forces auto focus, and because startPreview calls it after setCameraParameters, auto is
     * the focus mode left in effect after a preview start.
     */
    private void setFlashParameters() {
        // Set flash mode.
        mFlashMode = mPreferences.getString("pref_camera_scan_flashmode_key",
                mActivity.getString(R.string.pref_scan_flashmode_default));
        List<String> supportedFlash = mParameters.getSupportedFlashModes();
        if (Util.isSupported(mFlashMode, supportedFlash))
            mParameters.setFlashMode(mFlashMode);
        else{
            mFlashMode = mParameters.getFlashMode();
            if (mFlashMode == null) {
                mFlashMode = mActivity.getString(
                        R.string.pref_camera_flashmode_no_flash);
            }
        }
        
        mParameters.setFocusMode("auto");

        // The device can be absent when called from the flash button, so parameters are pushed
        // only when it exists.
        if (mCameraDevice != null){
            mCameraDevice.setParameters(mParameters);
        }
    }

    // Prepares initial camera parameters and sends to CameraDevice.
    private void setCameraParameters(int updateSet) {
        // Each bit selects one group: for example 1 | 4 = 5 runs the initialize and preference
        // updates and skips zoom, while UPDATE_PARAM_ALL runs all three.
        if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
            updateCameraParametersInitialize();
        }

        if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
            updateCameraParametersZoom();
        }

        if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
            updateCameraParametersPreference();
            // Clears the flag set by autoFocus, so the next preference update writes focus and
            // metering areas again.
            mIsAutoFocusCallback = false;
        }

        // All groups edit the shared mParameters; this one call then sends the combined result to
        // the device.
        mCameraDevice.setParameters(mParameters);
    }

    // If the Camera is idle, update the parameters immediately, otherwise
    // accumulate them in mUpdateSet and update later.
    private void setCameraParametersWhenIdle(int additionalUpdateSet) {
        // Bits collect across calls: a zoom request while focusing followed by a preference
        // request gives 2 | 4 = 6, applied together once the camera is idle.
        mUpdateSet |= additionalUpdateSet;
        if (mCameraDevice == null) {
            // We will update all the parameters when we open the device, so
            // we don't need to do
            // anything now.
            mUpdateSet = 0;
            return;
        }

        if (isCameraIdle()) {
            setCameraParameters(mUpdateSet);
            mUpdateSet = 0;
        } else {
            // Only one retry is queued at a time; it fires after AUTOFOCUS_INTERVAL and calls back
            // with 0, reusing the accumulated bits.
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE,
                        AUTOFOCUS_INTERVAL);
            }
        }
    }

    private void updateCameraParametersInitialize() {
        // Reset preview frame rate to the maximum.
        List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
        // Picks the highest supported rate, e.g. [15, 24, 30] gives 30; a device that returns no
        // list keeps its current rate.
        if (frameRates != null) {
            Integer max = Collections.max(frameRates);
            mParameters.setPreviewFrameRate(max);
        }

        // Tells the driver this is not a recording session.
        mParameters.set("recording-hint", "false");

        // Disable video stabilization.
        String vstabSupported = mParameters.get("video-stabilization-supported");
        if ("true".equals(vstabSupported)) {
            mParameters.set("video-stabilization", "false");
        }

    }

    private void updateCameraParametersZoom() {
        // Set zoom.
        if (mParameters.isZoomSupported()) {
            mParameters.setZoom(mZoomValue);
        }
    }

    private void updateCameraParametersPreference() {
        Log.v(TAG, "updateCameraParametersPreference");

        setAutoExposureLockIfSupported();
        setAutoWhiteBalanceLockIfSupported();

        // Set focus areas.
        setFocusAreasIfSupported();

        // Set metering areas.
        setMeteringAreasIfSupported();

        // set picture size
        Size currentSize = mParameters.getPictureSize();
        // Picks the largest supported picture size by pixel area: 4000x3000 (12,000,000) beats
        // 1920x1080 (2,073,600), and on equal areas the earlier entry stays because the comparison
        // is strict.
        Size optimalSize = currentSize;
        int maxArea = 0;
        for (Size size : mParameters.getSupportedPictureSizes()) {
            int area = size.width * size.height;
            if (area > maxArea) {
                maxArea = area;
                optimalSize = size;
            }
        }
        mParameters.setPictureSize(optimalSize.width, optimalSize.height);

        // setPreviewSize
        Size previesSize = mParameters.getPreviewSize();
        // The platform helper chooses the preview size used for scanning from the supported list.
        Size optimalPreviewSize
                = PlatformHelper.getScanResolution(mParameters.getSupportedPreviewSizes());
        Log.v(TAG, "current preview size(" + previesSize.width + "x" + previesSize.height + ")");
        Log.v(TAG, "optimal preview size(" + optimalPreviewSize.width + "x"
                + optimalPreviewSize.height + ")");
        // A changed preview size is sent to the driver at once and the parameters re-read, so the
        // remaining settings build on what the driver accepted.
        if (!previesSize.equals(optimalPreviewSize)) {
            mParameters.setPreviewSize(optimalPreviewSize.width,
                    optimalPreviewSize.height);

            Looper looper;
            if ((looper = mHandler.getLooper()) != null)
                looper.myLooper();

            mCameraDevice.setParameters(mParameters);
            mParameters = mCameraDevice.getParameters();

        }

        // set anti-banding
        mParameters.setAntibanding("auto");

        // Set focus mode.
        mFocusManager.overrideFocusMode(null);

        // With the override cleared, the focus manager's own mode is applied;
        // updateAutoFocusMoveCallback then registers the move callback only for
        // continuous-picture.
        mParameters.setFocusMode(mFocusManager.getFocusMode());

        updateAutoFocusMoveCallback();
    }

    private void setAutoExposureLockIfSupported() {
        if (mAeLockSupported) {
            // Lock state comes from the focus manager so exposure and white balance stay in step
            // with its focus cycle.
            mParameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
        }
    }

    private void setAutoWhiteBalanceLockIfSupported() {
        if (mAwbLockSupported) {
            mParameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
        }
    }

    private void setFocusAreasIfSupported() {
        // Areas are left unchanged while an autoFocus call is outstanding, i.e. while
        // mIsAutoFocusCallback is true.
        if (mFocusAreaSupported && !mIsAutoFocusCallback) {
            mParameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    private void setMeteringAreasIfSupported() {
        if (mMeteringAreaSupported && !mIsAutoFocusCallback) { // Use same areas
            mParameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }

    /**
     * Handles START_PREVIEW_DONE: re-reads parameters to size the GL view to the actual preview,
     * reapplies flash, gives the UI the flash capabilities, and marks the camera idle (1), which
     * lets autoFocus proceed.
     */
    private void onPreviewStarted() {

        Log.v(TAG, "onPreviewStarted");

        mParameters = mCameraDevice.getParameters();
        Size size = mParameters.getPreviewSize();
        mActivity.getGLRootView().setPreviewSize(size.width, size.height, true);

        startFaceDetection();

        setFlashParameters();
        mUI.initializeFlash(mParameters);
        mActivity.setCameraState(1);
    }

    /**
     * Handles CAMERA_OPEN_DONE: starts preview, gives the focus manager the GL drawing area (three
     * ints filled by getDrawingAreaSize), loads the success sound and builds preferences and UI
     * through openCameraCommon.
     */
    private void onCameraOpened() {

        Log.v(TAG, "onCameraOpened");

        mParameters = mCameraDevice.getParameters();

        // Wait until the preview prerequisites are ready before starting
        // camera preview.
        mStartPreviewPrerequisiteReady.block();

        // init opens mStartPreviewPrerequisiteReady before posting the message that leads here,
        // and nothing in this class closes it, so the block above returns immediately.
        startPreview();

        //Init FocusManager
        int[] result = new int[3];
        mActivity.getGLRootView().getDrawingAreaSize(result);
        mFocusManager.setPreviewSize(result[0], result[1], result[2]);

        // A single-stream pool; onPauseAfterSuper releases it, so playSuccessSound relies on this
        // having run after the latest resume.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(mActivity, R.raw.scan_success, 1);
        mSoundPool.setVolume(mSoundId, 1, 1);
        openCameraCommon();
    }

    /**
     * Idle means state 1 or 2, or a focus manager that reports focus completed;
     * setCameraParametersWhenIdle defers updates otherwise.
     */
    @Override
    public boolean isCameraIdle() {
        return (mActivity.getCameraState() == 1)
                || (mActivity.getCameraState() == 2)
                || (mFocusManager != null && mFocusManager.isFocusCompleted());
    }

    /**
     * Stops any running preview, recomputes orientation, applies every parameter group, attaches
     * the surface texture and starts the device preview. It then posts RESTART_SCAN (while
     * mIsScanning), START_PREVIEW_DONE and CHECK_DISPLAY_ROTATION, so scanning and the idle state
     * follow on later handler turns.
     */
    private void startPreview() {

        Log.v(TAG, "startPreview");

        mCameraDevice.setErrorCallback(mErrorCallback);

        mState = State.PREVIEW;

        // stopPreview leaves the state at 2, so the startPreviewAsync check below then passes.
        if (mActivity.getCameraState() != 2) {
            // If we're previewing already, stop the preview first (this will
            // blank the screen).
            stopPreview();
        }

        setDisplayOrientation();

        setCameraParameters(UPDATE_PARAM_ALL);

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
            CameraSurfaceView glRoot = mActivity.getGLRootView();
            if (mUI.getSurfaceTexture() == null) {
                mUI.setSurfaceTexture(glRoot.getSurfaceTexture());
            }

            mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
            Object surfaceTexture = mUI.getSurfaceTexture();
            // Without a texture it returns before starting the preview or posting the follow-up
            // messages, so the module stays stopped.
            if (surfaceTexture == null){
                return;
            }
            mCameraDevice.setPreviewTextureAsync((SurfaceTexture) surfaceTexture);
        } else {
            mCameraDevice.setDisplayOrientation(mDisplayOrientation);
        }

        // The state is still 2 here; it becomes 1 only when START_PREVIEW_DONE is handled.
        if (mActivity.getCameraState() == 2) {
            Log.v(TAG, "CameraDevice startPreview");
            mCameraDevice.startPreviewAsync();
        }

        mFocusManager.onPreviewStarted();
        mActivity.getGLRootView().startPreview(mCameraId);

        setFlashParameters();

        // mIsScanning starts true, so the first preview starts the decode loop; after a result is
        // shown it is false and the loop waits for restartDecode.
        if (mIsScanning) {
            mHandler.sendEmptyMessage(RESTART_SCAN);
        }

        mHandler.sendEmptyMessage(START_PREVIEW_DONE);

        mHandler.sendEmptyMessage(CHECK_DISPLAY_ROTATION);

    }

    private void openCameraCommon() {
        loadCameraPreferences();
        mUI.onCameraOpened(mPreferenceGroup, mPreferences, mParameters,
                this);
    }

    /**
     * Reads the display rotation and derives both orientations for mCameraId; the focus manager
     * gets the rotated one so its touch areas match the screen.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = Util.getDisplayRotation(mActivity);
        mDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
        mCameraDisplayOrientation = Util.getDisplayOrientation(0, mCameraId);
        if (mFocusManager != null) {
            mFocusManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    /**
     * Enables gestures in states 1 and 4, disables them in 2 and 5, and leaves other states
     * unchanged.
     */
    @Override
    public void onStateChanged() {

        switch (mActivity.getCameraState()) {
            case 1:
            case 4:
                mUI.enableGestures(true);
                break;
            case 2:
            case 5:
                mUI.enableGestures(false);
                break;
            default:
                break;

        }
    }

    /**
     * @return The camera id given by the intent extras, otherwise the back
     *         camera.
     */
    private int getPreferredCameraId(ComboPreferences preferences) {
        // Returns the intent's requested camera when one is given (anything but -1); otherwise
        // records the back camera as the global preferred id and returns it.
        int intentCameraId = Util.getCameraFacingIntentExtras(mActivity);
        if (intentCameraId != -1) {
            // Launch a specific camera through the intent extras.
            return intentCameraId;
        } else {
            // default opening camera back
            CameraSettings.writePreferredCameraId(mPreferences.getGlobal(), CameraInfo.CAMERA_FACING_BACK);
            return CameraInfo.CAMERA_FACING_BACK;
        }
    }

    /**
     * Order matters: the camera id is chosen before setLocalId and the UI; the condition variable
     * is opened before CAMERA_OPEN_DONE is posted; and posting that message rather than calling
     * onCameraOpened lets initializeCapabilities and initializeFocusManager finish first when init
     * runs on the handler's thread.
     */
    @Override
    public void init(CameraActivity activity, View parent) {
        Log.v(TAG, "init module");
        super.init(activity, parent);

        mActivity = activity;

        isFullscreen = false;
        mPendingModuleIndex = -1;

        // Check whether we were started by a scan intent
        mIsScanIntent = Util.isScanIntent(mActivity.getIntent());

        // Get display screen size.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mActivity.getGLRootView().setScreenSize(
                metrics.widthPixels, metrics.heightPixels);

        mPreferences = new ComboPreferences(mActivity);
        mCameraId = getPreferredCameraId(mPreferences);

        mPreferences.setLocalId(mActivity, mCameraId);

        mUI = new ScanUI(activity, this, parent, mPreferences);

        mUI.setListener(this);
        resetExposureCompensation();

        mStartPreviewPrerequisiteReady.open();

        mLocationManager = new LocationManager(mActivity, mUI);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mActivity.getGLRootView().setFilter(0, null);

        mCameraDevice = mActivity.getCameraDevice();

        if (mCameraDevice == null) {
            // A null device while paused is expected and ignored; otherwise it is reported, which
            // shows an error and finishes the activity.
            if (mActivity.isPaused()) {
                Log.v(TAG, "activity is paused, so cancel init");
            } else {
                mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
            }
        } else {
            stopPreviewAfterInit();
            mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
            initializeCapabilities();
            if (mFocusManager == null)
                initializeFocusManager();
        }

        Log.v(TAG, "init module end");
    }

    /**
     * Stops the running preview only when its size differs from the scan resolution; state 2 is
     * set either way, which makes startPreview skip its own stop and call startPreviewAsync.
     */
    private void stopPreviewAfterInit() {

        mParameters = mCameraDevice.getParameters();

        Size currSize = mParameters.getPreviewSize();
        Size optimaize =
                PlatformHelper.getScanResolution(mParameters.getSupportedPreviewSizes());
        Log.v(TAG, "current preview size(" + currSize.width + "x" + currSize.height + ")");
    	Log.v(TAG, "optimal preview size(" + optimaize.width + "x" + optimaize.height + ")");

        if (!currSize.equals(optimaize)) {

            Log.v(TAG, "stop preview after init");

            mCameraDevice.stopPreview();
            mActivity.setCameraState(2);
        }

        mActivity.setCameraState(2);
    }

    /**
     * Stops UI animation, tells the decode thread to quit, stops frame delivery and unregisters
     * the two sensor types registered on resume.
     */
    @Override
    public void onPauseBeforeSuper() {
    	Log.d("dyb_scan", "onPauseBeforeSuper");
        super.onPauseBeforeSuper();
        if (mUI != null) {
            mUI.stopAnimation();
        }

        mPaused = true;
        
        // A new decode thread is created on every resume, so each pause must end the current one.
        if (decodeThread != null){
        	(decodeThread.getHandler()).obtainMessage(R.id.quit).sendToTarget();
        }

        if (mCameraDevice != null){
        	mCameraDevice.setPreviewCallback(null);
        }
        
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(1);
            if (sensor != null)
                mSensorManager.unregisterListener(this, sensor);

            sensor = mSensorManager.getDefaultSensor(2);
            if (sensor != null)
                mSensorManager.unregisterListener(this, sensor);
        }
    }

    /**
     * Cancels focus unless already stopped, disables location recording, drops every queued
     * message this module uses, detaches all camera callbacks, forgets the device (state 2) and
     * releases the sound pool; the next resume fetches the device again and posts
     * CAMERA_OPEN_DONE.
     */
    @Override
    public void onPauseAfterSuper() {
        Log.d(TAG, "onPauseAfterSuper");
        if (mCameraDevice != null
                && (mActivity.isSecureCamera())
                && (ActivityBase.isFirstStartAfterScreenOn())) {
            ActivityBase.resetFirstStartAfterScreenOn();
        }

        if ((mCameraDevice != null) && mActivity.getCameraState() != 2) {
            mCameraDevice.cancelAutoFocus();
        }

        if (mLocationManager != null) {
            mLocationManager.recordLocation(false);
        }

        // Removing these keeps stale open, preview and scan steps from running against a device
        // that is about to be dropped.
        mHandler.removeMessages(SETUP_PREVIEW);
        mHandler.removeMessages(FIRST_TIME_INIT);
        mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
        mHandler.removeMessages(SWITCH_CAMERA_START_ANIMATION);
        mHandler.removeMessages(CAMERA_OPEN_DONE);
        mHandler.removeMessages(START_PREVIEW_DONE);
        mHandler.removeMessages(OPEN_CAMERA_FAIL);
        mHandler.removeMessages(CAMERA_DISABLED);
        mHandler.removeMessages(START_PREVIEW_ANIMATION_DONE);
        mHandler.removeMessages(R.id.decode);
        mHandler.removeMessages(R.id.decode_succeeded);
        mHandler.removeMessages(R.id.decode_failed);
        mHandler.removeMessages(DO_SCAN);
        mHandler.removeMessages(CALL_AUTOFOCUS);
        mHandler.removeMessages(RESTART_SCAN);

        if (mFocusManager != null){
            mFocusManager.removeMessages();
        }

        if (mCameraDevice != null){
            // Clear the camera callbacks.
            mCameraDevice.setPreviewCallback(null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setOneshotPreviewCallback(null);
            mCameraDevice.setAutoFocusMoveCallback(null);
            // Dropping the reference makes onResumeAfterSuper fetch the device again and rerun the
            // open sequence.
            mCameraDevice = null;
            mActivity.setCameraState(2);

            if (mFocusManager != null)
                mFocusManager.onCameraReleased();
        }

        resetScreenOn();

        mPendingSwitchCameraId = -1;

        MediaSaveService s = mActivity.getMediaSaveService();
        if (s != null) {
            s.setListener(null);
        }

        // Set to null after release so a second pause does not release it twice.
        if (mSoundPool != null){
        	mSoundPool.unload(mSoundId);
        	mSoundPool.release();
        	mSoundPool = null;
        }

        mIsAutoFocusCallback = false;

    }

    protected int mPendingSwitchCameraId = -1;
    private SensorManager mSensorManager;

    /**
     * Reads the extra key exactly as spelled; when true, a scan intent still processes the result
     * normally instead of showing the invocation card.
     */
    public boolean isProcessScanResult() {
        return mActivity.getIntent().getBooleanExtra("extra_scan_prcess_result", false);
    }

    /**
     * Forces the exposure preference back to "0", writing only when it differs.
     */
    private void resetExposureCompensation() {
        String value = mPreferences.getString("pref_camera_exposure_key",
                "0");
        if (!"0".equals(value)) {
            Editor editor = mPreferences.edit();
            editor.putString("pref_camera_exposure_key", "0");
            editor.apply();
        }
    }

    private void resetScreenOn() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Replaces any pending timeout, so each call restarts the 120000 ms window instead of stacking
     * timers.
     */
    private void keepScreenOnAwhile() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
    }

    @Override
    public void onResumeBeforeSuper() {
    	Log.d("dyb_scan", "onResumeBeforeSuper");
       mPaused = false;
    }

    /**
     * Re-acquires the device after a pause, then starts a new decode thread, resets zoom to 0,
     * runs first- or second-time initialization, keeps the screen on and registers accelerometer
     * (type 1) and magnetic field (type 2) listeners at delay 3, the platform's normal rate. It
     * returns early if the device cannot be obtained or a failure flag is set, so no decode thread
     * starts then.
     */
    @Override
    public void onResumeAfterSuper() {
        Log.d(TAG, "onResumeAfterSuper");
            if (mCameraDevice == null) {
                mCameraDevice = mActivity.getCameraDevice();
                if (mCameraDevice == null) {
                    if (mActivity.isPaused()) {
                        Log.v(TAG, "activity is paused, so cancel onResumeBeforeSuper");
                    } else {
                        mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                    }
                    return;
                } else {

                    mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
                    initializeCapabilities();

                    if (mFocusManager == null) initializeFocusManager();
                }
            }

        if (mOpenCameraFail || mCameraDisabled)
            return;
        // The thread receives this module; its results arrive as the decode_succeeded and
        // decode_failed cases of MainHandler.
        decodeThread = new DecodeThread(mActivity, this);
        decodeThread.start();
        mZoomValue = 0;
        if (mActivity.getCameraState() == 2) {
            // Preview is stopped: reset the exposure preference.
            resetExposureCompensation();
        }

        if (!mFirstTimeInitialized) {
            mHandler.sendEmptyMessage(FIRST_TIME_INIT);
        } else {
            initializeSecondTime();
        }
            keepScreenOnAwhile();
            Sensor sensor = mSensorManager.getDefaultSensor(1);
            if (sensor != null)
            mSensorManager.registerListener(this, sensor, 3);
            sensor = mSensorManager.getDefaultSensor(2);
            if (sensor != null)
            mSensorManager.registerListener(this, sensor, 3);

        // Gestures stay off while a result card is shown, i.e. while mIsScanning is false.
        if (!mIsScanning) {
            mUI.enableGestures(true);
        }

            super.onResumeAfterSuper();

    }

    @Override
    public void onStop() {
        // Stopping sets state 2, so the next startPreview starts the device preview again.
        stopPreview();
    }

    private int mSoundId;
    private SoundPool mSoundPool;
    
    /**
     * True while the decode loop should run; stopDecode clears it and restartDecode sets it.
     */
    private boolean mIsScanning = true;
    private final MainHandler mHandler = new MainHandler();
    private ConditionVariable mStartPreviewPrerequisiteReady = new ConditionVariable();

    @Override
    public void onUserInteraction() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                return onVolumeKeyDown(event);
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Compares the volume-key preference with the first three entry values: index 2 leaves the key
     * to the system (false), index 0 consumes it without action, index 1 zooms. Zoom is skipped,
     * though the key is still consumed, unless the camera is idle (1), no result card is shown and
     * parameters exist.
     */
    private boolean onVolumeKeyDown(KeyEvent event) {

        String[] entryValues = mActivity
                .getResources()
                .getStringArray(R.array.entryvalues_camera_settings_volumne_key_fuction);
        String defaultPref = mActivity
                .getResources()
                .getString(R.string.camera_setting_item_volume_key_function_default);
        String volumeKeyPrefKey = mActivity
                .getResources()
                .getString(R.string.camera_setting_item_volume_key_function_key);
        String pref = mPreferences.getString(volumeKeyPrefKey,
                defaultPref);

        if (pref.equals(entryValues[2])) {
            return false;
        }
        else if (pref.equals(entryValues[0])) {
            return true;
        }
        else if (pref.equals(entryValues[1])) {
            if (mActivity.getCameraState() != 1
                    || mUI.isScanCardShowing() || mParameters == null)
                return true;

            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                mUI.zoomIn(mParameters);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mUI.zoomOut(mParameters);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                return onVolumeKeyUp(event);
            }
            case KeyEvent.KEYCODE_BACK: {
                // While a result is showing and the camera is idle, Back restarts scanning instead
                // of leaving; the key is consumed even when the device is gone.
                if (!mIsScanning && mActivity.getCameraState() == 1) {
                    if (mCameraDevice != null) {
                        mHandler.sendEmptyMessage(RESTART_SCAN);
                    }
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Consumes key-up exactly when onVolumeKeyDown would consume key-down, so the system never
     * receives half of a key press.
     */
    private boolean onVolumeKeyUp(KeyEvent event) {

        String[] entryValues = mActivity
                .getResources()
                .getStringArray(R.array.entryvalues_camera_settings_volumne_key_fuction);
        String defaultPref = mActivity
                .getResources()
                .getString(R.string.camera_setting_item_volume_key_function_default);
        String volumeKeyPrefKey = mActivity
                .getResources()
                .getString(R.string.camera_setting_item_volume_key_function_key);
        String pref = mPreferences.getString(volumeKeyPrefKey,
                defaultPref);

        if (pref.equals(entryValues[2])) {
            return false;
        }
        else if (pref.equals(entryValues[0])) {
            return true;
        }
        else if (pref.equals(entryValues[1])) {
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touch handling is fully delegated to the UI.
        return mUI.dispatchTouchEvent(ev);
    }

    @Override
    public void onSharedPreferenceChanged() {
    }

    @Override
    public void onCameraPickerClicked(int cameraId) {
    }

    @Override
    public void onCaptureTextureCopied() {

    }

    @Override
    public void onPreviewTextureCopied() {

    }

    @Override
    public void onOrientationChanged(int orientation) {

        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        // Each reading is rounded against the last kept value; unknown readings return above, so
        // the last real orientation survives pointing at floor or sky.
        mOrientation = Util.roundOrientation(orientation, mOrientation);

        int orientationCompensation = Util.roundOrientation(orientation, mOrientation);
        if (mOrientation != orientationCompensation) {
            mOrientation = orientationCompensation;
        }
        mUI.onOrientationChanged(mOrientation);

    }

    @Override
    public int onZoomChanged(int index) {
        // When paused or without a device the requested index is returned unchanged; otherwise the
        // result is the zoom the driver reports after applying, which may differ from the request.
        if (mPaused)
            return index;
        if (mCameraDevice == null)
            return index;
        mZoomValue = index;
        mParameters.setZoom(mZoomValue);
        mCameraDevice.setParameters(mParameters);
        Parameters p = mCameraDevice.getParameters();
        if (p != null)
            return p.getZoom();
        return index;
    }

    @Override
    public void onFullScreenChanged(boolean full) {
    }

    @Override
    public void cancelAutoFocus() {

        Log.v(TAG, "cancelAutoFocus");

        // Requires an open device. After cancelling, state 4 returns to 1 and the preference group
        // is reapplied so focus areas and locks are rewritten.
        mCameraDevice.cancelAutoFocus();

        // Back from focusing (4) to idle (1).
        if (mActivity.getCameraState() == 4) {
            mActivity.setCameraState(1);
        }

        setCameraParameters(UPDATE_PARAM_PREFERENCE);

    }

    @Override
    public boolean capture() {
        return true;
    }

    private boolean mIsAutoFocusCallback = false;

    @Override
    public void stopPreview() {

        Log.v(TAG, "stopPreview");

        // Acts only when a device exists and the state is not already 2, so repeated calls do
        // nothing; repeating frame delivery is cleared together with the stop.
        if (mCameraDevice != null && mActivity.getCameraState() != 2) {
            Log.v(TAG, "CameraDevice stopPreview");
            mCameraDevice.stopPreview();
            mCameraDevice.setPreviewCallback(null);
            mActivity.setCameraState(2);
        }
    }

    /**
     * Registered only in continuous-picture focus mode; it takes no action on focus moves.
     */
    private final class AutoFocusMoveCallback
            implements android.hardware.Camera.AutoFocusMoveCallback {

        @Override
        public void onAutoFocusMoving(boolean moving, Camera camera) {
        }
    }

    /**
     * Completion of each autoFocus: ignored while paused, returns state 4 to 1 so autoFocus can
     * run again, then schedules the next CALL_AUTOFOCUS AUTOFOCUS_INTERVAL later, refocusing about
     * once a second until the message is removed.
     */
    private final class AutoFocusCallback implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mPaused)
                return;

            // Back from focusing (4) to idle (1).
            if (mActivity.getCameraState() == 4) {
                mActivity.setCameraState(1);
            }

            mHandler.sendEmptyMessageDelayed(CALL_AUTOFOCUS, AUTOFOCUS_INTERVAL);
        }
    }

    @Override
    public void autoFocus() {

        Log.v(TAG, "autoFocus");

        // Starts focus only from idle (1) with a device, moves to 4 and sets mIsAutoFocusCallback
        // so preference updates keep the current focus and metering areas.
        if (mActivity.getCameraState() == 1
                && mCameraDevice != null) {
            Log.v(TAG, "CameraDivice autoFocus");
            mCameraDevice.autoFocus(mAutoFocusCallback);
            mActivity.setCameraState(4);
            mIsAutoFocusCallback = true;
        }
    }

    /**
     * Held as Object and cast back when registered in updateAutoFocusMoveCallback.
     */
    private final Object mAutoFocusMoveCallback = new AutoFocusMoveCallback();

    private final AutoFocusCallback mAutoFocusCallback =
            new AutoFocusCallback();

    @Override
    public void setFocusParameters() {
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    private void updateAutoFocusMoveCallback() {

        if (mParameters.getFocusMode().equals("continuous-picture")) {
            mCameraDevice
                    .setAutoFocusMoveCallback((AutoFocusMoveCallback) mAutoFocusMoveCallback);

        } else {
            mCameraDevice.setAutoFocusMoveCallback(null);

        }
    }

    @Override
    public void restartPreview() {

        Log.v(TAG, "restartPreview");

        // Skipped while paused; otherwise re-fetches the activity's device and parameters before a
        // full startPreview.
        if (mPaused) {
            return;
        }

        mCameraDevice = mActivity.getCameraDevice();
        mParameters = mCameraDevice.getParameters();

        startPreview();
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
        // Copies the three axis values into the gravity or magnetic array by sensor type, then
        // derives the rotation matrix and azimuth from both; other types return before any work.
        int type = event.sensor.getType();
        float[] data;
        if (type == 1) {
            data = mGData;
        } else {
            if (type == 2) {
                data = mMData;
            } else {
                return;
            }
        }

        for (int i = 0; i < 3; i++) {
            data[i] = event.values[i];
        }

        float[] orientation = new float[3];
        SensorManager.getRotationMatrix(mR, null, mGData, mMData);
        SensorManager.getOrientation(mR, orientation);
        float azimuth = orientation[0];
        // Converts azimuth radians to degrees modulo 360 and lifts negatives: azimuth -π/2 gives
        // -90, then 270; azimuth 1.0 gives 57 after the int cast.
        mHeading = (int) (180L * azimuth / 3.141592653589793D % 360.0D);
        if (mHeading < 0)
            mHeading += 360;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onMediaSaveServiceConnected(MediaSaveService s) {

	}

	@Override
	public void onScreenSizeChanged(int width, int height, int previewWidth,
			int previewHeight) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCameraFlashModeClicked(int modeIndex) {
		// Cancels an in-progress focus first (state 4), then toggles between the first two flash
		// entry values: (1 + modeIndex) % 2 maps 0 to 1 and 1 to 0. The new value goes into the
		// preference, which setFlashParameters reads back.
		IconListPreference flashModePref = (IconListPreference) mPreferenceGroup.findPreference("pref_camera_scan_flashmode_key");
		Log.v("mk", "ScanModule, modeId = " + modeIndex);
		Log.v("mk", "pref == null ? " + (flashModePref == null));
		if (mActivity.getCameraState() == 4)
        {
            cancelAutoFocus();
        }
		if (flashModePref != null) {
			int nextFlash = (1 + modeIndex) % 2;
			String mode = (String) flashModePref.getEntryValues()[nextFlash];
			flashModePref.setValue(mode);
			setFlashParameters();
			mUI.updateFlashButton(mode);
		}
	}

    private void loadCameraPreferences() {
        // Builds the preference group from the scan preference XML using capabilities read in
        // initializeCapabilities; setCameraId and the flash button depend on it.
        CameraSettings settings = new CameraSettings(mActivity, mInitialParams,
                mCameraId, CameraHolder.instance().getCameraInfo());
        mPreferenceGroup = settings.getPreferenceGroup(R.xml.scan_preferences);
    }

	@Override
	public void onSwipe(int direction) {
		// While a switch is pending, further swipes are cached for onAnimationEnd. Otherwise it
		// acts only in PREVIEW and outside scan intents: direction 2 targets module 2 and
		// direction 3 module 1, each only in state 1 or 4, and a one-shot callback captures a
		// frame for the transition.
		Log.v("ChangeModuleTag", "onSwipe direction(" + direction + ")");

		if (mPendingModuleIndex != - 1) {
			mActivity.setCachedSwipeEvent(direction);
		} else {
			if (mState != State.PREVIEW || mIsScanIntent){
				return;
			} else {
				if (direction == 2) {
					if (mActivity.getCameraState() == 1 || mActivity.getCameraState() == 4){
						mPendingModuleIndex = 2;

						// We need to keep a preview frame for the animation
						mCameraDevice.setOneshotPreviewCallback(ScanModule.this);
						mIsChangeingModule = true;
					}
				} else if ((direction == 3) && (mActivity.getCameraState() == 1 || mActivity.getCameraState() == 4)){
					mPendingModuleIndex = 1;

					// We need to keep a preview frame for the animation.
					// This will trigger onPreviewFrame.
					mCameraDevice.setOneshotPreviewCallback(ScanModule.this);
					mIsChangeingModule = true;
				}

				// mIsChangeingModule is cleared by onPreviewFrame once the captured frame arrives.
				if (mIsChangeingModule) {
					mUI.stopAnimation();
				}
			}
		}
	}

	@Override
	public void onFlipAnimationEnd() {

	}

	private boolean mIsChangeingModule = false;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// Serves two purposes: during a pending module change it starts the fade-in with this
		// frame and animates to the target module; otherwise it posts the frame with its width and
		// height to the decode thread, returning without decoding when no decode thread exists.
		if (mPreviewData == null) {
			Log.v("ChangeModuleTag", "onPreviewFrame scan");
		}

		mPreviewData = data;

		if (mPendingModuleIndex != -1 && mIsChangeingModule){

			mParameters = mCameraDevice.getParameters();
			Size size = mParameters.getPreviewSize();
			if (mCameraId == 0){
				mActivity.getGLRootView().startFadeIn(size.width,
                        size.height, mPreviewData, mCameraId);
			}
			else{
				mActivity.getGLRootView().startFadeIn(size.width,
                        size.height, mPreviewData, mCameraId);
			}

			mUI.animateToModule(mPendingModuleIndex);

			mIsChangeingModule = false;

		}else{
			Log.d("dyb", "decode");
			mParameters = mCameraDevice.getParameters();
			Size size = mParameters.getPreviewSize();
			if (decodeThread == null){
				return;
			}
			(decodeThread.getHandler()).obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
			// Clears repeating delivery; the next frame is requested by DO_SCAN after the decoder
			// reports.
			mCameraDevice.setPreviewCallback(null);
		}

	}

	@Override
	public void frameAvailable() {

		Log.v("ChangeModuleTag", "frameAvailable scan");

		mActivity.getGLRootView().startFadeOut();
	}

	@Override
	public void onAnimationEnd() {
        // Applies one cached swipe per animation: action 2 raises the target while below 3, action
        // 3 lowers it while above 0, and either replays the animation. Without a usable cached
        // swipe the module changes and the pending index resets. Example: pending 2 with cached
        // action 2 becomes 3 and animates again.
        int action = mActivity.getAndClearCachedSwipeEvent();

        if (action == 2) {
            if (mPendingModuleIndex < 3) {
                mPendingModuleIndex++;
                mUI.animateToModule(mPendingModuleIndex);
                return;
            }
        } else if (action == 3 && mPendingModuleIndex > 0) {
            mPendingModuleIndex--;
            mUI.animateToModule(mPendingModuleIndex);
            return;
        }

        mActivity.doChangeCamera(mPendingModuleIndex);
        mPendingModuleIndex = -1;
	}

	@Override
	public void onCountDownFinished() {

	}

    @Override
    public void addContact() {
        // Writes the decoded text to a temporary vCard file in a hidden folder on external
        // storage, overwriting the previous one, then views it with a specific contacts import
        // activity, falling back to any vCard handler if that activity is missing. A write failure
        // returns without the contact-added notice.
        String vcardFile = Environment.getExternalStorageDirectory().getPath()
                + "/.com.yunos.camera";
        File dir = new File(vcardFile);
        if (!dir.exists()) {
            dir.mkdir();
        }
        vcardFile = vcardFile + "/tmp.vcf";
        try {
            FileOutputStream fos = new FileOutputStream(vcardFile);
            try {
                fos.write(mScanResult.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri vcardUri = Uri.fromFile(new File(vcardFile));
        Intent addIntent = new Intent(Intent.ACTION_VIEW);
        addIntent.setDataAndType(vcardUri, "text/x-vcard");
        addIntent.setComponent(new ComponentName(
                "com.yunos.alicontacts",
                "com.yunos.alicontacts.vcard.ImportVCardActivity"));
        try {
            mActivity.startActivity(addIntent);
        } catch (ActivityNotFoundException e) {
            addIntent.setComponent(null);
            mActivity.startActivity(addIntent);
        }
        mUI.showContactAdded();
    }

    @Override
    public void jumpAppOffline(String packageName) {
        Log.v("mk", "appName = " + packageName);

        // Dispatches by comparing packageName with the two app content-type constants; any other
        // value does nothing.
        if (CONTENT_TYPE_LAIWANG.equals(packageName)) {
            processLaiwangQrcode();
        } else if (CONTENT_TYPE_ALIPAY.equals(packageName)) {
            processAlipayQrcode();
        }
    }

	@Override
	public void onSingleTapUp(View view, int x, int y) {

	}

	@Override
	public void onShutterButtonClick() {

	}

	@Override
	public void onShutterButtonFocus(boolean pressed) {

	}

	@Override
	public void onOverriddenPreferencesClicked() {
		
	}

	@Override
	public void onRestorePreferencesClicked() {
		
	}
    /**
     * Created on each resume and told to quit on pause.
     */
    private DecodeThread decodeThread;
    /**
     * -1 until the first sensor event; afterwards a heading in whole degrees.
     */
    private int mHeading = -1;

    public Handler getHandler() {
    	// Returns the main handler, whose switch handles the decode_succeeded and decode_failed
    	// codes.
    	return mHandler;
    }

    private float[] mGData = new float[3];
    private float[] mMData = new float[3];
    /**
     * 4x4 rotation matrix filled by getRotationMatrix, which accepts 9 or 16 elements.
     */
    private float[] mR = new float[16];
    /**
     * Accumulated UPDATE_PARAM bits waiting for the camera to become idle.
     */
    private int mUpdateSet;

    private void onDecodeSuccess(String resultString) {
        Log.v("mk", "==========================");
        Log.v("mk", "resulttype = " + mResultType);
        Log.v("mk", "resultstr = " + resultString);
        Log.v("mk", "scan time = " + (System.currentTimeMillis() - mScanTime));
        Log.v("mk", "==========================");

        // Stops the scan UI and stores the text before routing by mResultType; -1 or any other
        // value does nothing after the UI update.
        stopDecode();
        mScanResult = resultString;
        mUI.setCodeType(mResultType);

        switch (mResultType) {
            case 0:
                processQRCodeResult(resultString);
                break;
            case 1:
                processBarCodeResult(mScanResult);
                break;
            default:
                break;
        }
    }

    private String getUuid() {
        // Generated once and cached; an empty cached value is regenerated as well.
        if (mUuid == null || mUuid.length() == 0) {
            mUuid = Util.getUuid();
        }
        return mUuid;
    }

    private void processBarCodeResult(String resultString) {

        // Scan intents without the process extra get the invocation card. Otherwise, when online,
        // it builds post data with the location (0, 0 when none is known), stores the share link
        // and shows the online card; offline it shows card type 4.
        mUTCodeType = CODETYPE_BARCODE;

        // for invocation
        if (mIsScanIntent && !isProcessScanResult()) {
            processCodeForInvokation(resultString);
        } else {
            if (Util.isNetworkConnected(mActivity)) {
                // for online process
                mLocation = mLocationManager.getCurrentLocation();
                double latitude = 0;
                double longitude = 0;
                if (mLocation != null) {
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
                String url = NetworkUtil.getPostData(mScanResult, longitude,
                        latitude, getUuid(), Util.getNetworkType(mActivity),
                        CODETYPE_BARCODE);
                mShareUrl = NetworkUtil.getShareUrl(resultString);
                Log.v("mk", "post data = " + url);
                mUI.updateOnlineCard(resultString, url);
            } else {
                // for offline process: barcode card
                mUI.updateOfflineCard(4, resultString);
            }
        }
    }

    private void processQRCodeResult(String resultString) {
        mUTCodeType = CODETYPE_QRCODE;

        // for invokation
        if (mIsScanIntent && !isProcessScanResult()) {
            processCodeForInvokation(resultString);
        } else {
            if (!processQRCodeResultOffline(resultString)) {
                processQRCodeResultOnline(resultString);
            }
        }
    }

    private void processAlipayQrcode() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);

        // If the app's package is installed, opens a deep link carrying the raw scan text;
        // otherwise opens a download page.
        if (isPackageInstalled("com.eg.android.AlipayGphone")) {
            i.setData(Uri
                    .parse("alipays://platformapi/startApp?appId=10000007"
                           + "&sourceId=yunos"
                           + "&actionType=route"
                           + "&qrcode=" + mScanResult));
        } else {
            i.setData(Uri.parse("http://d.alipay.com/i/index.htm?cid=5230"
                            + "&iframeSrc="
                            + "alipays%3A%2F%2Fplatformapi%2F"
                            + "startApp"));
        }
        startActivityWithSecureMode(i);
    }

    private void processLaiwangQrcode() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(mScanResult));

        // Views the scanned URL, pinned to the app's package when it is installed so that package
        // handles it.
        if (isPackageInstalled("com.alibaba.android.babylon")) {
            i.setPackage("com.alibaba.android.babylon");
        }
        startActivityWithSecureMode(i);
    }

    // Returns true if the result was shown offline, false if it needs online process.
    private boolean processQRCodeResultOffline(String resultString) {
        // Classifies by prefix in this order: two app URL prefixes, other http or https links,
        // vCard, then plain text. Links go online (false) when connected and otherwise show card 3
        // for app links or 2 for web links; vCard (1) and text (0) always show offline, so
        // BEGIN:VCARD text returns true even with a network.
        boolean offline = !Util.isNetworkConnected(mActivity);
        if (resultString.startsWith("http://laiwang.com")
                || resultString.startsWith("https://qr.alipay.com")) {
            // Check it the URL needs online process
            if (resultString.startsWith("http://laiwang.com")) {
                mUTContentType = CONTENT_TYPE_LAIWANG;
            } else {
                mUTContentType = CONTENT_TYPE_ALIPAY;
            }
            if (!offline) {
                return false; // need online process
            } else {
                // app card
                mUI.updateOfflineCard(3,
                        resultString);
                return true;
            }

        } else {
            if (resultString.startsWith("http://")
                    || resultString.startsWith("https://")) {
                // just check the url
                mUTContentType = CONTENT_TYPE_LINK;
                if (offline) {
                    // web card
                    mUI.updateOfflineCard(2,
                            resultString);
                    return true;
                } else {
                    return false;
                }
            } else {
                if (resultString.startsWith("BEGIN:VCARD")) {
                    // vCard
                    mUTContentType = CONTENT_TYPE_VCARD;
                    mUI.updateOfflineCard(
                            1, resultString);
                    return true;
                } else {
                    // plain text
                    mUTContentType = CONTENT_TYPE_TEXT;
                    mUI.updateOfflineCard(0,
                            resultString);
                    return true;
                }
            }
        }
    }

    private void processQRCodeResultOnline(String resultString) {
        // for online process
        mLocation = mLocationManager.getCurrentLocation();

        double latitude = 0;
        double longitude = 0;
        if (mLocation != null) {
            longitude = mLocation.getLongitude();
            latitude = mLocation.getLatitude();
        }

        String url = NetworkUtil.getPostData(mScanResult,
                longitude, latitude, getUuid(),
                Util.getNetworkType(mActivity), CODETYPE_QRCODE);
        Log.v("mk", "post data = " + url);
        mUI.updateOnlineCard(resultString, url);
    }

    private void processCodeForInvokation(String resultString) {
        // invocation card
        mUI.updateOfflineCard(5, resultString);
    }

    private void playSuccessSound() {
    	// The shutter sound preference (default on) gates the success sound; mSoundPool must have
    	// been created in onCameraOpened.
    	final String keySoundScanSuccess = mActivity.getString(R.string.camera_setting_item_shutter_sound_key);
    	if (mPreferences.getBoolean(keySoundScanSuccess, true)){
    		float volume = 1.0f;
    		mSoundPool.play(mSoundId, volume, volume, 1, 0, 1.0f);
    	}
    }

    private void restartDecode() {
        // Restarts both loops: an immediate DO_SCAN and a CALL_AUTOFOCUS after AUTOFOCUS_INTERVAL.
        // The scan UI is told whether torch mode is supported, true on the first match and false
        // when the list is missing or lacks torch. Requires an open device.
        mIsScanning = true;
        mState = State.PREVIEW;
        mHandler.sendEmptyMessage(DO_SCAN);
        mHandler.sendEmptyMessageDelayed(CALL_AUTOFOCUS, AUTOFOCUS_INTERVAL);
        mParameters = mCameraDevice.getParameters();
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes != null) {
            Iterator<String> iterator = flashModes.iterator();
            while (iterator.hasNext()) {

                if (iterator.next().equals(Parameters.FLASH_MODE_TORCH)) {
                    mUI.showScanUI(true);
                    return;
                }
            }
        }
        mUI.showScanUI(false);
    }

	@Override
	public void openBrowser(String url) {
		 Log.v("mk", "url = " + url);
         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_VIEW);
         intent.setData(Uri.parse(url));
         startActivityWithSecureMode(intent);
	}

	@Override
	public void shareContent() {
		// Sends mShareUrl, which only the online barcode path sets.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, mShareUrl);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSecureMode(share);
	}

	@Override
	public void openBarcodeInBrowser() {

		// Reuses the location captured by the last online process; without one it sends 0, 0.
		double latitude = 0;
       double longitude = 0;
       if (mLocation != null) {
           longitude = mLocation.getLongitude();
           latitude = mLocation.getLatitude();
       }

       String url = NetworkUtil.getBarcodeGetUrl(mScanResult,
               longitude, latitude, getUuid(), Util.getNetworkType(mActivity),
               CODETYPE_BARCODE);
       Intent intent = new Intent();
       intent.setAction(Intent.ACTION_VIEW);
       intent.setData(Uri.parse(url));
       startActivityWithSecureMode(intent);
	}

	public void callContact(String phoneNumber) {
		// Started directly rather than through startActivityWithSecureMode, so secure mode does
		// not finish the activity here.
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        mActivity.startActivity(intent);
	}

	public void emailContact(String email) {
		Log.d("dyb", "email contact");
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {
		                    email
		                  });
		i.setType("plain/text");
        mActivity.startActivity(i);
	}

	@Override
	public void jumpAppOnline(String packageName, String downloadUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (isPackageInstalled(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setData(Uri.parse(downloadUrl));
        startActivityWithSecureMode(intent);
	}

    private void startActivityWithSecureMode(Intent intent) {
        // Any start failure is logged, not thrown; in secure camera mode the activity finishes
        // whether or not the start succeeded.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.v("mk", "start activity error, " + e.toString());
        } finally {
            if (mActivity.mSecureCamera) {
                mActivity.finish();
            }
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        // A missing package throws NameNotFoundException, which is caught and yields false.
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

	@Override
	public void cancel() {
        // Discards the result and returns to scanning.
        mScanResult = null;
        restartDecode();
	}

	@Override
	public void setResultAndFinish() {
        // Returns the scan text to the caller as the data extra with RESULT_OK.
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_OK, intent.putExtra("data",mScanResult));
        mActivity.finish();
	}

	@Override
	public void copyText(String text) {
		// Puts the text on the clipboard and shows a copied notice.
		ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		mUI.showTextCopied();
	}

	@Override
	public int getCameraState() {
		// Returns a fixed 0; the module itself reads the state from the activity.
		return 0;
	}

    private void initializeLocationSettings() {
        // Location recording defaults to on when the preference is unset.
        mIsRecordLocation = mPreferences.getBoolean("pref_camera_recordlocation_key", true);
        mLocationManager.recordLocation(mIsRecordLocation);
    }

    private String mUTCodeType = CODETYPE_NONE;
    private String mUTContentType = CONTENT_TYPE_NONE;
    private boolean mIsScanIntent = false;
    private boolean mIsRecordLocation = false;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void clickInOnlineView(String type, String appUrl, String webUrl) {
        // A null type does nothing. "browser" opens the web URL; otherwise the app URL is used
        // only when present and type names an installed package, with the web URL as fallback.
        if (type == null) {
            return;
        }
        if (type.equals("browser")) {
            openBrowser(webUrl);
        }
        else if (appUrl != null && isPackageInstalled(type)) {
            launchNativeApp(appUrl);
        }
        else {
            openBrowser(webUrl);
        }
    }

    public void launchNativeApp(String downloadUrl) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        startActivityWithSecureMode(intent);
    }

    private String mUuid;
    private Location mLocation;

    private void stopDecode() {
        // Hides the scan overlay, clears the loop flag and builds the result card only on the
        // first decode; later results reuse it.
        mUI.hideScanUI();
        mIsScanning = false;
        if (!mIsScanCardInitialized) {
            mIsScanCardInitialized = true;
            mUI.initializeScanCard();
        }
    }

    private boolean mIsScanCardInitialized = false;

	@Override
	public void startFaceDetection() {

	}

	@Override
	public void stopFaceDetection() {

	}

	@Override
	public void installIntentFilter() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public boolean updateStorageHintOnResume() {
		return true;
	}

    private boolean mOpenCameraFail;
    private boolean mCameraDisabled;
}
