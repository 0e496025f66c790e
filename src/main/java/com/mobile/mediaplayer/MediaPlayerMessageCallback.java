package com.mobile.mediaplayer;

public interface MediaPlayerMessageCallback {
	/**
	 * 播放器消息回调
	 * msgID  消息类型
	 * userID 播放器端口或id
	 * DataType 消息类型
	 */
	void onMessageCallback(int msgID, int userID , int DataType);
}
