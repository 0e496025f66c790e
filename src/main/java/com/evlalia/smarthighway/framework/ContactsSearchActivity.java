/*
 * Search screen that only sets its title when created; the loading overlay and the hooks come from
 * the base activity.
 */
package com.evlalia.smarthighway.framework;

import android.os.Bundle;
import com.evlalia.smarthighway.component.LoginActivity2;

/**
 * 通讯录搜索
 */
public class ContactsSearchActivity extends LoginActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("通讯录搜索");
    }
}
