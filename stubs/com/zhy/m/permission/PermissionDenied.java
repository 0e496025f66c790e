// Stand-in for MPermissions (com.zhy:mpermission, not served by Maven): marks the method to run
// when the permissions of a request code are refused; the generated <Class>$$PermissionProxy calls it.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
