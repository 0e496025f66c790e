/*
 * Makes a thumbnail for a video file with a play icon drawn over its center and saves it as a JPEG
 * under an "empapp" folder on external storage. It returns the saved path, or null when no frame
 * can be taken from the video.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import cn.finalteam.toolsfinal.BitmapUtils;

import com.dalvonix.expressway.R;

import java.io.File;
import java.util.UUID;

public class VideoUtils {
    /**
     * @param videoPath  path
     * @return Thumb  path
     * */
    public static String getThumbImage(Context context, String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                new File(videoPath).getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        if (bitmap == null) {
            return null;
        }
        // Scales and center-crops the frame to 200x400. OPTIONS_RECYCLE_INPUT recycles the micro
        // thumbnail, so only the returned bitmap may be used after this.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 400, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap bitmapPlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.playvideo);
        // Shifts the icon's top-left corner 32 left and 16 up from the center; for a 200x400
        // bitmap it lands at (68, 184).
        canvas.drawBitmap(bitmapPlay, newBitmap.getWidth()/2-32,
                newBitmap.getHeight()/2-16, paint);
        canvas.save();
        canvas.restore();
        String sdcardPath = Environment.getExternalStorageDirectory().toString() + "/empapp/";
        File sdCardFile=new File(sdcardPath);
        if (!sdCardFile.exists()){
            sdCardFile.mkdir();
        }
        // A random UUID name gives each call its own file instead of overwriting an earlier
        // thumbnail.
        sdcardPath = sdcardPath + UUID.randomUUID() + ".jpg";
        BitmapUtils.saveBitmap(newBitmap, new File(sdcardPath));
        return sdcardPath;
    }
}
