/*
 * Pair of callbacks through which MultiLevelListView reports clicks, passing the wrapped data
 * object and its level state.
 */
package com.dalvonix.expressway.ui.components.multilevellistview;

import android.view.View;

/**
 * 多级列表的点击：叶子项 onItemClicked，可展开的组 onGroupItemClicked（点击时已切换展开状态）。
 */
public interface OnItemClickListener {
	void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

	void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
