package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 巡查日记：巡查日记列表
 */
public class LZGLPatrolDiaryDetailActivity extends LoginActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("巡查日记");
    }
}
