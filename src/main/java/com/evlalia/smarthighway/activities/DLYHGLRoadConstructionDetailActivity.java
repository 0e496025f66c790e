package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 涉路施工详情：按施工计划编号显示
 */
public class DLYHGLRoadConstructionDetailActivity extends LoginActivity2 {

    /** extra "code" */
    String code;
    /** extra "status" */
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra("code");
        status = getIntent().getStringExtra("status");
        setTitle("涉路施工详情");
    }
}
