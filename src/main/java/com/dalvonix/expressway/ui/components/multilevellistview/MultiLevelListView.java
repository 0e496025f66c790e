/*
 * ListView that takes a MultiLevelListAdapter, installs the adapter's inner BaseAdapter and
 * handles row clicks itself: a group toggles and then notifies, a leaf only notifies.
 */
package com.dalvonix.expressway.ui.components.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 多级（树形）列表：点击组展开/收起其子项。
 */
public class MultiLevelListView extends ListView {
	private MultiLevelListAdapter adapter;
	private com.dalvonix.expressway.ui.components.multilevellistview.OnItemClickListener onItemClickListener;

	public MultiLevelListView(Context context) {
		super(context);
		init();
	}

	public MultiLevelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// This uses the inherited setter. Calling that inherited AdapterView overload from outside
		// would replace this listener, and groups would stop expanding.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the adapter was set through the inherited ListAdapter overload, adapter stays
				// null and clicks do nothing.
				if (adapter == null) {
					return;
				}
				MultiLevelListAdapter.Node node = adapter.getNode(position);
				if (node.info.isExpandable()) {
					// The toggle runs before the callback, so itemInfo already reports the new
					// expanded state.
					adapter.toggle(node);
					if (onItemClickListener != null) {
						onItemClickListener.onGroupItemClicked(MultiLevelListView.this, view, node.object, node.info);
					}
				} else if (onItemClickListener != null) {
					onItemClickListener.onItemClicked(MultiLevelListView.this, view, node.object, node.info);
				}
			}
		});
	}

	public void setAdapter(MultiLevelListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter == null ? null : adapter.listAdapter);
	}

	/**
	 * Overload that takes this package's listener type; the framework listener installed in init
	 * stays in place.
	 */
	public void setOnItemClickListener(com.dalvonix.expressway.ui.components.multilevellistview.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
}
