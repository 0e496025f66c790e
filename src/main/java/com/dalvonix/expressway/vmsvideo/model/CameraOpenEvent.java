package com.dalvonix.expressway.vmsvideo.model;

/**
 * 本机摄像头打开/关闭
 */
public class CameraOpenEvent {
	private boolean showflag;

	public boolean isShowflag() {
		return showflag;
	}

	public void setShowflag(boolean showflag) {
		this.showflag = showflag;
	}
}
