package com.dalvonix.expressway.main.view;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

/** VPN test page. Entered with the members that its _ViewBinding names; nothing in the app starts it. */
public class TestVpnActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_vpn);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
