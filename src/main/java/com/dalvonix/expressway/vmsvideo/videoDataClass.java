/*
 * Receives video frames through a listener callback and copies each one into a byte buffer held as
 * static state on CameraService. It holds that class's lock throughout, so a reader that takes the
 * same lock never sees a half-copied frame.
 */
package com.dalvonix.expressway.vmsvideo;

import com.belvafen.camera.BelvaFen;
import com.tencent.bugly.crashreport.CrashReport;

public class videoDataClass implements BelvaFen.OnRecorgnizeVideoDataListener {



    /**
     * 将收到的视频帧复制到CameraService的共享缓冲区，尺寸变化时重新分配缓冲区
     */
    @Override
    public void onRecorgnizeVideoData(long threId, int iFrameType, byte[] data, int iVideoWidth, int iVideoHeight) {
        try {
            CameraService.lockRGBBuff.lock();
            try {
                // Reallocates when there is no buffer yet or the frame size changed. At 640 by 480
                // the new buffer is 640*480*2 = 614400 bytes; a frame of unchanged size reuses it.
                if (CameraService.rgbData == null || iVideoWidth != CameraService.iVideoWidth || iVideoHeight != CameraService.iVideoHeight) {
                    if (CameraService.rgbData != null) {
                        CameraService.rgbData = null;
                    }
                    CameraService.rgbData = new byte[iVideoWidth * iVideoHeight * 2];
                }
                // The size fields are updated under the same lock, so they always match the
                // buffer's current allocation.
                CameraService.iVideoWidth = iVideoWidth;
                CameraService.iVideoHeight = iVideoHeight;
                System.arraycopy(data, 0, CameraService.rgbData, 0, data.length);
            } finally {
                CameraService.lockRGBBuff.unlock();
            }
        } catch (Exception ex) {
            // Any exception, including one from the copy, goes to the crash reporter instead of
            // escaping the callback; the finally block has already released the lock.
            CrashReport.postCatchedException(ex);
        }


    }


}
