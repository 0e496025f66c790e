/*
 * BaseAdapter over a list of OrgManager that builds its rows in code and uses its SectionIndexer
 * methods to decide where letter headers appear. Only the first row with a given letter shows a
 * header, so the list should already be sorted by letter.
 */
package com.dalvonix.expressway.ui.components.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.users.model.OrgManager;

import java.util.List;

/**
 * 按首字母分组的人员列表：每组第一行上方显示字母；多选模式（isMutil "1"）显示选中标记。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private final Context mContext;
	private List<OrgManager> list;
	/**
	 * "1" turns on the selection icons; anything else hides them.
	 */
	private String isMutil = "0";

	public SortAdapter(Context mContext, List<OrgManager> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setIsMutil(String isMutil) {
		// Null falls back to single-select.
		this.isMutil = isMutil == null ? "0" : isMutil;
	}

	/** 数据变化（过滤）时更新列表 */
	public void updateListView(List<OrgManager> list) {
		// Stores the caller's list reference, so later changes to that list show on the next
		// refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows while no list is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView tvLetter;
		ImageView ivSel;
		TextView tvName;
		TextView tvInfo;
	}

	/**
	 * Converts dp to pixels for this screen: 10 dp at density 2 is 20 px.
	 */
	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is a vertical layout: the letter header on top, then a horizontal line of
		// selection icon, name and headship.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			holder.tvLetter = new TextView(mContext);
			holder.tvLetter.setBackgroundColor(Color.parseColor("#E0E0E0"));
			holder.tvLetter.setTextColor(Color.parseColor("#454545"));
			holder.tvLetter.setPadding(dp(10), dp(2), dp(10), dp(2));
			root.addView(holder.tvLetter);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(10), dp(10), dp(10), dp(10));
			holder.ivSel = new ImageView(mContext);
			row.addView(holder.ivSel, new LinearLayout.LayoutParams(dp(24), dp(24)));
			holder.tvName = new TextView(mContext);
			holder.tvName.setTextColor(Color.parseColor("#222222"));
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.tvName.setPadding(dp(8), 0, dp(8), 0);
			row.addView(holder.tvName);
			holder.tvInfo = new TextView(mContext);
			holder.tvInfo.setTextColor(Color.parseColor("#666666"));
			row.addView(holder.tvInfo);
			root.addView(row);
			convertView = root;
			// The holder is stored on the row, so recycled rows skip rebuilding.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrgManager mgr = list.get(position);
		int section = getSectionForPosition(position);
		// With sorted letters A, A, B, row 1 is in section 'A' whose first row is 0, so its header
		// is hidden; row 2 starts 'B' and shows its header.
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mgr.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		if ("1".equalsIgnoreCase(isMutil)) {
			holder.ivSel.setVisibility(View.VISIBLE);
			// The icon depends on whether the item's selFlag is "1".
			holder.ivSel.setImageResource("1".equalsIgnoreCase(mgr.getSelFlag())
					? R.drawable.icon_user_select : R.drawable.icon_user_unselect);
		} else {
			holder.ivSel.setVisibility(View.GONE);
		}
		holder.tvName.setText(mgr.getName());
		holder.tvInfo.setText(mgr.getHeadship() == null ? "" : mgr.getHeadship());
		return convertView;
	}

	/** 某一位置所在分组的首字母（char 值） */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// Returns the char value itself, with '#' for missing letters.
		return letters == null || letters.isEmpty() ? '#' : letters.charAt(0);
	}

	/** 首字母为 section 的第一项的位置，没有时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			// Linear scan that uppercases the stored letter before comparing; a row with missing
			// letters matches no section.
			if (letters != null && !letters.isEmpty() && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
