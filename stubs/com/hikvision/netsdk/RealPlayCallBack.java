// Stand-in for the Hikvision network SDK (native/vendor, can't run in the JVM): live stream data.
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
