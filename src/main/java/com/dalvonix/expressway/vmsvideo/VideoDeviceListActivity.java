package com.dalvonix.expressway.vmsvideo;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

/** Video device list. Entered with the members that its _ViewBinding names; nothing in the app starts it. */
public class VideoDeviceListActivity extends BaseActivity {

    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.layHeader)
    LinearLayout layHeader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.main_content)
    LinearLayout mainContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_device_list);
        unbinder = ButterKnife.bind(this);
        toolbar.setTitle("视频设备");
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.btnSearch)
    public void doQuery() {
    }
}
