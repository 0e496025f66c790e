// Stand-in for GalleryFinal's picker screens (cn.finalteam:galleryfinal, not served by Maven): a
// window-less activity that asks the system picker for images, copies each picked one to a local
// file and reports them through GalleryFinal. Declared in the manifest with a translucent theme.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryPickActivity extends Activity {

    static final String EXTRA_MAX_SIZE = "galleryfinal.maxSize";
    private static final int REQUEST_PICK = 1;

    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
        if (savedInstanceState != null) return;
        // This stub hands photo choice to the system's content picker, whereas GalleryFinal shows
        // its own grid of the device's photos.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            GalleryFinal.deliver(null, "no image picker on this device");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<PhotoInfo> photos = new ArrayList<>();
        String error = uris.isEmpty() ? "no photo selected" : null;
        // Picks beyond maxSize are dropped here after the user has chosen them, while
        // GalleryFinal's own grid stops selection at the limit.
        for (int i = 0; i < uris.size() && photos.size() < maxSize; i++) {
            try {
                photos.add(new PhotoInfo(photos.size(), copyToFile(uris.get(i), i).getAbsolutePath()));
            } catch (IOException e) {
                error = "cannot read the photo: " + e.getMessage();
            }
        }
        GalleryFinal.deliver(photos, error);
        finish();
    }

    private File copyToFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) return new File(uri.getPath());
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "galleryfinal");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("no data for " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
