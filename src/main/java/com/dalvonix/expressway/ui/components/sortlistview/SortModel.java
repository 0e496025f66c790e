/*
 * Bare pair of a name and a sort letter; nothing here fills or checks sortLetters, so it stays
 * null until set.
 */
package com.dalvonix.expressway.ui.components.sortlistview;

/**
 * 按拼音首字母排序的一项：名称和首字母（A-Z 或 #）。
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
