/*
 * Connects CallPhoneSelectDialog's annotated fields to views in its layout and routes clicks on
 * the close, send-message and talk views to closeDialog, sendMsg and doGroupcall. Each view given
 * a click handler is also kept in a field, so unbind can detach its listener before it nulls the
 * dialog's view fields. Construction is marked for the UI thread, and every lookup is required, so
 * a missing or mistyped view fails at bind time.
 */
package com.dalvonix.expressway.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class CallPhoneSelectDialog_ViewBinding implements Unbinder {
    private CallPhoneSelectDialog target;

    /**
     * Holds the close button so its listener can be removed on unbind; the other view fields below
     * do the same for their click targets.
     */
    private View view2131296387;

    private View view2131297178;

    private View view2131296425;

    private View view2131297165;

    private View view2131296393;

    @UiThread
    public CallPhoneSelectDialog_ViewBinding(CallPhoneSelectDialog target) {
        // Without an explicit source view, lookups search the dialog window's decor view, which
        // holds the content once setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallPhoneSelectDialog_ViewBinding(final CallPhoneSelectDialog target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.lvPhones = Utils.findRequiredViewAsType(source, R.id.lvPhones, "field 'lvPhones'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'closeDialog'");
        target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
        view2131296387 = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
        target.tvNameDept = Utils.findRequiredViewAsType(source, R.id.tvNameDept, "field 'tvNameDept'", TextView.class);
        target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tvDuty, "field 'tvDuty'", TextView.class);
        target.tvDutyTitle = Utils.findRequiredViewAsType(source, R.id.tvDutyTitle, "field 'tvDutyTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSendMsg, "field 'btnSendMsg' and method 'sendMsg'");
        target.btnSendMsg = Utils.castView(view, R.id.btnSendMsg, "field 'btnSendMsg'", Button.class);
        view2131296425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMsg();
            }
        });
        // The panel and the button both call sendMsg, so either one starts the same chat screen.
        view = Utils.findRequiredView(source, R.id.pnlAppMsg, "field 'pnlAppMsg' and method 'sendMsg'");
        target.pnlAppMsg = Utils.castView(view, R.id.pnlAppMsg, "field 'pnlAppMsg'", LinearLayout.class);
        view2131297165 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.pnlGrouptalk, "field 'pnlGrouptalk' and method 'doGroupcall'");
        target.pnlGrouptalk = Utils.castView(view, R.id.pnlGrouptalk, "field 'pnlGrouptalk'", LinearLayout.class);
        view2131297178 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doGroupcall();
            }
        });
        // btnGroupCall has no field in the dialog; the view is looked up only to attach the
        // doGroupcall click.
        view = Utils.findRequiredView(source, R.id.btnGroupCall, "method 'doGroupcall'");
        view2131296393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doGroupcall();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CallPhoneSelectDialog target = this.target;
        // A second unbind throws, so the binding can be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvName = null;
        target.lvPhones = null;
        target.btnClose = null;
        target.tvNameDept = null;
        target.tvDuty = null;
        target.tvDutyTitle = null;
        target.btnSendMsg = null;
        target.pnlAppMsg = null;
        target.pnlGrouptalk = null;

        // Listeners are cleared before the view references are dropped, so the views stop pointing
        // back at the dialog through their click handlers.
        view2131296387.setOnClickListener(null);
        view2131296387 = null;
        view2131296425.setOnClickListener(null);
        view2131296425 = null;
        view2131297165.setOnClickListener(null);
        view2131297165 = null;
        view2131297178.setOnClickListener(null);
        view2131297178 = null;
        view2131296393.setOnClickListener(null);
        view2131296393 = null;
    }
}
