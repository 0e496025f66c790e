/*
 * Bridges Java to a native video player library. A static initializer loads the codec libraries
 * and then the player before any native method can run, and ends the process if loading fails. One
 * shared instance is created lazily, and native code reports result codes through printMsg, which
 * forwards them to the single registered listener.
 */
package com.fenrinor.pvs.common.utils;

import android.util.Log;
import android.view.Surface;

public class LibPVS {
    private static final String TAG = "LibPVS";
    protected OnResultListener onResultListener;
    private static LibPVS sInstance;
    private int result;

    private LibPVS() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LibPVS getInstance() {
        if (sInstance == null) {
            sInstance = new LibPVS();
        }
        return sInstance;
    }

    // Called from native code with a player result code
    public void printMsg(int code){
        System.err.println("jni diaoyong ******************** : " + code);
        // Codes that arrive before a listener is set are printed and not delivered.
        if (onResultListener != null) {
            onResultListener.refreshResultMessage(code);
        }
    }

    public interface OnResultListener {
        void refreshResultMessage(int result);
    }

    static {
        // Either failure ends the process with status 1, so a missing native library stops the app
        // here instead of at the first native call.
        try {
            System.loadLibrary("avutil-52");
            System.loadLibrary("avcodec-55");
            System.loadLibrary("avformat-55");
            System.loadLibrary("swscale-2");
            System.loadLibrary("myplayer");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Can't load pvs library: " + e);
            System.exit(1);
        } catch (SecurityException e) {
            Log.e(TAG, "Encountered a security issue when loading pvs library: " + e);
            System.exit(1);
        }
    }

    public native int naPlay(String videoUrl);
    public native void naAttachSurface(Surface surface);
    public native void naDetachSurface();
    /**
     * The trailing [] is the older array-return syntax; this is the same as int[] naGetVideoRes().
     */
    public native int naGetVideoRes()[];
    public native void naStop();
    public native int naGetReceivedSize();
    public native byte[] naGetSnapShot();
    public native void naRecordVideo(String path);
    public native int naGetPlayerState();

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
