// Stand-in for SwipeBackLayout's Utils (me.imid.swipebacklayout.lib, not served by Maven).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {

    /** Lets the activity below show through while this one is dragged away (API 30+ only). */
    public static void convertActivityToTranslucent(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
