/*
 * Per-row state that MultiLevelListAdapter writes through package access and outside code only
 * reads.
 */
package com.dalvonix.expressway.ui.components.multilevellistview;

/**
 * 列表项的层级状态：是否可展开、是否已展开、所在层级（0 为顶层）。
 */
public class ItemInfo {
	int level;
	boolean expandable;
	boolean expanded;

	public int getLevel() {
		return level;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
