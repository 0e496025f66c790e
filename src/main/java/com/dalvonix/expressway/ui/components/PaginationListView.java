/*
 * Holds only the OnLoadListener callback that a paging list calls to fetch its next page.
 */
package com.dalvonix.expressway.ui.components;

/**
 * 分页列表：滚动到底部时请求下一页。
 */
public class PaginationListView {

	/** 加载下一页 */
	public interface OnLoadListener {
		void onLoad();
	}
}
