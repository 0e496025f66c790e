// Stand-in for PermissionGen (kr.co.namee:permissiongen, not served by Maven): requests runtime
// permissions and calls the target's @PermissionSuccess or @PermissionFail method for the code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * with, addRequestCode and permissions set up a request; request asks only for the missing
 * permissions, or calls the success methods at once when none is missing. A result with any
 * refusal calls the fail methods, else the success ones; only methods declared on the activity's
 * own class are looked up.
 */
public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                invoke(activity, PermissionFail.class, requestCode);
                return;
            }
        }
        invoke(activity, PermissionSuccess.class, requestCode);
    }

    /** Calls each method of the target's class that carries the annotation with this request code. */
    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code;
            if (annotation instanceof PermissionSuccess) code = ((PermissionSuccess) annotation).requestCode();
            else if (annotation instanceof PermissionFail) code = ((PermissionFail) annotation).requestCode();
            else continue;
            if (code != requestCode) continue;
            try {
                method.setAccessible(true);
                method.invoke(target);
            } catch (Exception e) {
                throw new RuntimeException("cannot call " + method.getName(), e);
            }
        }
    }
}
