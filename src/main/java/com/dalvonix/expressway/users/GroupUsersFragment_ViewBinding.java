/*
 * ButterKnife binding for the group users fragment: it looks up the multi-level list, search
 * button and search field under the given root and stores them in the fragment without attaching
 * listeners; unbind nulls them.
 */
package com.dalvonix.expressway.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.ui.components.multilevellistview.MultiLevelListView;

public class GroupUsersFragment_ViewBinding implements Unbinder {
  private GroupUsersFragment target;

  @UiThread
  public GroupUsersFragment_ViewBinding(GroupUsersFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id or a view of the wrong class throws IllegalStateException
    // with the quoted field description.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MultiLevelListView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupUsersFragment target = this.target;
    // Checked first, so unbinding twice fails rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnSearch = null;
    target.edtSearch = null;
  }
}
