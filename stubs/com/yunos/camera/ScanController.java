// Stand-in for the YunOS camera app's ScanController (host program, not rebuilt): what the scan
// screen's UI asks of the scan module; only the members the module overrides.
package com.yunos.camera;

import android.view.View;

public interface ScanController {

    boolean isCameraIdle();

    int getCameraState();

    int onZoomChanged(int index);

    void stopPreview();

    void onStateChanged();

    void onSingleTapUp(View view, int x, int y);

    void onShutterButtonClick();

    void onShutterButtonFocus(boolean pressed);

    void onCountDownFinished();

    void onScreenSizeChanged(int width, int height, int previewWidth, int previewHeight);

    void onCameraFlashModeClicked(int modeIndex);

    void onAnimationEnd();
}
