/*
 * Binds the three views of one phone list row to a ViewHolder's fields and clears them again on
 * unbind.
 */
package com.dalvonix.expressway.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class CallPhoneSelectDialog$CallPhoneSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CallPhoneSelectDialog.CallPhoneSelectAdapter.ViewHolder target;

    @UiThread
    public CallPhoneSelectDialog$CallPhoneSelectAdapter$ViewHolder_ViewBinding(CallPhoneSelectDialog.CallPhoneSelectAdapter.ViewHolder target,
                                                                               View source) {
        this.target = target;

        // Each lookup is required, so a row layout lacking tvName, btnCall or btnMsg, or holding
        // one of another type, fails here rather than later with a null field.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnCall, "field 'btnCall'", ImageView.class);
        target.btnMsg = Utils.findRequiredViewAsType(source, R.id.btnMsg, "field 'btnMsg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallPhoneSelectDialog.CallPhoneSelectAdapter.ViewHolder target = this.target;
        // A second unbind finds target already nulled and throws, so each binding can be released
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvName = null;
        target.btnCall = null;
        target.btnMsg = null;
    }
}
