/*
 * Screen for renaming a chat group and listing its members. onCreate binds the views and reads the
 * session id, current name and an "id:name" user array from the launching Intent. It then attaches
 * a grid adapter that reads the shared lstGroupUsers list and starts an asynchronous member fetch.
 * The server's list, or the Intent names when that list is empty or the call fails, fills
 * lstGroupUsers before the grid redraws. The save menu item posts the edited name; on result code
 * "0" it broadcasts the new name on the default EventBus and closes.
 */
package com.dalvonix.expressway.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMUpdateGroupName;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatGroupSettingActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etGroupName)
    EditText etGroupName;
    @BindView(R.id.groupMembers)
    GridView groupMembers;
    GridViewAdapter adapter;

    String sessionid = "";
    String groupname = "";
    String[] users;

    /**
     * Set when the activity object is constructed, so the service exists before onCreate issues
     * any call.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
    /**
     * Filled by the network callbacks and read by GridViewAdapter on every getCount and getView;
     * the code here only clears and refills it, never reassigns it.
     */
    List<GroupUsers> lstGroupUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_setting);
        // Must follow setContentView so the @BindView fields find their views; the returned
        // Unbinder goes into the unbinder field inherited from BaseActivity.
        unbinder = ButterKnife.bind(this);

        initToolbar(toolbar, tvTitle, "设置群名");
        Intent intent = getIntent();
        // Any of these extras may be absent and then comes back null; users is read only by the
        // fallback paths, which check it for null.
        sessionid = intent.getStringExtra("sessionid");
        groupname = intent.getStringExtra("groupname");
        users = intent.getStringArrayExtra("users");
        etGroupName.setText(groupname);

        adapter = new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);

        // Runs after the adapter is attached, so notifyDataSetChanged in the callback redraws a
        // grid that is already showing the empty list.
        getGroupMembers();
    }

    public void getGroupMembers() {
        // Retrofit on Android delivers both callbacks on the main thread, so they may update the
        // adapter directly.
        smsService.getGroupMembers(sessionid).enqueue(new Callback<List<GroupUsers>>() {
            @Override
            public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                List<GroupUsers> retvalue = response.body();
                // A null body, as for a non-2xx response, or an empty list both fall through to
                // the Intent names.
                if (retvalue != null && retvalue.size() > 0) {
                    lstGroupUsers.clear();
                    lstGroupUsers.addAll(retvalue);
                    adapter.notifyDataSetChanged();
                } else {
                    // Fall back to the user names passed in, formatted as "id:name"
                    if (users != null && users.length > 0) {
                        for (String u : users) {
                            // Takes the text after the first colon and before any second one:
                            // "42:Lee" gives "Lee"; each entry must contain a colon for index 1 to
                            // exist.
                            String n = u.split(":")[1];
                            GroupUsers groupuser = new GroupUsers();
                            groupuser.setUsername(n);
                            lstGroupUsers.add(groupuser);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
                // A network or conversion failure shows the toast and then the same Intent-name
                // fallback as an empty response.
                showToast("获取群成员失败");
                // Fall back to the user names passed in, formatted as "id:name"
                if (users != null && users.length > 0) {
                    for (String u : users) {
                        GroupUsers groupuser = new GroupUsers();
                        groupuser.setUsername(u.split(":")[1]);
                        lstGroupUsers.add(groupuser);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    public void saveGroupName() {
        closeInputMethod();
        groupname = etGroupName.getText().toString();
        // TextUtils.isEmpty rejects only null or the empty string, so a name of just spaces is
        // sent as typed.
        if (TextUtils.isEmpty(groupname)) {
            showToast("群组名称不能为空");
            return;
        }
        smsService.saveGroupName(sessionid, groupname).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult comResult = response.body();
                if (comResult != null) {
                    // A code of "0", compared ignoring case, is success; any other code shows the
                    // server-supplied message instead.
                    if (comResult.getCode().equalsIgnoreCase("0")) {
                        showToast("更新群组成功");
                        IMUpdateGroupName event = new IMUpdateGroupName();
                        event.setGroupname(groupname);
                        // Subscribers to IMUpdateGroupName on the default bus receive the name
                        // read into the groupname field when the save began, before this screen
                        // finishes.
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        showToast(comResult.getMessage());
                    }
                } else {
                    showToast("更新群组失败");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("更新群组失败");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_save) {
            // saveGroupName validates and sends asynchronously, so the item is consumed even when
            // the save later fails.
            saveGroupName();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, non-static class so it reads the activity's lstGroupUsers directly; the count comes
     * from that list and each cell shows only the member's name.
     */
    class GridViewAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public GridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstGroupUsers != null ? lstGroupUsers.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an empty list; otherwise i must be a valid index into it.
            if (lstGroupUsers != null && lstGroupUsers.size() > 0) {
                return lstGroupUsers.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so item ids cannot tell members apart.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            GroupUsers groupUsers = lstGroupUsers.get(i);
            // A new cell is inflated and its ViewHolder stored as the tag only when convertView is
            // null; a recycled cell reuses the holder from its tag, so inflation and view lookups
            // happen once per cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_groupuser, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the name is set; imgUser is bound but left as the layout draws it.
            viewHolder.tvUsername.setText(groupUsers.getUsername());
            return convertView;
        }

        class ViewHolder {

            @BindView(R.id.imgUser)
            ImageView imgUser;
            @BindView(R.id.tvUsername)
            TextView tvUsername;

            ViewHolder(View view) {
                // Binds imgUser and tvUsername from this cell's view; the returned Unbinder is not
                // kept.
                ButterKnife.bind(this, view);
            }
        }
    }

}
