// Stand-in for the Hikvision network SDK (native/vendor, can't run in the JVM): playback stream data.
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
