package com.dalvonix.expressway.vmsvideo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

/**
 * Camera selection for the group call's video panel (VideoFragment starts it for result 9999 with
 * extras lClientIns and groupid). Its one tab is the device tree RoadVideoFragment.
 */
public class RealVideoSelectActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    ViewPager container;
    @BindView(R.id.tabs)
    TabLayout tabs;

    long lClientIns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_video_select);
        unbinder = ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "选择视频");
        lClientIns = getIntent().getLongExtra("lClientIns", 0);
        container.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return RoadVideoFragment.newInstance(lClientIns);
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "道路视频";
            }
        });
        tabs.setupWithViewPager(container);
    }
}
