/*
 * Dialog base that drops the title bar and lets a touch outside the window cancel it.
 */
package com.dalvonix.expressway.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
    }
}
