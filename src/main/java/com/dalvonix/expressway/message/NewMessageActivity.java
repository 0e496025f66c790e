/*
 * Shows the new-message screen with a toolbar titled 新消息. The activity stays registered with the
 * default EventBus from onCreate until onDestroy.
 */
package com.dalvonix.expressway.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** New-message screen. Entered with the subscriber that EventBusIndex names; nothing in the app starts it. */
public class NewMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), "新消息");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy to balance the register in onCreate, so the bus no
        // longer holds this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
    }
}
