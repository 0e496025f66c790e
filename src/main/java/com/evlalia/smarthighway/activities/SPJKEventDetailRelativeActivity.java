package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 相关信息：视频事件的相关信息
 */
public class SPJKEventDetailRelativeActivity extends LoginActivity2 {

    /** extra "id" */
    String eventId;
    /** extra "type" */
    String eventType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getIntent().getStringExtra("id");
        eventType = getIntent().getStringExtra("type");
        setTitle("相关信息");
    }
}
