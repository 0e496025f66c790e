/*
 * Declares, without implementing, a camera library contract: InitLibInstance returns a long
 * handle, and every other method takes that handle to set preview frame rate and size, query
 * cameras, pick, switch or stop the camera, answer requests, and register the two callback
 * interfaces declared inside.
 */
package com.belvafen.camera;

import android.hardware.Camera;

import java.util.List;

public abstract class BelvaFen {

 	/**
 	 * Callback that receives one frame as a byte array with its width and height, along with the
 	 * handle and camera id it belongs to.
 	 */
 	public interface OnRecorgnizeVideoDataListener {
 		public abstract void onRecorgnizeVideoData(long handle, int cameraId, byte[] yuv, int width, int height);
     }
    
 	/**
 	 * Callback that reports an int state for a given handle and camera id.
 	 */
 	public interface OnRecorgnizeVideoStateListener {
 		public abstract void onRecorgnizeVideoState(long handle, int cameraId, int state);
 	}
 	
 	/**
 	 * Produces the handle that every other method here expects; what the handle refers to and when
 	 * it stays valid are left to the implementing class.
 	 */
 	public abstract long InitLibInstance(String filesFullPath,String filesPath,int cameraId,String saveFileDirFullPath,int videoReqMode);

	public abstract boolean DestroyLibInstance(long handle);
	
	public abstract boolean setCameraPreviewFrameRate(long handle,int cameraId,int previewFrameRate);

	public abstract boolean setCameraPreviewSizes(long handle,int cameraId,int previewWidth,int previewHeight);
	
	public abstract List<Integer> getCameraSupportedPreviewFrameRates(long handle,int cameraId);
	
	public abstract List<Camera.Size> getCameraSupportedPreviewSizes(long handle, int cameraId);
    
	public abstract int QueryCameraNum(long handle);
	
	public abstract void setAnimationPath(long handle,String animationPath);
	
	public abstract boolean setVideoReqMode(long handle, int videoReqMode);
	
	public abstract int setDefaultCamera(long handle, int cameraId);
	
	public abstract boolean responseRequest(long handle, int requestId, boolean performRequest);

	public abstract boolean stopPreview(long handle);

	public abstract boolean switchCamera(long handle);

	public abstract boolean registerVideoDataListener(long handle,
			OnRecorgnizeVideoDataListener onRecorgnizeVideoDataListener);

	public abstract boolean registerVideoStateListener(long handle,
			OnRecorgnizeVideoStateListener onRecorgnizeVideoDataListenerEx);
}
