/*
 * Contract for an engine that runs live or playback sessions described by a Uri, controls playback
 * pause, speed and position, and records the stream to a file. Stream data reaches the listener
 * set through setDataAndMessageListener.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;

public interface NetSDKEngine {
	/**数据头标志*/
	int NETSDK_DATAHEADER = 1;
	/**
	 * DNetSDKEngine stores type-1 header blocks for recording and writes any other type as stream
	 * data, so a header must arrive before startRecord can succeed.
	 */
	int NETSDK_DATASTREAM = 2;
	/**回调函数:获取NetSDK码流*/
	void setDataAndMessageListener(DataAndMessageCallback callback);

	/**NetSDk引擎控制操作:直播、回放操作*/
	void liveStart(Uri clientInfo) throws DNetSDKException, PNetSDKException;
	void liveStop();
	void playbackStart(Uri clientInfo) throws DNetSDKException, PNetSDKException;
	void playbackStop();
	void playbackPause() throws DNetSDKException, PNetSDKException;
	void playbackResume() throws DNetSDKException, PNetSDKException;
	void playbackFast() throws DNetSDKException, PNetSDKException;
	void playbackSlow() throws DNetSDKException, PNetSDKException;
	void playbackLocate(long locateTime) throws DNetSDKException, PNetSDKException;
	void playbackLocate(long locateTime, Uri url) throws DNetSDKException, PNetSDKException;
	int getPlaybackPosition() throws DNetSDKException , PNetSDKException;

	/**码流信息参数:存储*/
	boolean startRecord(String path, String filename);
	void stopRecord();
	
}
