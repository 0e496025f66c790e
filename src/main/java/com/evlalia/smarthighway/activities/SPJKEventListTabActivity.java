package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 路网事件：按类型分页签的事件列表
 */
public class SPJKEventListTabActivity extends LoginActivity2 {

    /** extra "from" */
    String from;
    /** extra "type" */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        setTitle("路网事件");
    }
}
