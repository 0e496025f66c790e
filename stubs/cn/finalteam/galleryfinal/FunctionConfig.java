// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven): what a pick allows.
// The stand-in picker honours the maximum count; editing, camera and preview belong to the original
// library's own screens, which the system picker replaces, so those flags are only kept.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final int maxSize;
    private final boolean enableEdit;
    private final boolean enableCamera;
    private final boolean enablePreview;

    private FunctionConfig(Builder builder) {
        this.maxSize = builder.maxSize;
        this.enableEdit = builder.enableEdit;
        this.enableCamera = builder.enableCamera;
        this.enablePreview = builder.enablePreview;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean enableEdit;
        private boolean enableCamera;
        private boolean enablePreview;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            this.enableEdit = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            this.enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            this.enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
