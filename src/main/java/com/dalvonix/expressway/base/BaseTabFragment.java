/*
 * Support-library fragment that hosts a FragmentTabHost with one child fragment per tab.
 * Subclasses fill mFragmentArray and mTextArray, and set index, before onCreateView builds the
 * tabs. Each child fragment receives its title, the parent index and its own position in its
 * arguments. When there are one to four tabs, their widths are then spread evenly across the
 * screen.
 */
package com.dalvonix.expressway.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalvonix.expressway.R;

public class BaseTabFragment extends Fragment {

    public FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;

    /**
     * Parallel arrays: tab i shows mTextArray[i] and hosts mFragmentArray[i]. mTextArray must be
     * at least as long as mFragmentArray.
     */
    public Class[] mFragmentArray;
    public String[] mTextArray;
    TabWidget widget;
    HorizontalScrollView hs;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Passed to every child as "parentIndex", so it must be set before onCreateView runs.
     */
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;
    String docId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_tab, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mLayoutInflater = LayoutInflater.from(getActivity());
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        widget = (TabWidget) view.findViewById(android.R.id.tabs);
        hs= (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        // setup must run before any addTab. Child fragments use the child fragment manager and are
        // placed in android.R.id.tabcontent.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        int fragmentCount = mFragmentArray.length;
        for (int i = 0; i < fragmentCount; i++) {
            // The tab title doubles as the tab's tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            Bundle arguments = new Bundle();
            arguments.putString("title", mTextArray[i]);
            arguments.putInt("parentIndex", index);
            arguments.putInt("childIndex", i);
            mTabHost.addTab(tabSpec, mFragmentArray[i], arguments);
        }
        setTabsWidth();
    }

    public void setTabsWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // One to four tabs share the screen width equally. For example, 1080 px across 4 tabs
        // gives each tab 270 px. Five or more tabs keep their layout widths.
        if (mFragmentArray.length > 0 && mFragmentArray.length <= 4) {
            int width = screenWidth / mFragmentArray.length;
            for (int i = 0; i < mFragmentArray.length; i++) {
                mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = width;
            }
        }
    }

    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);
        return view;
    }
}
