// Stand-in for MPermissions (com.zhy:mpermission, not served by Maven): the interface that the
// generated <Class>$$PermissionProxy implements.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
