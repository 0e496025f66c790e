/*
 * Base activity that gives screens swipe-back-to-close, a portrait lock, cached screen size and
 * system services, and shared helpers for toasts, progress HUDs, the soft keyboard, a notification
 * beep and runtime permissions. onCreate must run first: it builds the swipe-back helper and
 * fetches the input and telephony managers that the later helpers read. Permission handling is a
 * chain that subclasses drive. shouldRequestPermissions fills the missing list, the reason dialog
 * leads to startRequestPermissions, and the failure dialog opens system settings and ends the
 * process. The current user and user id are fetched on first use and cached per instance.
 */
package com.dalvonix.expressway.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.ProgressUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase {

    public String TAG = getClass().getName();
    public Unbinder unbinder;

    public OrgManager currUser;

    /**
     * On the first call the user is pulled from the application object and kept, so later calls
     * return that same cached object without asking the application again.
     */
    public OrgManager getCurrUser() {
        if(currUser == null){
            currUser = ((EmpApplication) getApplication()).getCurrUser();
        }
        return currUser;
    }

    private String selfuuid;

    /**
     * The UUID is read from ConfigUtils once per activity instance and then served from the field.
     */
    public String getCurrUserId() {
        if(selfuuid==null){
            selfuuid = ConfigUtils.getUUID(this);
        }
        return selfuuid;
    }

    private SwipeBackActivityHelper mHelper;
    private final static int PERMISSION_REQUEST_CODE = 1;
    /**
     * This list is rebuilt on each shouldRequestPermissions call and read by
     * startRequestPermissions, so it stays null until that check has run on API 23 or later.
     */
    private List<String> mPermissionsNotGranted;
    /**
     * This is the full set that is checked. SYSTEM_ALERT_WINDOW is listed but skipped by the check
     * loop, so it is never put in a runtime request.
     */
    private static final String[] ALL_PERMISSIONS_WE_NEED = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.CAMERA};

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This needs mHelper, which onCreate builds, so the normal lifecycle order must hold.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Ids not found in the content view are looked up in the helper's swipe-back layout. The
        // null check covers calls made before onCreate has built the helper.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent so the activity underneath can show through while this
        // one slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created right after super.onCreate because onPostCreate, findViewById and
        // getSwipeBackLayout all depend on it.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These fields are static, so every activity's onCreate overwrites them and the most
        // recently created activity's values win.
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // initWindow runs last, so a subclass override can already use tm and imm.
        initWindow();
    }

    @SuppressLint("NewApi")
    public boolean shouldRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // targetSdkVersion < 23 时沿用安装时授权，不做运行时申请
        if (getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            return false;
        }
        if (mPermissionsNotGranted == null) {
            mPermissionsNotGranted = new ArrayList<>();
        }
        // Clearing the list keeps permissions granted since the previous check from being
        // requested again.
        mPermissionsNotGranted.clear();
        for (int i = 0; i < ALL_PERMISSIONS_WE_NEED.length; i++) {
            if (!Manifest.permission.SYSTEM_ALERT_WINDOW.equals(ALL_PERMISSIONS_WE_NEED[i])
                    && checkSelfPermission(ALL_PERMISSIONS_WE_NEED[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionsNotGranted.add(ALL_PERMISSIONS_WE_NEED[i]);
            }
        }
        return !mPermissionsNotGranted.isEmpty();
    }

    /**
     * The dialog cannot be cancelled, and its only button starts the request, so the user cannot
     * leave without being asked.
     */
    public void showRequestPermissionsReasonDialog() {
        AlertDialog.Builder requestPromissionsReasonDialog = new AlertDialog.Builder(this);
        requestPromissionsReasonDialog.setTitle("需要授权");
        requestPromissionsReasonDialog.setMessage("VPN需要相关权限，请在授权页面进行授权");
        requestPromissionsReasonDialog.setPositiveButton("申请权限",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startRequestPermissions();
                    }
                });
        requestPromissionsReasonDialog.setCancelable(false);
        requestPromissionsReasonDialog.show();
    }

    @SuppressLint("NewApi")
    public void startRequestPermissions() {
        // Precondition: shouldRequestPermissions has returned true, so the list exists and is
        // non-empty. Results come back under PERMISSION_REQUEST_CODE, which is 1.
        String[] permissions = new String[mPermissionsNotGranted.size()];
        mPermissionsNotGranted.toArray(permissions);
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Both buttons end in exitApp, so this dialog never returns the user to the app.
     */
    public void showRequestPermissionFailedDialog() {
        AlertDialog.Builder requestPromissionsFailedDialog = new AlertDialog.Builder(this);
        requestPromissionsFailedDialog
                .setTitle("需要授权")
                .setMessage("VPN申请权限失败，请前往系统设置的“权限”页面进行授权")
                .setPositiveButton("前往权限页面",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 前往权限页
                                gotoAppPermissionManageActivity();
                                // The settings screen is started before the process exits, and
                                // FLAG_ACTIVITY_NEW_TASK places it in its own task.
                                dialog.dismiss();
                                exitApp();
                            }
                        })
                .setNegativeButton("退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exitApp();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    public void gotoAppPermissionManageActivity() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this package name selects this app's details page in system
        // settings.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void exitApp() {
        // This ends the whole process with status 0, not only this activity.
        System.exit(0);
    }

    public void initWindow() {
        getWindow();

        // 竖屏锁定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void initToolbar(Toolbar toolbar, TextView tv, String title) {
        // The toolbar's own title is blanked so that only the supplied TextView shows the title.
        // The navigation arrow finishes the activity.
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        tv.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
    }

    /**
     * 0.10f plays the beep at 10% of the stream volume on both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private boolean playBeep = true;
    private MediaPlayer mediaPlayer;
    private boolean vibrate;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding means the next start plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    public void initBeepSound() {
        // The null guard makes repeated calls cheap. A failed setup leaves the player null, so a
        // later call tries again.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = MediaPlayer.create(BaseActivity.this, R.raw.receive);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                // The player returned by create is stopped and then prepared again before the
                // volume is set.
                mediaPlayer.stop();
                mediaPlayer.prepare();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                getResources().openRawResourceFd(R.raw.receive).close();
            } catch (Exception e) {
                // Nulling the player on any failure makes playBeepSoundAndVibrate play nothing.
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }

    public void playBeepSoundAndVibrate() {
        // Nothing plays if initBeepSound was never called or its setup failed.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void closeInputMethod() {
        // Without a focused view there is no window token to hide the keyboard against.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInputMethod() {
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int screen_width;
    public static int screen_height;
    TelephonyManager tm;
    InputMethodManager imm;

    @Override
    protected void onResume() {
        super.onResume();
        // The network status is checked again on every resume, including when the user returns
        // from another screen.
        NetUtils.checkNetStatus(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled before super.onDestroy, so its resources do not
        // outlive the activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public String getIMEI() {
        // tm is set in onCreate. getDeviceId needs READ_PHONE_STATE, which is in the checked list.
        return tm.getDeviceId();
    }

    public String toJson(Object obj) {
        // A new Gson with default settings is built on each call.
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Static and built with the application context, so one toast is shared by all BaseActivity
     * screens. A new message replaces the text of the current toast instead of queueing another
     * toast.
     */
    public static Toast toast;
    public static Toast toastlong;

    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToastLong(String msg) {
        if (toastlong == null) {
            toastlong = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toastlong.setText(msg);
        }
        toastlong.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach this method and hide the keyboard.
        if (getCurrentFocus() != null) {
            closeInputMethod();
        }
        return super.onTouchEvent(event);
    }

    public KProgressHUD kProgressHUD;

    public void showWait() {
        kProgressHUD = ProgressUtils.showWait(this);
    }

    public void showWait(String title) {
        kProgressHUD = ProgressUtils.showWait(this, title);
    }

    public void hideWait() {
        try {
            // The field is cleared on both paths. An exception from dismiss is sent to the Bugly
            // crash reporter instead of propagating.
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
                kProgressHUD = null;
            }
        } catch (Exception e) {
            kProgressHUD = null;
            CrashReport.postCatchedException(e);
        }
    }
}
