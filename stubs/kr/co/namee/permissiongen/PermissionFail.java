// Stand-in for PermissionGen (kr.co.namee:permissiongen, not served by Maven): marks the method
// PermissionGen calls when all permissions of the request code are not all granted.
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
