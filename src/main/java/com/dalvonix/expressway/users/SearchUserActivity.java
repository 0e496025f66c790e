/*
 * Hosts a contact search screen. It reads four values from the launch intent: the multi-select
 * flag, the post-select chat flag, the event type and optional preset text. It hands the first
 * three to a UsersFragment placed in fragSubFrame, then forwards each search the user submits to
 * that fragment, which runs the query and shows the results. A search starts from the button or
 * from the keyboard's send or enter key. In multi-select mode the screen also shows a confirm menu
 * item; the fragment updates its title with the selection count, and choosing it asks the fragment
 * to finish the selection.
 */
package com.dalvonix.expressway.users;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

public class SearchUserActivity extends BaseActivity {

    @BindView(R.id.fragSubFrame)
    FrameLayout fragSubFrame;
    @BindView(R.id.content_search_user)
    RelativeLayout contentSearchUser;

    /**
     * Multi-select mode as a string flag where "1" turns it on; onCreate sets a missing extra to
     * "0" so the later equalsIgnoreCase calls here and in the fragment have a non-null receiver.
     */
    public String isMutilSelect;

    UsersFragment fragment;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    boolean ShowChattingMsgAfterSelect = true;
    public String eventtype;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.layHeader)
    LinearLayout layHeader;

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public boolean isShowChattingMsgAfterSelect() {
        return ShowChattingMsgAfterSelect;
    }

    public void setShowChattingMsgAfterSelect(boolean showChattingMsgAfterSelect) {
        ShowChattingMsgAfterSelect = showChattingMsgAfterSelect;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        unbinder = ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "搜索联系人");

        Intent intent = getIntent();
        isMutilSelect = intent.getStringExtra("isMutil");
        // A launch without the extra falls back to single-select mode.
        if (isMutilSelect == null) {
            isMutilSelect = "0";
        }
        ShowChattingMsgAfterSelect = intent.getBooleanExtra("isShowChatting", true);
        eventtype = intent.getStringExtra("eventtype");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // The fragment gets its context and flags before the transaction is committed, so they are
        // in place when its views are built and initViews hands isMutil to the adapter.
        fragment = new UsersFragment();
        fragment.searchCtx = SearchUserActivity.this;
        fragment.setIsMutil(isMutilSelect);
        fragment.setShowChattingMsgAfterSelect(ShowChattingMsgAfterSelect);
        fragment.setEventtype(eventtype);
        fragmentTransaction.replace(R.id.fragSubFrame, fragment);
        fragmentTransaction.commit();
        // Preset text from the caller starts a search at once through doSearchFromOther, which,
        // unlike doSearch, does not close the input method.
        String searchText = intent.getStringExtra("searchtext");
        if (!TextUtils.isEmpty(searchText)) {
            edtSearch.setText(searchText);
            doSearchFromOther();
        }

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Acts on the send action or the enter key, but searches only on key-down or when
                // there is no key event; the key-up is still reported as handled so it is not
                // passed on, and one press gives one search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (null == event || event.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });

    }

    @OnClick(R.id.btnSearch)

    public void doSearch() {
        // Trimmed input; blank text only shows a prompt toast and leaves the fragment's last
        // results in place, otherwise the keyboard closes and setSearchTxt on the fragment starts
        // the network query.
        String s = edtSearch.getText().toString().trim();
        if (s == null || s.equalsIgnoreCase("")) {
            this.showToast("请输入查询条件");
        } else {
            closeInputMethod();
            if (fragment != null) {
                fragment.setIsMutil(isMutilSelect);
                fragment.setSearchTxt(s);
            }
        }
    }

    public void doSearchFromOther() {
        String s = edtSearch.getText().toString().trim();
        if (s == null || s.equalsIgnoreCase("")) {
            this.showToast("请输入查询条件");
        } else {
            if (fragment != null) {
                fragment.setIsMutil(isMutilSelect);
                fragment.setSearchTxt(s);
            }
        }
    }

    /**
     * Confirm item captured from the menu; it stays null unless multi-select inflated the menu,
     * and setMenuItemText is then a no-op.
     */
    MenuItem gMenuItem = null;

    public void setMenuItemText(String text) {
        if (gMenuItem != null) {
            // The bare confirm title is shown plain; any other text, such as the fragment's count
            // form with 3 selected, gets a red background span from 0 to text.length().
            if (text.equalsIgnoreCase("确认")) {
                gMenuItem.setTitle(text);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.RED);
                spannableStringBuilder.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gMenuItem.setTitle(spannableStringBuilder);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only multi-select mode gets the confirm menu; returning true still shows an (empty)
        // options menu otherwise.
        if (isMutilSelect.equalsIgnoreCase("1")) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_users_main, menu);
            gMenuItem = menu.findItem(R.id.action_confirm);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Delegates to the fragment, which posts the selection and finishes this activity.
            case R.id.action_confirm:
                fragment.confirmSelect();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
