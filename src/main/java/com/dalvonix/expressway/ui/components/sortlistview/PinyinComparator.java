/*
 * Orders contacts by sort letters, treats null as "#" and puts every "#" after all other values.
 */
package com.dalvonix.expressway.ui.components.sortlistview;

import com.dalvonix.expressway.users.model.OrgManager;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<OrgManager> {

	@Override
	public int compare(OrgManager o1, OrgManager o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		// Other strings compare by char code, so uppercase letters sort before lowercase ones.
		return l1.compareTo(l2);
	}
}
