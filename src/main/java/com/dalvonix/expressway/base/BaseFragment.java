/*
 * Framework-fragment counterpart of the activity helpers, covering toasts, progress HUDs, the user
 * id and hiding the keyboard. Each helper goes through getActivity(), so the fragment must be
 * attached when it is called.
 */
package com.dalvonix.expressway.base;

import android.app.Fragment;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Unbinder;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.ProgressUtils;

public class BaseFragment extends Fragment {
    public Unbinder unbinder;
    /**
     * These static toasts are separate from BaseActivity's, so a fragment toast and an activity
     * toast can show at the same time. Within fragments, a new message replaces the text of the
     * current toast.
     */
    public static Toast toast;
    public static Toast toastlong;

    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToastLong(String msg) {
        if (toastlong == null) {
            toastlong = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toastlong.setText(msg);
        }
        toastlong.show();
    }

    public KProgressHUD kProgressHUD;

    public void showWait() {
        kProgressHUD = ProgressUtils.showWait(getActivity());
    }

    public void showWait(String title) {
        kProgressHUD = ProgressUtils.showWait(getActivity(), title);
    }

    public void hideWait() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
            kProgressHUD = null;
        }
    }

    public String getCurrUserId() {
        // Unlike the activity version, the UUID is read from ConfigUtils on every call and is not
        // cached.
        return ConfigUtils.getUUID(getActivity());
    }

    public InputMethodManager imm;

    public void closeInputMethod() {
        // The manager is looked up from the host activity on each call, and the keyboard is hidden
        // only when a view has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
