/*
 * Shows the road-condition reports for the logged-in user's sub-company in a list that can be
 * refreshed by pulling down. The anonymous PatrolItemAdapter subclass pulls the row list out of a
 * DLYHGLLMZK reply and turns each entry into four display strings. load() starts a request both
 * from onCreate and from every swipe. The onLoaded callback clears both progress indicators.
 */
package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLLMZK;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 路面状况：各除雪班组上报的路面状况列表
 */
public class DLYHGLSnowSurfaceInfoActivity extends LoginActivity2 {

    private SwipeRefreshLayout refreshLayout;
    /**
     * The ok flag is ignored, so the swipe spinner and the progress overlay are both cleared
     * whether the load succeeded or failed.
     */
    private final PatrolItemAdapter<DLYHGLLMZK, DLYHGLLMZK.RoadConditionListForm> adapter =
            new PatrolItemAdapter<DLYHGLLMZK, DLYHGLLMZK.RoadConditionListForm>(DLYHGLLMZK.class) {
                @Override
                List<DLYHGLLMZK.RoadConditionListForm> list(DLYHGLLMZK bean) {
                    return bean.getData().getList();
                }

                @Override
                String[] texts(DLYHGLLMZK.RoadConditionListForm c) {
                    // Row texts, in order: group name plus its areas joined with "、" (group "G"
                    // with areas [a, b] gives "G a、b"), then remark, report date and condition
                    // name.
                    return new String[]{c.getSnowGroupName() + " " + TextUtils.join("、", c.getAreaList()),
                            "" + c.getConditionRemark(), "" + c.getReportDate(), "" + c.getConditionName()};
                }

                @Override
                void onLoaded(boolean ok) {
                    // The swipe spinner has to be stopped here too, because load() can be started
                    // by a pull-to-refresh as well as from onCreate.
                    refreshLayout.setRefreshing(false);
                    showProgress2(false);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("路面状况");
        // Both inherited fields are set before the first load(), because load() calls
        // showProgress2 straight away.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // The adapter is attached to the RecyclerView before the first load, so the loaded rows
        // have a view to fill.
        adapter.attach((RecyclerView) findViewById(R.id.rv));
        load();
    }

    private void load() {
        showProgress2(true);
        List<NameValuePair> params = new ArrayList<>();
        // deptId is the sub-company id of the logged-in user, so App.getLoginUser() must already
        // hold login data when this screen opens.
        params.add(new BasicNameValuePair("deptId", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
        adapter.load(this, ApiUrls.roadConditionListUrl, params, true);
    }
}
