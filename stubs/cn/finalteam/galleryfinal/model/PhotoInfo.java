// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven): one picked photo.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;

    public PhotoInfo(int photoId, String photoPath) {
        this.photoId = photoId;
        this.photoPath = photoPath;
    }

    public int getPhotoId() {
        return photoId;
    }

    /** Absolute path of a local file holding the photo. */
    public String getPhotoPath() {
        return photoPath;
    }
}
