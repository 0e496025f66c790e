/*
 * Shows a one-pixel window in the top-left corner that closes itself while the screen is on.
 * onCreate shrinks the window, registers a receiver for the "finish" broadcast, and checks the
 * screen. onResume repeats that check. As a result, the activity stays open only while the screen
 * is off, until a "finish" broadcast arrives or it is destroyed.
 */
package com.dalvonix.expressway.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalvonix.expressway.R;

public class KeepaliveActivity extends AppCompatActivity {

    private BroadcastReceiver endReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keepalive);

        Window window = getWindow();
        // 放在左上角
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        int palmX = 0; // 距离左上角x 坐标为0
        int palmY = 0; // 距离左上角y 坐标为0
        // 以左上角为（0,0）
        params.x = palmX;
        params.y = palmY;
        // 宽高设为1个像素
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        // Any broadcast with the "finish" action ends this activity, so other code can close it
        // without holding a reference to it.
        endReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Registered here and unregistered in onDestroy; the null check there keeps a repeated
        // destroy from unregistering twice.
        IntentFilter filter = new IntentFilter("finish");
        registerReceiver(endReceiver, filter);
        checkScreen();
    }

    private void checkScreen() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A true value means the screen is on, so a start or resume while the screen is lit closes
        // the activity immediately.
        boolean isScreenOn = pm.isScreenOn();
        if(isScreenOn){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkScreen();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy releases the receiver registered in onCreate, and
        // nulling the field makes any later pass skip this block.
        if (endReceiver != null) {
            unregisterReceiver(endReceiver);
            endReceiver = null;
        }
        super.onDestroy();
    }
}
