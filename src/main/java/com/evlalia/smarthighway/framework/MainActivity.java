/*
 * MainActivity shows a loading layout, points the API at the server saved in default shared
 * preferences, installs a SystemModule built from the saved system code, starts two services, and
 * then opens LoginActivity for result with request code 1. When login returns RESULT_OK,
 * initMainUi builds a bottom-navigation screen whose three tabs keep their fragments alive by
 * hiding and showing them. A system code starting with "100" chains location permission (code 20),
 * overlay permission (dialog, then code 10) and the patrol widget service. A "300" code loads
 * audit messages and shows them one dialog at a time through a Handler; a "400" code hides the
 * navigation and logs in through SPJKCon, which onDestroy later tears down.
 */
package com.evlalia.smarthighway.framework;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.LibAPI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionDetailActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionDetailPreActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionEditActivity;
import com.evlalia.smarthighway.activities.LoginActivity;
import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.bean.DLYHGLZDTZ;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUpdater;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;
import com.evlalia.smarthighway.util.SystemModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends LoginActivity2 {

    /* 定位权限 */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Guards initAndLogin. It is set before any work, so when onCreate and onRestoreInstanceState
     * both run on the same instance, login is started only once.
     */
    private boolean loaded = false;
    /**
     * Stays false until initMainUi passes the role check. Until then onBackPressed does nothing,
     * so back cannot leave the loading screen while login is pending.
     */
    private boolean contentReady = false;
    /**
     * Kept in a field so the button listeners dismiss the dialog they belong to; each call to
     * showOverlayPermissionDialog replaces it.
     */
    private Dialog overlayDialog;
    /**
     * Maps a menu item to a title string and fragment class. Each fragment is added once under a
     * tag, then only hidden and shown, so tab state survives switching.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            int stringId = 0;
            Class<? extends Fragment> fragmentClass = null;

            int itemId = item.getItemId();
            if (itemId == R.id.main_todo) {
                stringId = R.string.main_todo;
                fragmentClass = TodoFragment.class;
            } else if (itemId == R.id.main_workbench) {
                stringId = R.string.main_workbench;
                fragmentClass = WorkbenchFragment.class;
            } else if (itemId == R.id.main_contacts) {
                stringId = R.string.main_contacts;
                fragmentClass = ContactsFragment.class;
            }

            // The old fragment is hidden before the lookup. Reselecting the same tab finds that
            // fragment again, and the show below reverses the hide within the same transaction.
            if (currentFragment != null)
                ft.hide(currentFragment);

            // The tag is the decimal text of the hashCode of the localized title. If the title's
            // hashCode were 88, the tag would be "88", so the same tab always finds the fragment
            // it added before.
            currentFragment = fm.findFragmentByTag("" + getString(stringId).hashCode());
            if (currentFragment == null) {
                try {
                    // newInstance needs a public no-argument constructor. On failure false is
                    // returned before commit, so the navigation view does not select the item and
                    // the pending hide is dropped with the transaction.
                    currentFragment = fragmentClass.newInstance();
                    ft.add(R.id.content, currentFragment, "" + getString(stringId).hashCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                ft.show(currentFragment);
            }
            ft.commit();
            return true;
        }

    };
    private BottomNavigationView bottomNavigation;
    /**
     * The fragment shown now; it is null until the first tab selection in initMainUi.
     */
    private Fragment currentFragment;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Both restore overloads call initAndLogin, and the loaded flag makes these calls no-ops when
     * onCreate has already run.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initAndLogin();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        initAndLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays up until login returns; initMainUi swaps in activity_main only
        // after a successful role check.
        setContentView(R.layout.activity_init_loading);
        // the module's screens show their photos through the image loader
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        initAndLogin();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        initAndLogin();
    }

    /**
     * Reads the server URL and system code from default shared preferences, using the literals
     * when a key is absent. Service start failures are printed and ignored, so login still opens.
     * Stored credentials are passed to login only when index 0 of the array is not "-1".
     */
    private void initAndLogin() {
        if (loaded)
            return;
        loaded = true;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // This static field is written before LoginActivity starts, so later code that reads it
        // sees the saved server.
        ApiUrls.baseUrl = settings.getString(SettingsActivity.SERVER, "http://203.0.113.4:28888/smartroad");
        ApiUrls.activeConfig = ApiUrls.defaultConfig;
        // When no system code is saved, "400" is used. The prefix of this code picks the branch in
        // initMainUi, onDestroy and onNewIntent.
        App.setSystemModule(new SystemModule(settings.getString(SettingsActivity.SYSTEM, "400")));
        try {
            AppUtils.startPatrolWidgetService(this, new Intent());
            AppUtils.startRoadService(this, new Intent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, LoginActivity.class);
        String[] credentials = AppUtils.loadCredentials(this);
        if (!"-1".equals(credentials[0])) {
            // The name and password come from indices 1 and 2 of the same array, together with
            // type "al".
            intent.putExtra("type", "al")
                    .putExtra("name", credentials[1])
                    .putExtra("pw", credentials[2]);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        switch (requestCode) {
            case 1://登录完成
                // If login is cancelled, exitApp(true) finishes the activity instead of leaving it
                // on the loading screen.
                if (RESULT_OK == resultCode)
                    initMainUi();
                else
                    exitApp(true);
                break;
            case 2:
                // Restarts only when the result is OK and the stored credentials are now gone
                // (index 0 is "-1"). The new instance then opens login without prefilled fields.
                if (RESULT_OK == resultCode && "-1".equals(AppUtils.loadCredentials(this)[0])) {
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            case 3:
                if (RESULT_OK == resultCode) {
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            // The settings screen's result code is not used; canDrawOverlays is asked directly.
            // Below API level M no toast is shown and the service starts at once.
            case 10:
                String msg = "";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                } else {
                    boolean b = Settings.canDrawOverlays(this);
                    if (!b)
                        msg = "未授予权限，特情任务不可用！";
                }
                if (msg.length() > 0)
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    intent = new Intent();
                    AppUtils.startPatrolWidgetService(this, intent);
                } else {
                    // Location is checked after returning from overlay settings. If it is missing,
                    // the flow goes on in onRequestPermissionsResult with code 20; otherwise the
                    // service starts even if overlay was refused.
                    boolean g = hasLocationPermissions();
                    if (!g)
                        requestPermissions(locationPermissions, 20);
                    else {
                        intent = new Intent();
                        AppUtils.startPatrolWidgetService(this, intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "缺少定位的权限，巡查汇报可能受到影响!", Toast.LENGTH_SHORT).show();
            }
            Intent intent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent = new Intent();
                AppUtils.startPatrolWidgetService(this, intent);
            } else {
                boolean b = Settings.canDrawOverlays(this);
                if (!b) {
                    showOverlayPermissionDialog();
                } else {
                    intent = new Intent();
                    AppUtils.startPatrolWidgetService(this, intent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while login is pending. After that, back moves the task to the background
        // instead of finishing, so the activity and its fragments stay alive.
        if (!contentReady)
            return;
        exitApp(false);
    }

    /**
     * With true the activity finishes (login refused or cancelled); with false it only goes to the
     * background.
     */
    private void exitApp(boolean remove) {
        if (remove)
            this.finish();
        else
            moveTaskToBack(false);
    }

    private void initMainUi() {
        // If the role check fails, the user is logged out and login opens again with code 1 and no
        // credentials, so a later success comes back here.
        boolean granted = App.getSystemModule().checkPermission();
        if (!granted) {
            Toast.makeText(this, "APP用户角色权限获取异常，请联系管理员！", Toast.LENGTH_SHORT).show();
            AppUtils.logout(MainActivity.this);
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
            return;
        }

        contentReady = true;
        // contentReady is set before the layout swap, so back works as soon as the main screen is
        // showing.
        setContentView(R.layout.activity_main);

        bottomNavigation = this.findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Setting the selected item calls navigationListener, which adds the workbench fragment as
        // the first visible fragment.
        bottomNavigation.setSelectedItemId(R.id.main_workbench);

        if (App.getSystemModule().systemCode.startsWith("100")) {
            Intent intent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent = new Intent();
                AppUtils.startPatrolWidgetService(this, intent);
            } else {
                // The order is location (code 20), then overlay (dialog, then code 10), then the
                // service. Each callback picks up the chain at the step it left off.
                boolean g = hasLocationPermissions();
                if (!g)
                    requestPermissions(locationPermissions, 20);
                else {
                    boolean b = Settings.canDrawOverlays(this);
                    if (!b) {
                        showOverlayPermissionDialog();
                    } else {
                        intent = new Intent();
                        AppUtils.startPatrolWidgetService(this, intent);
                    }
                }
            }
            //非当班用户登录
            if (TextUtils.isEmpty(App.getLoginInfo().getData().getBaseUserForm().getDutyId()))
                Toast.makeText(this, "非当班用户登录(dutyid lost)！", Toast.LENGTH_LONG).show();
        } else if (App.getSystemModule().systemCode.startsWith("300")) {
            // Loads messages in the background; any dialogs appear later from onPostExecute.
            loadAuditMessages();
            if ("dlyhgl-push1".equals(getIntent().getStringExtra("from"))) {
                // The extra is cleared on the launch intent so a later read of that intent does
                // not open the construction screen again.
                getIntent().putExtra("from", "");
                startActivity(new Intent(this, DLYHGLRoadConstructionActivity.class)
                        .putExtra("posi", getIntent().getIntExtra("posi", 0)));
            }
            // Only this branch starts the road service again after login; initAndLogin already
            // tried it once before login.
            AppUtils.startRoadService(this, new Intent());
        } else if (App.getSystemModule().systemCode.startsWith("400")) {
            // The workbench tab was selected above, so its fragment stays the only content once
            // the bar is hidden.
            bottomNavigation.setVisibility(View.GONE);
            SPJKCon.jslLogin(this);
            SPJKCon.login(this, SPJKCon.initLoginHandler(this));
        }
        // Runs the update check off the main thread. onStart starts another check every time the
        // activity starts, so more than one check can run in a session.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                (new AppUpdater(MainActivity.this, true)).checkUpdate();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a confirmation dialog. Its width is the screen width minus the int-cast result of
     * dipToPx(12); with a width of 1080 and a conversion of 36, the layout width is 1044.
     */
    private void showOverlayPermissionDialog() {
        overlayDialog = new Dialog(this, R.style.dialog_editnickname);
        overlayDialog.setContentView(R.layout.dialog_confirm);
        overlayDialog.setCanceledOnTouchOutside(true);
        Window win = overlayDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        win.setLayout((int) (AppUtils.getScreenWidth(display) - AppUtils.dipToPx(this, 12.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = overlayDialog.findViewById(R.id.tv);
        tv.setText("权限确认");
        tv = overlayDialog.findViewById(R.id.tv1);
        tv.setText("需要全局覆盖权限，否则特情任务功能将无法使用，是否启用？");
        // Cancel only dismisses the dialog, so the patrol widget service is not started in this
        // pass.
        overlayDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayDialog.dismiss();
            }
        });
        overlayDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayDialog.dismiss();
                // Opens the system overlay settings for this package; the return arrives in
                // onActivityResult as request code 10.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                MainActivity.this.startActivityForResult(intent, 10);
            }
        });
        overlayDialog.show();
    }

    /**
     * Checks through PackageManager with this package name and returns false on the first
     * permission not granted. An empty array would give true.
     */
    private boolean hasLocationPermissions() {
        PackageManager pm = getPackageManager();
        for (String locationPermission : locationPermissions) {
            if (pm.checkPermission(locationPermission, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 指调通知
     */
    private void loadAuditMessages() {
        // Sends userCode and isThird with a timeout argument of 30000. The body in r1[1] is parsed
        // only after HttpUtil.isSuccess accepts the result, and only code 1000 counts as success.
        new AsyncTask<String, Integer, Boolean>() {
            // Filled on the worker thread and read by the Handler on the main thread after
            // onPostExecute. Messages are taken from the front and removed as they are shown.
            List<DLYHGLZDTZ.EmpConstructAuditMsgForm> auditMessages;

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("userCode", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                params1.add(new BasicNameValuePair("isThird", "" + App.getLoginInfo().getData().getBaseUserForm().getThirdUser()));
                String[] r1 = HttpUtil.request(ApiUrls.auditMsgListUrl, params1, 30000);
                boolean success = HttpUtil.isSuccess(r1);
                if (success) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLZDTZ>() {
                    }.getType();
                    try {
                        App.setMessage("");
                        DLYHGLZDTZ result = gson.fromJson(r1[1], type);
                        if (null != result) {
                            int c = result.getCode();
                            if (1000 == c) {
                                auditMessages = result.getData().getList();
                                return true;
                            } else {
                                // Any other code stores the server message in App; onPostExecute
                                // then sets it back to "".
                                App.setMessage(result.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A parse error is printed and the task returns false, so no dialogs are
                        // shown.
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
                if (b) {
                    // Created in onPostExecute, so this no-argument Handler is bound to the main
                    // looper. Each what==1 message shows the next dialog, and the dialog's buttons
                    // post another 1. With three messages, the dialogs appear one after another
                    // until the list is empty.
                    messageHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // An empty or null list ends the chain without showing a dialog.
                            if (msg.what == 1 && null != auditMessages && !auditMessages.isEmpty()) {
                                final DLYHGLZDTZ.EmpConstructAuditMsgForm form = auditMessages.get(0);
                                // The form is removed before it is shown, so "下次提醒" skips it for
                                // this load; the next load fetches the list from the server again.
                                auditMessages.remove(form);
                                final String status = form.getStatus();
                                try {
                                    final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog_editnickname);
                                    dialog.setContentView(R.layout.dialog_special);
                                    dialog.setCanceledOnTouchOutside(false);
                                    // Only the buttons can close the dialog, and two of them post
                                    // the next message, so the chain does not stall on a tap
                                    // outside.
                                    dialog.setCancelable(false);
                                    Window win = dialog.getWindow();
                                    win.setGravity(Gravity.CENTER);
                                    Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
                                    win.setLayout((int) (AppUtils.getScreenWidth(display) - AppUtils.dipToPx(MainActivity.this, 40.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);

                                    TextView tv = dialog.findViewById(R.id.tv);
                                    tv.setText(form.getMsg() + "\n该问题也可以在“待办事项”-“调度通知”中查看。");

                                    tv = dialog.findViewById(R.id.tv_title);
                                    tv.setText("指调通知");

                                    tv = dialog.findViewById(R.id.tv2);
                                    tv.setText("接收通知");
                                    // Opens a screen without dismissing the dialog. A system code
                                    // ending in the literal always opens the detail screen.
                                    // Otherwise status "0" opens the edit screen with needSub, "4"
                                    // opens the pre-detail screen, and any other status opens the
                                    // detail screen.
                                    dialog.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb"))
                                                intent = new Intent(MainActivity.this, DLYHGLRoadConstructionDetailActivity.class)
                                                        .putExtra("code", form.getConstructPlanCode())
                                                        .putExtra("status", status);
                                            else if ("0".equals(status))
                                                intent = new Intent(MainActivity.this, DLYHGLRoadConstructionEditActivity.class).putExtra("code", form.getConstructPlanCode()).putExtra("needSub", true);
                                            else {
                                                if ("4".equals(status))
                                                    intent = new Intent(MainActivity.this, DLYHGLRoadConstructionDetailPreActivity.class);
                                                else
                                                    intent = new Intent(MainActivity.this, DLYHGLRoadConstructionDetailActivity.class);
                                                intent.putExtra("code", form.getConstructPlanCode())
                                                        .putExtra("status", status);
                                            }
                                            // Request code 11 has no case in onActivityResult, so
                                            // coming back from that screen leaves the dialog as it
                                            // was.
                                            MainActivity.this.startActivityForResult(intent, 11);
                                        }
                                    });
                                    dialog.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Marks this message read, then advances.
                                            // removeMessages before send keeps at most one pending
                                            // message, so only one dialog is queued at a time.
                                            confirmAuditMessage(form.getEmpConstructAuditMsgId());
                                            dialog.dismiss();
                                            messageHandler.removeMessages(1);
                                            messageHandler.sendEmptyMessage(1);
                                        }
                                    });
                                    tv = dialog.findViewById(R.id.tv3);
                                    tv.setText("下次提醒");
                                    dialog.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            messageHandler.removeMessages(1);
                                            messageHandler.sendEmptyMessage(1);
                                        }
                                    });
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    // Shows the first message; later ones are posted by the dialog buttons.
                    messageHandler.sendEmptyMessage(1);
                }
                // Runs whether or not the load succeeded, so App's message ends empty either way.
                App.setMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Package-private and null until a load succeeds; each successful load replaces it with a new
     * Handler.
     */
    Handler messageHandler;

    //指调消息
    private void confirmAuditMessage(final String auditMsgId) {
        // Marks one message id as read, with isThird. The result only sets App's message, which
        // onPostExecute clears. A failure is not retried, because the message was already taken
        // out of the list.
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("empConstructAuditMsgIds", "" + auditMsgId));
                params1.add(new BasicNameValuePair("isThird", "" + App.getLoginInfo().getData().getBaseUserForm().getThirdUser()));
                String[] r = HttpUtil.request(ApiUrls.setAuditMsgReadUrl, params1, 30000);
                boolean success = HttpUtil.isSuccess(r);
                if (success) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLZDTZ>() {
                    }.getType();
                    try {
                        App.setMessage("");
                        DLYHGLZDTZ result = gson.fromJson(r[1], type);
                        if (null != result) {
                            int c = result.getCode();
                            if (1000 == c) {
                                return true;
                            } else {
                                App.setMessage(result.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
                if (b) {

                }
                App.setMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onStart() {
        // Starts an update check each time the activity starts, including while the login screen
        // is still pending.
        super.onStart();
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                (new AppUpdater(MainActivity.this, true)).checkUpdate();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // For "400" codes it logs out, destroys the SPJKCon client instance, and then
        // uninitializes LibAPI, in that order. Exceptions are printed so super.onDestroy still
        // runs.
        if (App.getSystemModule().systemCode.startsWith("400")) {
            try {
                LibAPI.RequestLogout(SPJKCon.lClientIns);
                LibAPI.DestroyClientInstance(SPJKCon.lClientIns);
                LibAPI.UninitLib();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a push intent that reaches an existing instance. CLEAR_TOP with SINGLE_TOP
        // reuses a construction screen already in the task rather than stacking a new one. The
        // clear of "from" applies only to this intent, because getIntent is not replaced.
        if (App.getSystemModule().systemCode.startsWith("300")) {
            if ("dlyhgl-push1".equals(intent.getStringExtra("from"))) {
                intent.putExtra("from", "");
                startActivity(new Intent(this, DLYHGLRoadConstructionActivity.class).
                        putExtra("posi", intent.getIntExtra("posi", 0)).
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    }
}
