// Stand-in for MPermissions (com.zhy:mpermission, not served by Maven): requests runtime
// permissions and reports the outcome through the activity's generated <Class>$$PermissionProxy.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls grant at once when nothing is missing. Otherwise, if the proxy wants a rationale for the
 * code and Android suggests one for a missing permission, it calls rationale instead of asking.
 * Otherwise it asks only for the missing permissions. Any refused result calls denied.
 */
public class MPermissions {

    private static final String SUFFIX = "$$PermissionProxy";

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        PermissionProxy<Object> proxy = findProxy(activity);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            proxy.grant(activity, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode)) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    proxy.rationale(activity, requestCode);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(activity);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                proxy.denied(activity, requestCode);
                return;
            }
        }
        proxy.grant(activity, requestCode);
    }

    /** Looks up <Class>$$PermissionProxy for the object's class or its nearest superclass that has one. */
    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object source) {
        for (Class<?> c = source.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return (PermissionProxy<Object>) Class.forName(c.getName() + SUFFIX).newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + c.getName() + SUFFIX, e);
            }
        }
        throw new RuntimeException("no " + SUFFIX + " for " + source.getClass().getName());
    }
}
