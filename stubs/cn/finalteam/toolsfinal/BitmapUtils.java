// Stand-in for ToolsFinal's BitmapUtils (cn.finalteam.toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /** Writes the bitmap to the file, as PNG when the name ends in .png, else as JPEG. */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
