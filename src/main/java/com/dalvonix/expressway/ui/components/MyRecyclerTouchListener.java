/*
 * Thin subclass that only forwards its constructor to RecyclerTouchListener, so all row click,
 * long press and swipe behavior comes from that library.
 */
package com.dalvonix.expressway.ui.components;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

/**
 * 消息会话列表的触摸处理：行点击、长按、左滑显示删除按钮（RecyclerTouchListener）。
 */
public class MyRecyclerTouchListener extends RecyclerTouchListener {

	public MyRecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
		super(activity, recyclerView);
	}
}
