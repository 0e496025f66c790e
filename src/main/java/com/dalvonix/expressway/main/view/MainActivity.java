package com.dalvonix.expressway.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.MessageMainActivity;
import com.dalvonix.expressway.model.UpgradeEvent;
import com.dalvonix.expressway.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Older menu screen (superseded by MainActivityQd). Entered with the members that its _ViewBinding
 * and EventBusIndex name; nothing in the app starts it.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.layHeader)
    LinearLayout layHeader;
    @BindView(R.id.main_content)
    LinearLayout mainContent;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.btnMenu01)
    AppCompatButton btnMenu01;
    @BindView(R.id.btnMenu02)
    AppCompatButton btnMenu02;
    @BindView(R.id.btnMenu03)
    AppCompatButton btnMenu03;
    @BindView(R.id.btnMenu04)
    AppCompatButton btnMenu04;
    @BindView(R.id.btnMenu05)
    AppCompatButton btnMenu05;
    @BindView(R.id.btnMenu06)
    AppCompatButton btnMenu06;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.btnSearch)
    public void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @OnClick(R.id.btnMenu01)
    public void openPlaActivity() {
    }

    @OnClick(R.id.btnMenu02)
    public void openPlaDocument() {
    }

    @OnClick(R.id.btnMenu03)
    public void openGuardMain() {
    }

    @OnClick(R.id.btnMenu04)
    public void openOperDocument() {
    }

    @OnClick(R.id.btnMenu05)
    public void openMessage() {
        startActivity(new Intent(this, MessageMainActivity.class));
    }

    @Subscribe
    public void onUpgradeEvent(UpgradeEvent event) {
    }
}
