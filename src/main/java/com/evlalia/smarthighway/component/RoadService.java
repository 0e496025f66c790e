/*
 * Keeps a static flag telling whether the service is alive, which other code reads through isBusy.
 * The service does no other work and refuses binding.
 */
package com.evlalia.smarthighway.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 路况服务：MainActivity 登录时以 stype 9 启动（wid 为悬浮窗宽度），退出登录时以 stype 7 停止。
 */
public class RoadService extends Service {

    /**
     * Being static, the flag is shared across the process. It is false until onCreate runs and
     * becomes false again in onDestroy.
     */
    private static boolean busy;

    /** 服务是否在运行 */
    public static boolean isBusy() {
        return busy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        busy = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        busy = true;
        // The system will not restart this service if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        busy = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
