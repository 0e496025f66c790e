// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven): the picker's colour
// theme. The stand-in picker uses the system's own picker screen, so only the colour is kept.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig GREEN = new ThemeConfig(0xFF4CAF50);

    private final int titleBarBgColor;

    private ThemeConfig(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }
}
