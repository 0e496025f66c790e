/*
 * Keeps a tree of nodes that wrap the caller's objects, plus a flat list of the rows now visible.
 * Each change rebuilds the flat list and notifies the inner BaseAdapter, which MultiLevelListView
 * installs. Subclasses supply children, expandability and row views.
 */
package com.dalvonix.expressway.ui.components.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级列表的数据：顶层数据由 setDataItems 给出，子项在第一次展开时由 getSubObjects 取得。
 * 展开的组之后紧跟其子项，按层级平铺显示。
 */
public abstract class MultiLevelListAdapter {

	/**
	 * One tree entry. children stays null until the node is first expanded and is then cached, so
	 * collapsing and expanding again does not call getSubObjects.
	 */
	static class Node {
		final Object object;
		final ItemInfo info = new ItemInfo();
		List<Node> children;

		Node(Object object, int level, boolean expandable) {
			this.object = object;
			info.level = level;
			info.expandable = expandable;
		}
	}

	private final List<Node> roots = new ArrayList<Node>();
	/**
	 * Visible nodes in depth-first order; row positions index into this list.
	 */
	private final List<Node> flat = new ArrayList<Node>();

	final BaseAdapter listAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return flat.size();
		}

		@Override
		public Object getItem(int position) {
			return flat.get(position).object;
		}

		@Override
		public long getItemId(int position) {
			// Position ids shift whenever a group above expands or collapses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Node node = flat.get(position);
			return getViewForObject(node.object, convertView, node.info);
		}
	};

	public abstract List<?> getSubObjects(Object object);

	public abstract boolean isExpandable(Object object);

	public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

	/** 设置顶层数据（收起所有组） */
	public void setDataItems(List<?> dataItems) {
		roots.clear();
		if (dataItems != null) {
			// New nodes start collapsed; the old tree and its cached children are discarded.
			roots.addAll(toNodes(dataItems, 0));
		}
		refresh();
	}

	private List<Node> toNodes(List<?> objects, int level) {
		List<Node> nodes = new ArrayList<Node>();
		for (Object o : objects) {
			nodes.add(new Node(o, level, isExpandable(o)));
		}
		return nodes;
	}

	/** 数据项内容变化（如选中状态）后刷新显示 */
	public void notifyDataSetChanged() {
		listAdapter.notifyDataSetChanged();
	}

	Node getNode(int position) {
		return flat.get(position);
	}

	/** 展开或收起一个组 */
	void toggle(Node node) {
		if (!node.info.expandable) {
			return;
		}
		if (node.info.expanded) {
			node.info.expanded = false;
		} else {
			if (node.children == null) {
				List<?> sub = getSubObjects(node.object);
				// A null answer becomes an empty list, so the group expands to nothing and is not
				// queried again. Children get the parent's level plus one.
				node.children = sub == null ? new ArrayList<Node>() : toNodes(sub, node.info.level + 1);
			}
			node.info.expanded = true;
		}
		refresh();
	}

	private void refresh() {
		flat.clear();
		addVisible(roots);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Roots A (expanded, with children a1 and a2) and B give A, a1, a2, B. Children of a collapsed
	 * node stay hidden even if they are expanded themselves.
	 */
	private void addVisible(List<Node> nodes) {
		for (Node n : nodes) {
			flat.add(n);
			if (n.info.expanded && n.children != null) {
				addVisible(n.children);
			}
		}
	}
}
