// Stand-in for the video platform's native image helper (vendor JNI in package com.google, can't
// run in the JVM), written in Java: NV21/I420/NV12 conversion, I420 rotation and a text overlay on
// the luma plane. Buffers must be array-backed; a call with buffers too small returns -1.
package com.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;

public class WsxAPI {
    /** mode 0: NV21 (Y, then V/U pairs) to I420 (Y, U, V planes); mode 1: I420 to NV12 (Y, then U/V pairs). */
    public static int NvConvert(int mode, ByteBuffer src, ByteBuffer dst, int width, int height) {
        int ySize = width * height, q = ySize / 4;
        if (!src.hasArray() || !dst.hasArray() || src.capacity() < ySize * 3 / 2 || dst.capacity() < ySize * 3 / 2
                || (mode != 0 && mode != 1)) {
            return -1;
        }
        byte[] s = src.array(), d = dst.array();
        int so = src.arrayOffset(), d0 = dst.arrayOffset();
        System.arraycopy(s, so, d, d0, ySize);
        for (int i = 0; i < q; i++) {
            if (mode == 0) {
                d[d0 + ySize + i] = s[so + ySize + 2 * i + 1];
                d[d0 + ySize + q + i] = s[so + ySize + 2 * i];
            } else {
                d[d0 + ySize + 2 * i] = s[so + ySize + i];
                d[d0 + ySize + 2 * i + 1] = s[so + ySize + q + i];
            }
        }
        return 0;
    }

    /**
     * Rotates an I420 picture (format 1) by quarterTurns x 90 degrees clockwise, then mirrors it
     * left-right when mirror is 1. A quarter or three-quarter turn swaps width and height.
     */
    public static int I420Rotation(int format, int quarterTurns, int mirror, ByteBuffer src, ByteBuffer dst, int width, int height) {
        int ySize = width * height;
        if (format != 1 || !src.hasArray() || !dst.hasArray() || src.capacity() < ySize * 3 / 2
                || dst.capacity() < ySize * 3 / 2) {
            return -1;
        }
        byte[] s = src.array(), d = dst.array();
        int so = src.arrayOffset(), d0 = dst.arrayOffset();
        rotatePlane(s, so, d, d0, width, height, quarterTurns & 3, mirror == 1);
        rotatePlane(s, so + ySize, d, d0 + ySize, width / 2, height / 2, quarterTurns & 3, mirror == 1);
        rotatePlane(s, so + ySize + ySize / 4, d, d0 + ySize + ySize / 4, width / 2, height / 2, quarterTurns & 3, mirror == 1);
        return 0;
    }

    private static void rotatePlane(byte[] s, int so, byte[] d, int d0, int w, int h, int turns, boolean mirror) {
        int dw = turns % 2 == 0 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx, dy;
                switch (turns) {
                    case 1: dx = h - 1 - y; dy = x; break;
                    case 2: dx = w - 1 - x; dy = h - 1 - y; break;
                    case 3: dx = y; dy = w - 1 - x; break;
                    default: dx = x; dy = y; break;
                }
                if (mirror) {
                    dx = dw - 1 - dx;
                }
                d[d0 + dy * dw + dx] = s[so + y * w + x];
            }
        }
    }

    /** Writes text in white into the luma plane of a width x height picture, top-left at (x, y); fontSize 0, 1, 2 = small to large. */
    public static int OsdOverlay(String text, int x, int y, int fontSize, ByteBuffer yuv, int width, int height) {
        if (text == null || !yuv.hasArray() || yuv.capacity() < width * height || width <= 0 || height <= 0) {
            return -1;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 + 8 * Math.max(0, Math.min(2, fontSize)));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int tw = Math.min(width - x, (int) Math.ceil(paint.measureText(text)));
        int th = Math.min(height - y, (int) Math.ceil(fm.descent - fm.ascent));
        if (tw <= 0 || th <= 0) {
            return -1;
        }
        Bitmap mask = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawText(text, 0, -fm.ascent, paint);
        byte[] d = yuv.array();
        int d0 = yuv.arrayOffset();
        for (int j = 0; j < th; j++) {
            for (int i = 0; i < tw; i++) {
                if (Color.alpha(mask.getPixel(i, j)) > 128) {
                    d[d0 + (y + j) * width + x + i] = (byte) 235;
                }
            }
        }
        mask.recycle();
        return 0;
    }
}
