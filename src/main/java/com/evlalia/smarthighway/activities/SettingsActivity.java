/*
 * Shows a server URL field and four system choices, and on save stores both only if either differs
 * from the active values. Save and logout each close the screen with RESULT_OK; a changed value
 * writes both preference keys and then logs out.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.SystemModule;

/**
 * 设置：由工作台的设置菜单打开（请求码 2）。服务器地址和系统代码存在默认 SharedPreferences 中，
 * framework.MainActivity 启动时读取；改了其中之一就退出登录（登录按系统和服务器进行），修改密码，退出登录。
 * 返回 RESULT_OK 且凭据已清除时 MainActivity 重新启动。
 */
public class SettingsActivity extends LoginActivity2 {

    /**
     * Keys for the server URL and the three-character system code in the default preferences; save
     * always writes both together, never one alone.
     */
    public static final String SERVER = "smarthighway.server";
    public static final String SYSTEM = "smarthighway.system";
    /** 视频平台（PVS/MAS）的地址、端口和账号，SPJKCon 登录时读取 */
    public static final String VIDEO_IP = "smarthighway.video.ip";
    public static final String VIDEO_PORT = "smarthighway.video.port";
    public static final String VIDEO_USER = "smarthighway.video.user";
    public static final String VIDEO_PASSWORD = "smarthighway.video.password";
    /** 监视平台的地址、端口和账号，SPJKCon.jslLogin 读取 */
    public static final String JSL_IP = "smarthighway.jsl.ip";
    public static final String JSL_PORT = "smarthighway.jsl.port";
    public static final String JSL_USER = "smarthighway.jsl.user";
    public static final String JSL_PASSWORD = "smarthighway.jsl.password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final EditText server = findViewById(R.id.server);
        final RadioGroup systems = findViewById(R.id.systems);
        // Needs a current system module whose systemCode has at least three characters, or
        // substring throws; those three characters, e.g. 200, pick the checked button and are
        // compared again on save.
        final String current = App.getSystemModule().systemCode.substring(0, 3);
        server.setText(ApiUrls.baseUrl);
        // Each button's view id is its numeric code, e.g. 300 gets id 300, so the checked id
        // converts straight back to the code string on save.
        for (String code : new String[]{"100", "200", "300", "400"}) {
            RadioButton b = new RadioButton(this);
            b.setId(Integer.parseInt(code));
            b.setText(new SystemModule(code).getName());
            systems.addView(b);
        }
        systems.check(Integer.parseInt(current));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = server.getText().toString().trim();
                String code = String.valueOf(systems.getCheckedRadioButtonId());
                // For example, the same URL with the system changed from 100 to 300 writes both
                // keys and logs out; with neither value changed, nothing is written and the
                // session stays.
                if (!url.equals(ApiUrls.baseUrl) || !code.equals(current)) {
                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                            .putString(SERVER, url).putString(SYSTEM, code).apply();
                    AppUtils.logout(SettingsActivity.this);
                }
                // Set even when nothing changed, so RESULT_OK alone does not mean the settings
                // were altered.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without finish, so pressing back returns to this screen.
                startActivity(new Intent(SettingsActivity.this, ChangPasswordActivity.class));
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out without touching the stored server or system.
                AppUtils.logout(SettingsActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
