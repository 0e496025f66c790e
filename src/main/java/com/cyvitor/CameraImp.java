package com.cyvitor;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.belvafen.camera.BelvaFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * BelvaFen over the device camera (android.hardware.Camera). Each InitLibInstance makes an
 * instance with its own settings (its handle works on any CameraImp, as the service closes it); setDefaultCamera opens the chosen camera and starts the
 * preview, whose NV21 frames go to the registered data listener as RGB_565 (the app draws them so). The state listener hears
 * STATE_OPENED, STATE_CLOSED or STATE_ERROR. Pushing the video to the server named in
 * InitLibInstance is not done here: the server is only recorded.
 */
public class CameraImp extends BelvaFen {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENED = 1;
	public static final int STATE_ERROR = -1;

	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Map<Long, Instance> instances = new ConcurrentHashMap<Long, Instance>();

	private static class Instance {
		String clientId;
		String server;
		int port;
		String saveServer;
		int videoReqMode;
		String animationPath;
		int cameraId;
		int width;
		int height;
		int frameRate;
		Camera camera;
		SurfaceTexture texture;
		OnRecorgnizeVideoDataListener dataListener;
		OnRecorgnizeVideoStateListener stateListener;
	}

	@Override
	public long InitLibInstance(String filesFullPath, String filesPath, int cameraId, String saveFileDirFullPath, int videoReqMode) {
		Instance ins = new Instance();
		ins.clientId = filesFullPath;
		ins.server = filesPath;
		ins.port = cameraId;
		ins.saveServer = saveFileDirFullPath;
		ins.videoReqMode = videoReqMode;
		long handle = nextHandle.getAndIncrement();
		instances.put(handle, ins);
		return handle;
	}

	@Override
	public boolean DestroyLibInstance(long handle) {
		Instance ins = instances.remove(handle);
		if (ins == null) {
			return false;
		}
		close(handle, ins);
		return true;
	}

	@Override
	public boolean setCameraPreviewFrameRate(long handle, int cameraId, int previewFrameRate) {
		Instance ins = instances.get(handle);
		if (ins == null) {
			return false;
		}
		ins.frameRate = previewFrameRate;
		return true;
	}

	@Override
	public boolean setCameraPreviewSizes(long handle, int cameraId, int previewWidth, int previewHeight) {
		Instance ins = instances.get(handle);
		if (ins == null || previewWidth <= 0 || previewHeight <= 0) {
			return false;
		}
		ins.width = previewWidth;
		ins.height = previewHeight;
		return true;
	}

	@Override
	public List<Integer> getCameraSupportedPreviewFrameRates(long handle, int cameraId) {
		Instance ins = instances.get(handle);
		return ins == null || ins.camera == null ? null : ins.camera.getParameters().getSupportedPreviewFrameRates();
	}

	@Override
	public List<Camera.Size> getCameraSupportedPreviewSizes(long handle, int cameraId) {
		Instance ins = instances.get(handle);
		return ins == null || ins.camera == null ? null : ins.camera.getParameters().getSupportedPreviewSizes();
	}

	@Override
	public int QueryCameraNum(long handle) {
		return instances.containsKey(handle) ? Camera.getNumberOfCameras() : -1;
	}

	@Override
	public void setAnimationPath(long handle, String animationPath) {
		Instance ins = instances.get(handle);
		if (ins != null) {
			ins.animationPath = animationPath;
		}
	}

	@Override
	public boolean setVideoReqMode(long handle, int videoReqMode) {
		Instance ins = instances.get(handle);
		if (ins == null) {
			return false;
		}
		ins.videoReqMode = videoReqMode;
		return true;
	}

	/** Opens the camera and starts delivering frames; 0 on success, -1 on failure. */
	@Override
	public int setDefaultCamera(long handle, int cameraId) {
		Instance ins = instances.get(handle);
		if (ins == null || cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
			return -1;
		}
		close(handle, ins);
		ins.cameraId = cameraId;
		return open(handle, ins) ? 0 : -1;
	}

	/** No request from the server can be pending, as nothing here talks to it. */
	@Override
	public boolean responseRequest(long handle, int requestId, boolean performRequest) {
		return false;
	}

	@Override
	public boolean stopPreview(long handle) {
		Instance ins = instances.get(handle);
		if (ins == null || ins.camera == null) {
			return false;
		}
		close(handle, ins);
		return true;
	}

	@Override
	public boolean switchCamera(long handle) {
		Instance ins = instances.get(handle);
		int count = Camera.getNumberOfCameras();
		if (ins == null || count < 2) {
			return false;
		}
		boolean running = ins.camera != null;
		close(handle, ins);
		ins.cameraId = (ins.cameraId + 1) % count;
		return !running || open(handle, ins);
	}

	@Override
	public boolean registerVideoDataListener(long handle, OnRecorgnizeVideoDataListener listener) {
		Instance ins = instances.get(handle);
		if (ins == null) {
			return false;
		}
		ins.dataListener = listener;
		return true;
	}

	@Override
	public boolean registerVideoStateListener(long handle, OnRecorgnizeVideoStateListener listener) {
		Instance ins = instances.get(handle);
		if (ins == null) {
			return false;
		}
		ins.stateListener = listener;
		return true;
	}

	private boolean open(final long handle, final Instance ins) {
		Camera camera = null;
		try {
			camera = Camera.open(ins.cameraId);
			Camera.Parameters p = camera.getParameters();
			Camera.Size size = closestSize(p.getSupportedPreviewSizes(), ins.width, ins.height);
			if (size != null) {
				p.setPreviewSize(size.width, size.height);
			}
			if (ins.frameRate > 0 && p.getSupportedPreviewFrameRates() != null
					&& p.getSupportedPreviewFrameRates().contains(ins.frameRate)) {
				p.setPreviewFrameRate(ins.frameRate);
			}
			camera.setParameters(p);
			final Camera.Size used = camera.getParameters().getPreviewSize();
			ins.texture = new SurfaceTexture(10);
			camera.setPreviewTexture(ins.texture);
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					OnRecorgnizeVideoDataListener l = ins.dataListener;
					if (l != null && data != null) {
						l.onRecorgnizeVideoData(handle, ins.cameraId, toRgb565(data, used.width, used.height), used.width, used.height);
					}
				}
			});
			camera.startPreview();
			ins.camera = camera;
			notifyState(handle, ins, STATE_OPENED);
			return true;
		} catch (Exception e) {
			if (camera != null && ins.camera != camera) {
				camera.setPreviewCallback(null);
				camera.release();
			}
			close(handle, ins);
			notifyState(handle, ins, STATE_ERROR);
			return false;
		}
	}

	private void close(long handle, Instance ins) {
		Camera camera = ins.camera;
		ins.camera = null;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			notifyState(handle, ins, STATE_CLOSED);
		}
		if (ins.texture != null) {
			ins.texture.release();
			ins.texture = null;
		}
	}

	private static void notifyState(long handle, Instance ins, int state) {
		OnRecorgnizeVideoStateListener l = ins.stateListener;
		if (l != null) {
			l.onRecorgnizeVideoState(handle, ins.cameraId, state);
		}
	}

	/** NV21 (BT.601) to RGB_565, two bytes a pixel, low byte first, as Bitmap.copyPixelsFromBuffer reads it. */
	private static byte[] toRgb565(byte[] nv21, int width, int height) {
		byte[] out = new byte[width * height * 2];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = Math.max((nv21[j * width + i] & 0xFF) - 16, 0) * 1192;
				int uv = width * height + (j >> 1) * width + (i & ~1);
				int v = (nv21[uv] & 0xFF) - 128, u = (nv21[uv + 1] & 0xFF) - 128;
				int r = clamp((y + 1634 * v) >> 10), g = clamp((y - 833 * v - 400 * u) >> 10), b = clamp((y + 2066 * u) >> 10);
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				out[2 * (j * width + i)] = (byte) p;
				out[2 * (j * width + i) + 1] = (byte) (p >> 8);
			}
		}
		return out;
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : Math.min(c, 255);
	}

	/** The supported size nearest in area to the wanted one, or null to keep the default. */
	private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || width <= 0 || height <= 0) {
			return null;
		}
		Camera.Size best = null;
		long want = (long) width * height;
		for (Camera.Size s : new ArrayList<Camera.Size>(sizes)) {
			if (best == null || Math.abs((long) s.width * s.height - want)
					< Math.abs((long) best.width * best.height - want)) {
				best = s;
			}
		}
		return best;
	}
}
