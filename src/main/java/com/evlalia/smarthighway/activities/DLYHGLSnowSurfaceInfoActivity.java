package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 路面状况：路面状况列表
 */
public class DLYHGLSnowSurfaceInfoActivity extends LoginActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("路面状况");
    }
}
