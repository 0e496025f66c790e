package com.yunos.camera.qrcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvonix.expressway.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yunos.camera.ScanModule;

import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread. Its handler takes R.id.decode (obj: the NV21 frame,
 * arg1/arg2: width/height) and R.id.quit; each frame is answered on the module's handler with
 * R.id.decode_succeeded (obj: the zxing Result) or R.id.decode_failed.
 */
public class DecodeThread extends Thread {

    private final ScanModule mModule;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private Handler mHandler;

    public DecodeThread(Context context, ScanModule module) {
        super("ScanDecode");
        mModule = module;
    }

    /** The thread's handler, once its looper runs. */
    public Handler getHandler() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        mReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame: the module asks for the next one
        } finally {
            mReader.reset();
        }
        if (result != null) {
            Message.obtain(mModule.getHandler(), R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(mModule.getHandler(), R.id.decode_failed).sendToTarget();
        }
    }
}
