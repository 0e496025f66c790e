/*
 * Hosts a user picker: it shows a DeptUsersFragment, keeps picked OrgManager entries in selUsers,
 * and shows their count on the confirm menu item. Intent extras set the selection mode, whether
 * chatting follows the pick, and the event type forwarded with the result. Selections arrive
 * through addSelUser and removeSelUser, or through an IMSelectRecvUsersForFragment event, which
 * setSelectRecv accepts only when it is tagged with this class's name. On confirm in multi-select
 * mode the list is posted on EventBus as IMSelectRecvUsers or IMResendSelectUser, and the activity
 * finishes.
 */
package com.dalvonix.expressway.users;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMResendSelectUser;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.expressway.users.model.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsersMainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.main_content)
    LinearLayout mainContent;
    /**
     * Public and passed by reference: on confirm this same list object is handed to the posted
     * event.
     */
    public List<OrgManager> selUsers = new ArrayList<>();
    public boolean isShowChattingMsgAfterSelect=true;  //是否需要发送信息在跳转到聊天页面
    public String isMutilSelect; //0 单选，1 多选
    public boolean bUser=true;
    DeptUsersFragment fragment;
    private int showType = 1;  // 1 按部门显示
    /**
     * Stays null until onCreateOptionsMenu runs, so any title update before then is silently
     * dropped by setMenuItemText.
     */
    MenuItem gMenuItem = null;
    public String eventtype;
    GroupUsersFragment grpfragment;  //群聊 fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_main);
        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        unbinder = ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without that, EventBus would keep holding and
        // calling the finished activity.
        EventBus.getDefault().register(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        Intent intent = getIntent();
        isMutilSelect = intent.getStringExtra("isMutil");
        // Defaulting to "0" means the equalsIgnoreCase calls in the menu methods never see null.
        if (isMutilSelect == null) {
            isMutilSelect = "0";
        }

        isShowChattingMsgAfterSelect = intent.getBooleanExtra("isShowChatting",true);
        // May be null when the extra is absent; only the IMSelectRecvUsers branch forwards it.
        eventtype=intent.getStringExtra("eventtype");
        changeUsersView(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every call builds a new fragment that replaces whatever fills fragSubFrame; buser is only
     * stored in bUser.
     */
    public void changeUsersView(boolean buser) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fts = fm.beginTransaction();
        bUser=buser;
        fragment = new DeptUsersFragment();
        fragment.setIsMutil(isMutilSelect);
        fragment.setShowChattingMsgAfterSelect(isShowChattingMsgAfterSelect);
        // Tags the fragment with this class's name, which is exactly the string setSelectRecv
        // filters on.
        fragment.setEventtype(this.getClass().getName());
        fts.replace(R.id.fragSubFrame, fragment);
        fts.commit();
        showType = 1;
    }

    //设置菜单栏的显示内容
    public void setMenuItemText(String title) {
        if (gMenuItem != null)
            gMenuItem.setTitle(title);
    }

    public void updateMenuItemText() {
        if (selUsers.size() > 0) {
            // With three users picked the title reads "确认(3)".
            setMenuItemText("确认(" + String.valueOf(selUsers.size()) + ")");
        } else {
            setMenuItemText("确认");
        }
    }

    //增加选择的用户到用户数组里
    public void addSelUser(OrgManager sel) {
        // Duplicates are matched by case-insensitive uuid string, so "AB12" and "ab12" count as
        // one user; both uuids must be non-null because toString is called on them.
        boolean bFind = false;
        for (int x = 0; x < selUsers.size(); x++) {
            if (selUsers.get(x).getUuid().toString().equalsIgnoreCase(sel.getUuid().toString())) {
                bFind = true;
                break;
            }
        }
        if (!bFind)
            selUsers.add(sel);

        updateMenuItemText();
    }

    //删除用户从选择的用户数组里
    public void removeSelUser(OrgManager sel) {
        // Only the first match is removed, which is enough while every addition goes through
        // addSelUser, since that never adds a uuid twice.
        for (int x = 0; x < selUsers.size(); x++) {
            if (selUsers.get(x).getUuid().toString().equalsIgnoreCase(sel.getUuid().toString())) {
                selUsers.remove(x);
                break;
            }
        }
        updateMenuItemText();
    }

    @Subscribe
    public void setSelectRecv(IMSelectRecvUsersForFragment evenet) {
        // Events tagged with any other name are ignored; getEventtype must not return null here.
        if (!evenet.getEventtype().equalsIgnoreCase(this.getClass().getName()))
            return;
        for (OrgManager sel : evenet.getLstSelUsers()) {
            addSelUser(sel);
        }
        updateMenuItemText();
    }

    /**
     * 创建Activity菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_users_main, menu);
        gMenuItem = menu.findItem(R.id.action_confirm);
        // The item is visible in both modes; in single-select mode its title is blanked to spaces
        // and onOptionsItemSelected passes it to the default handling.
        if (isMutilSelect.equalsIgnoreCase("1")) {
            gMenuItem.setVisible(true);
        } else {
            gMenuItem.setVisible(true);
            gMenuItem.setTitle("    ");
        }
        return true;
    }

    /**
     * 菜单的响应事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only multi-select mode ("1") handles the confirm item.
        if (!isMutilSelect.equalsIgnoreCase("1")) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_confirm) {
            // With chatting on, the result carries eventtype; otherwise a resend event carries the
            // list alone.
            if(isShowChattingMsgAfterSelect){
                IMSelectRecvUsers event=new IMSelectRecvUsers();
                event.setLstSelUsers(selUsers);
                event.setEventtype(eventtype);
                EventBus.getDefault().post(event);
            }else{
                IMResendSelectUser event=new IMResendSelectUser();
                event.setLstSelUsers(selUsers);
                EventBus.getDefault().post(event);
            }
            // Runs after the post, so the selection has been handed to EventBus before the
            // activity closes.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
