/*
 * Wraps one location client and holds its request options. getOption builds default options once
 * if none are set. The options reach the client only through applyOption, which first stops a
 * running client. Callers then register listeners and call startLocation to begin receiving fixes.
 */
package com.evlalia.smarthighway.component;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位帮助类：包装百度定位的 LocationClient。
 */
public class LocationHelper {

    private final LocationClient client;
    private LocationClientOption option;

    public LocationHelper(Context context) {
        client = new LocationClient(context);
    }

    /** 当前定位参数；未设置时给出默认参数（打开 GPS，每 5 秒定位一次） */
    public LocationClientOption getOption() {
        // The default is built once and cached, but it is not given to the client until passed to
        // applyOption.
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);
            // The scan span is in milliseconds, so 5000 means one fix every five seconds.
            option.setScanSpan(5000);
        }
        return option;
    }

    /** 设置定位参数；正在定位时先停止 */
    public boolean applyOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // The client is left stopped after new options are set; startLocation must be called again
        // to resume.
        if (client.isStarted()) {
            client.stop();
        }
        this.option = option;
        client.setLocOption(option);
        return true;
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unregisterLocationListener(listener);
        }
    }

    public void startLocation() {
        // Locking on the client keeps the isStarted check and the start call together against a
        // concurrent startLocation or stopLocation.
        synchronized (client) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stopLocation() {
        synchronized (client) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
