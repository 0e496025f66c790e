// Stand-in for the YunOS camera app's ScanUI (host program, not rebuilt): the scan screen over the
// preview. It shows the result card (ui.ScanCard) and hands the module's zoom on; the viewfinder
// frame, flash button and animations of the real screen are left out.
package com.yunos.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera.Parameters;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvonix.expressway.R;
import com.yunos.camera.ui.ScanCard;

public class ScanUI {

    private final CameraActivity mActivity;
    private final ScanController mController;
    private final ViewGroup mRoot;
    private ScanCard.ActionListener mListener;
    private ScanCard mCard;
    private SurfaceTexture mSurfaceTexture;

    public ScanUI(CameraActivity activity, ScanController controller, View parent, ComboPreferences preferences) {
        mActivity = activity;
        mController = controller;
        mRoot = (ViewGroup) parent;
    }

    public void setListener(ScanCard.ActionListener listener) {
        mListener = listener;
    }

    public void initializeScanCard() {
        mCard = (ScanCard) mActivity.getLayoutInflater().inflate(R.layout.scan_card, mRoot, false);
        mCard.setActionListener(mListener);
        mCard.setVisibility(View.GONE);
        mRoot.addView(mCard);
    }

    public void setCodeType(int type) {
        mCard.setCodeType(type);
    }

    public void updateOfflineCard(int type, String content) {
        mCard.updateOfflineCard(type, content);
        Util.fadeIn(mCard);
    }

    /** The card shows itself when the look-up page starts loading. */
    public void updateOnlineCard(String code, String query) {
        mCard.updateOnlineCard(code, query);
    }

    public boolean isScanCardShowing() {
        return mCard != null && mCard.getVisibility() == View.VISIBLE;
    }

    public void hideScanUI() {
    }

    /** Scanning again: the card goes. */
    public void showScanUI(boolean hasTorch) {
        if (mCard != null) {
            mCard.resetScanCard();
            mCard.setVisibility(View.GONE);
        }
    }

    public void showContactAdded() {
        mCard.setVCarddded();
    }

    public void showTextCopied() {
        mCard.setTextCopied();
    }

    public void zoomIn(Parameters params) {
        if (params.isZoomSupported()) {
            mController.onZoomChanged(Math.min(params.getZoom() + 1, params.getMaxZoom()));
        }
    }

    public void zoomOut(Parameters params) {
        if (params.isZoomSupported()) {
            mController.onZoomChanged(Math.max(params.getZoom() - 1, 0));
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    /** Module-change animations are left out: the change ends at once. */
    public void animateToModule(int moduleIndex) {
        mController.onAnimationEnd();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void initializeFirstTime() {
    }

    public void initializeSecondTime(Parameters params) {
    }

    public void initializeFlash(Parameters params) {
    }

    public void updateFlashButton(String mode) {
    }

    public void onCameraOpened(PreferenceGroup group, ComboPreferences prefs, Parameters params,
            CameraPreference.OnPreferenceChangedListener listener) {
    }

    public void enableGestures(boolean enable) {
    }

    public void stopAnimation() {
    }

    public void onOrientationChanged(int orientation) {
    }
}
