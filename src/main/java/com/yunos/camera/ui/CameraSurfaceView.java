package com.yunos.camera.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The camera's preview view: shows the SurfaceTexture that the camera draws into, keeps the
 * preview's aspect in the screen, mirrors the front camera and fades around module changes.
 */
public class CameraSurfaceView extends TextureView {

    private static final int FADE_MS = 300;

    private final SurfaceTexture mSurfaceTexture = new SurfaceTexture(false);
    private int mScreenWidth;
    private int mScreenHeight;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFilter;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTexture(mSurfaceTexture);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /** The camera's frame size (landscape); with fit, the view keeps that aspect in portrait. */
    public void setPreviewSize(int width, int height, boolean fit) {
        mPreviewWidth = fit ? Math.min(width, height) : width;
        mPreviewHeight = fit ? Math.max(width, height) : height;
        requestLayout();
    }

    /** Fills size with the area the preview is drawn in: width, height and its top offset. */
    public void getDrawingAreaSize(int[] size) {
        size[0] = mScreenWidth;
        size[1] = mPreviewWidth == 0 ? mScreenHeight : mScreenWidth * mPreviewHeight / mPreviewWidth;
        size[2] = Math.max(0, (mScreenHeight - size[1]) / 2);
    }

    /** Selects the colour filter of the preview (0: none). */
    public void setFilter(int filter, Object params) {
        mFilter = filter;
    }

    /** The camera's frames start coming: the front camera's are shown mirrored. */
    public void startPreview(int cameraId) {
        setScaleX(cameraId == 1 ? -1f : 1f);
        setAlpha(1f);
    }

    /** Before a module change: the last frame stays while the view fades out. */
    public void startFadeIn(int width, int height, byte[] frame, int cameraId) {
        animate().alpha(0f).setDuration(FADE_MS);
    }

    public void startFadeOut() {
        animate().alpha(1f).setDuration(FADE_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPreviewWidth > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * mPreviewHeight / mPreviewWidth);
        }
    }
}
