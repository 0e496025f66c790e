/*
 * Text field that blocks pasting in three ways: long press is disabled, the text selection action
 * mode is refused, and paste commands are swallowed.
 */
package com.dalvonix.expressway.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 不允许粘贴的输入框（密码）：屏蔽粘贴菜单和粘贴操作。
 */
public class NoPasteEditText extends EditText {

	public NoPasteEditText(Context context) {
		super(context);
		init();
	}

	public NoPasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Without long click, the press that normally selects text and brings up the copy and
		// paste toolbar does nothing.
		setLongClickable(false);
		setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Returning false cancels the action mode before any menu appears.
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Any paste command that reaches this method is refused, and returning false leaves the
		// text unchanged; other items, such as copy, still go to super.
		if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
			return false;
		}
		return super.onTextContextMenuItem(id);
	}
}
