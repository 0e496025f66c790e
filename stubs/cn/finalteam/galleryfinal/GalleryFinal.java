// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven): opens a picker
// (GalleryPickActivity, which uses the system's image picker) and hands the picked photos, copied to
// local files, to the callback.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static OnHanlderResultCallback callback;
    private static int requestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, maxSize, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config == null ? 1 : config.getMaxSize(), callback);
    }

    /**
     * In this stub, a missing init reports failure to the callback, and any pick goes to
     * GalleryPickActivity with a count of at least 1; the library opens its own photo screens
     * instead.
     */
    private static void open(int code, int maxSize, OnHanlderResultCallback resultCallback) {
        if (coreConfig == null) {
            if (resultCallback != null) resultCallback.onHanlderFailure(code, "GalleryFinal is not initialised");
            return;
        }
        requestCode = code;
        callback = resultCallback;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, GalleryPickActivity.class)
                .putExtra(GalleryPickActivity.EXTRA_MAX_SIZE, Math.max(1, maxSize))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by GalleryPickActivity once the pick ended; the callback is used once. */
    static void deliver(List<PhotoInfo> photos, String errorMsg) {
        OnHanlderResultCallback c = callback;
        callback = null;
        if (c == null) return;
        if (photos != null && !photos.isEmpty()) c.onHanlderSuccess(requestCode, photos);
        else c.onHanlderFailure(requestCode, errorMsg);
    }
}
