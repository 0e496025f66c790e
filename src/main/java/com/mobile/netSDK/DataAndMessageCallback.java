/*
 * Listener for an engine's stream data blocks and for its messages.
 */
package com.mobile.netSDK;

public interface DataAndMessageCallback {
	void onDataCallback(int dataTyep , byte[] data , int size);
	void onMessageCallback(int type , int state, byte[] message);
}
