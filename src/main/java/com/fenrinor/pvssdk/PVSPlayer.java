/*
 * Plays a video stream onto a SurfaceView through the shared native player. setSurface registers
 * callbacks that attach the native renderer when the surface is created and detach it when the
 * surface is destroyed. start and stop drive playback by URL, and stop also wipes the last frame.
 */
package com.fenrinor.pvssdk;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrinor.pvs.common.utils.LibPVS;

public class PVSPlayer {
	SurfaceView mSurface;
	/**
	 * Static, so every PVSPlayer shares the same native player and listener.
	 */
	private static LibPVS mLibPVS;

	public PVSPlayer() {
		if (null == mLibPVS)
			mLibPVS = LibPVS.getInstance();
	}

	private void clearSurface() {
		if (mSurface != null) {
			Canvas canvas = mSurface.getHolder().lockCanvas();
			if (null != canvas) {
				// Drawing with Mode.CLEAR makes the surface fully transparent, which removes the
				// last decoded frame.
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				mSurface.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	public void setOnResultListener(LibPVS.OnResultListener onResultListener) {
		mLibPVS.setOnResultListener(onResultListener);

	}

	/**
	 * Attaching happens only in surfaceCreated, so this must be called before the surface is
	 * created; each call adds one more callback to the holder.
	 */
	public void setSurface(SurfaceView surface) {
		this.mSurface = surface;
		SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				Log.d(" WTOE ", "surfacechanged: " + width + ":" + height);

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.d(" WTOE ", "surfaceCreated: ");
				mLibPVS.naAttachSurface(holder.getSurface());
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.d(" WTOE ", "surfaceDestroyed");
				mLibPVS.naDetachSurface();
			}
		};
		mSurface.getHolder().addCallback(callback);

	}

	public void start(String videoUrl) {
		// The native return code is dropped; results are reported through printMsg to the listener
		// instead.
		mLibPVS.naPlay(videoUrl);
	}

	public void stop() {
		mLibPVS.naStop();
		clearSurface();
	}
}
