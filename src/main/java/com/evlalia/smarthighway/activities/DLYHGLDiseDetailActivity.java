package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 病害详情：按病害编号显示
 */
public class DLYHGLDiseDetailActivity extends LoginActivity2 {

    /** extra "code" */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra("code");
        setTitle("病害详情");
    }
}
