/*
 * Detail screen that reads the user name from the "un" extra when it is created and sets its
 * title.
 */
package com.evlalia.smarthighway.framework;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 联系人详情：按用户名显示
 */
public class ContactsDetailActivity extends LoginActivity2 {

    /** extra "un" */
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the starting intent has no "un" extra.
        userName = getIntent().getStringExtra("un");
        setTitle("联系人详情");
    }
}
