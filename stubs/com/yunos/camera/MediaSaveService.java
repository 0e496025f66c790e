// Stand-in for the YunOS camera app's MediaSaveService (host program, not rebuilt): saves pictures
// for the photo modes; scanning saves none.
package com.yunos.camera;

public class MediaSaveService {

    public interface Listener {
    }

    public void setListener(Listener listener) {
    }
}
