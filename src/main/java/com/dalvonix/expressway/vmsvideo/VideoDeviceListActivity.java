package com.dalvonix.expressway.vmsvideo;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.LibAPI;
import com.google.jNodeInfo;

import java.util.ArrayList;
import java.util.List;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

/**
 * Video device list: the cameras of the video platform (the dashboard's client, EmpApplication.lClientIns),
 * read through its device tree, whose names contain the search text. Nothing in the app starts it.
 */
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

    final List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_device_list);
        unbinder = ButterKnife.bind(this);
        toolbar.setTitle("视频设备");
        setSupportActionBar(toolbar);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        doQuery();
    }

    @OnClick(R.id.btnSearch)
    public void doQuery() {
        names.clear();
        addCameras(1, 0, "", edtSearch.getText().toString().trim());
        adapter.notifyDataSetChanged();
    }

    /** The cameras (type 2) under the node, folders walked down; offline ones are marked. */
    private void addCameras(int top, int type, String parentId, String key) {
        jNodeInfo[] nodes = LibAPI.GetDeviceList(EmpApplication.lClientIns, top, type, parentId, new int[1]);
        if (nodes == null) {
            return;
        }
        for (jNodeInfo node : nodes) {
            if (node.Type != 2) {
                addCameras(0, node.Type, node.NodeID, key);
            } else if (node.NodeName.contains(key)) {
                names.add(node.Online == 1 ? node.NodeName : node.NodeName + "（离线）");
            }
        }
    }
}
