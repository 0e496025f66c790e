/*
 * Routes permission results for LoginActivity to its handlers by request code. Only code 100 is
 * handled: a grant calls doSomething, a denial calls doFailSomething, and other codes are ignored.
 * needShowRationale returns false for every code, and rationale does nothing.
 */
package com.dalvonix.expressway.main.view;

import com.zhy.m.permission.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {


    @Override
    public void grant(LoginActivity object, int requestCode) {
        if (requestCode == 100) object.doSomething();
    }

    @Override
    public void denied(LoginActivity object, int requestCode) {
        if (requestCode == 100) object.doFailSomething();
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 100:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void rationale(LoginActivity object, int requestCode) {
    }

}
