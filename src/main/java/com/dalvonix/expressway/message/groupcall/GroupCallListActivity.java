/*
 * Shows the current user's talk groups in a pull-to-refresh list and opens GroupCallActivity for a
 * chosen group. The shared list lstData is refilled from SmsService.getTalkGroup on every resume
 * and refresh. SessionAdapter renders that list directly, so each change to it is followed by
 * notifyDataSetChanged. Tapping a row goes through doOpenSession; a long press offers status,
 * rename and delete. Creating a group checks permission, opens UsersMainActivity for member
 * selection and gets the choice back as an IMSelectRecvUsers event, while deletion is posted as an
 * EventBus request whose result returns as IMGroupVoiceTalkDeleteResultEvent.
 */
package com.dalvonix.expressway.message.groupcall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.expressway.message.event.IMMessageGroupVoickTalkRequestEvent;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.TalkGroup;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.ui.components.VerticalSwipeRefreshLayout;
import com.dalvonix.expressway.users.UsersMainActivity;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//集群呼叫列表
public class GroupCallListActivity extends BaseActivity {
    /**
     * The views below are injected by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.content_group_call_list)
    RelativeLayout contentGroupCallList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lvData)
    ListView lvData;
    /**
     * Pull-to-refresh container around lvData; its spinner is stopped in both the success and
     * failure callbacks of getTalkGroup.
     */
    @BindView(R.id.pnlListView)
    VerticalSwipeRefreshLayout pnlListView;

    /**
     * Reads lstData straight from the activity, so it keeps no copy of the data.
     */
    SessionAdapter adapter;
    /**
     * The one backing list shared by the adapter, the click handlers and the network callbacks. It
     * is cleared and refilled as a whole, and list and menu positions index straight into it.
     */
    List<TalkGroup> lstData=new ArrayList<>();
    /**
     * Looked up from NetUtils by name in onCreate and again on every onResume; getTalkGroup
     * retries the lookup once more if it is still null.
     */
    SmsService smsService;
    /**
     * Sent to GroupCallActivity as the readonly extra. Only the status context-menu action sets
     * it, and only while that action runs.
     */
    private  boolean readonly=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_call_list);
        // Binding must come before any use of toolbar, lvData or pnlListView below.
        unbinder=ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; it lets this activity receive the delete-result
        // and member-selection events.
        EventBus.getDefault().register(this);
        smsService=(SmsService) NetUtils.getNetService("SmsService");
        initToolbar(toolbar,tvTitle,"群组调度");
        adapter=new SessionAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setLongClickable(true);
        // Returning false leaves the long press unconsumed, so the context menu registered below
        // still opens.
        lvData.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return  false;
            }
        });
        pnlListView.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter told at once, so stale rows are not shown
                // while the reload is in flight.
                lstData.clear();
                adapter.notifyDataSetChanged();
                getTalkGroup();
            }
        });
        this.registerForContextMenu(lvData);
        lvData.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Guards against a tap that arrives after a refresh has emptied the list.
                    if (lstData.size()<=0){
                        return;
                    }
                    final TalkGroup smsSession=lstData.get(position);
                    if (smsSession==null){
                        return;
                    }
                    doOpenSession(smsSession);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }

            }
        });
    }

    /**
     * 注册上下文菜单
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item ids 0, 1 and 2 are the cases matched in onContextItemSelected.
        menu.add(0,  0, 0, "在线状态");
        menu.add(0,  1, 0, "修改组名");
        menu.add(0,  2, 0, "删除群组");
    }

    /**
     * 上下文菜单的单击事件处理
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The cast holds because the menu is registered on a ListView, whose context menus carry
        // AdapterContextMenuInfo; position indexes lstData.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  //获取列表中某一行被单击的信息，包括位置信息等
        int position=info.position;
        switch (item.getItemId()) {

            case 0:
            {
                // doOpenGroupTalkWindow reads readonly synchronously while it builds its Intent,
                // so this window opens read-only and the flag is reset before any later tap.
                readonly=true;
                TalkGroup currTalkGroup=lstData.get(position);
                // The current user is recorded as creator before the group becomes
                // GroupTalkClient's current group.
                currTalkGroup.setCreaterid(getCurrUserId());
                GroupTalkClient.getInstance().setCurrTalkGroup(currTalkGroup);
                doOpenGroupTalkWindow(currTalkGroup);
                readonly=false;
                break;
            }
            case 1:
            {
                final EditText editText = new EditText(this);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
                inputDialog.setTitle("输入新组名").setView(editText);
                inputDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The empty-name check happens in saveGroupName, and the positive
                                // button closes the dialog either way.
                                saveGroupName(position,editText.getText().toString());
                            }
                        }).show();
                break;
            }
            case 2:  // 选择的是删除按钮
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("删除当前组");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirmation triggers deleteSession; the negative button does
                        // nothing beyond closing the dialog.
                        deleteSession(position);
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            }

            default: {
            }
        }
        // Returns the superclass result for every item, handled or not.
        return super.onContextItemSelected(item);
    }

    /**
     * 保存组名
     * @param pos
     * @param newname
     */
    public void saveGroupName(int pos,final String newname) {
        // An empty or null name is rejected locally before any request is made.
        if (TextUtils.isEmpty(newname)){
            showToast("群组名称不能为空");
            return;
        }
        final TalkGroup tpsession=lstData.get(pos);
        final String groupid=tpsession.getGroupid();

        // The request is keyed by the user's UUID and the group's id. The row object tpsession is
        // changed only after the server answers.
        smsService.saveGroupTalkName(ConfigUtils.getUUID(this),groupid,newname).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult result=response.body();
                if (result!=null){
                    // Code "0" means success; any other code shows the server's message. A null
                    // body, such as from a non-2xx response, reports failure.
                    if (result.getCode().equalsIgnoreCase("0")) {
                        showToast("更新群组成功");
                        // The in-memory row is renamed in place instead of reloading the whole
                        // list.
                        tpsession.setGroupname(newname);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        showToast(result.getMessage());
                    }
                }else {
                    showToast("更新群组失败");
                }
            }
            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("更新群组失败");
            }
        });
    }
    /**
     * 群组调度删除通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMGroupVoiceTalkDeleteResultEvent event){
        // Runs on the main thread per its subscription mode. A sendContent of "0" means the
        // deletion succeeded and triggers a full reload; any other value is shown as the error
        // text.
        SmsContent smsContent=event.getContent();
        if (smsContent.getSendContent().equalsIgnoreCase("0")){
            showToast("删除成功");
            getTalkGroup();
        }else {
            showToast(smsContent.getSendContent());
        }
    }

    /**
     * Does not call the server itself. It posts an IMMessageGroupVoickTalkRequestEvent on
     * EventBus, and the outcome comes back through voiceTalkOnline; the list is left unchanged
     * until then.
     */
    public void deleteSession(int pos){
        if (lstData==null||lstData.size()<=0){
            return ;
        }
        TalkGroup tpsession=lstData.get(pos);
        if (tpsession==null){
            return;
        }
        try {

            // The group supplies the code (its degree) and the group id. The stored user identity
            // fills the sender fields, the recipient list is empty and the session id is -1.
            IMMessageGroupVoickTalkRequestEvent event=new IMMessageGroupVoickTalkRequestEvent();
            event.setCode(tpsession.getDegree());
            event.setMsgType(39);
            event.setMessage("");
            event.setSendUserName(ConfigUtils.getUsername(this));
            event.setSendUserid(ConfigUtils.getUUID(this));
            event.setSessionId(-1);
            event.setGroupId(tpsession.getGroupid());
            event.setTransType(1);
            event.setRecvUserid(new ArrayList<>());
            EventBus.getDefault().post(event);

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
    /**
     * Reloads all groups for the current user. On success lstData is replaced as a whole, and a
     * null or empty body leaves it empty. Both outcomes stop the refresh spinner, and the adapter
     * update runs through runOnUiThread.
     */
    public void getTalkGroup(){
        try {
            String userUid=ConfigUtils.getUUID( this);
            // The service may have been unavailable at creation, so the lookup is tried again. If
            // it is still null the method returns silently and the spinner is left as it is.
            if (smsService==null){
                smsService=(SmsService) NetUtils.getNetService("SmsService");
            }
            if (smsService==null){
                return ;
            }
            smsService.getTalkGroup(userUid).enqueue(new Callback<List<TalkGroup>>() {
                @Override
                public void onResponse(Call<List<TalkGroup>> call, Response<List<TalkGroup>> response) {
                    List<TalkGroup> lstTemp=response.body();
                    // Clearing again here means two overlapping reloads each replace the list
                    // rather than append to it.
                    lstData.clear();
                    if (lstTemp!=null&&lstTemp.size()>0) {
                        lstData.addAll(lstTemp);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            pnlListView.setRefreshing (false);
                        }
                    });
                }
                @Override
                public void onFailure(Call<List<TalkGroup>> call, Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pnlListView.setRefreshing (false);
                        }
                    });
                }
            });
        }catch (Exception localException){
            CrashReport.postCatchedException(localException);
        }
    }

    /**
     * Reads the readonly field at call time, so a caller that wants read-only mode must set it
     * before calling. The degree string is parsed to int, and a non-numeric degree throws
     * NumberFormatException to the caller.
     */
    public void doOpenGroupTalkWindow(TalkGroup smsSession){
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // Redraws the rows before leaving the screen.
                adapter.notifyDataSetChanged();
            }
        });
        /**启动集群对讲窗口**/
        Intent intent2=new Intent(GroupCallListActivity.this,GroupCallActivity.class);
        intent2.putExtra("createrid",smsSession.getCreaterid());
        intent2.putExtra("groupid",smsSession.getGroupid());
        intent2.putExtra("groupname",smsSession.getGroupname());
        intent2.putExtra("createrdegree",Integer.parseInt(smsSession.getDegree()));
        intent2.putExtra("readonly",readonly);
        startActivity(intent2);
    }
    /**
     * Adds only the current user, written as one semicolon-terminated id such as "u1;". Any
     * response code other than "1" shows the server message; code "1" and a null body show
     * nothing.
     */
    public void addUserToTalkGroup(String groupid){
        String usersid=ConfigUtils.getUUID( this)+";";

        smsService.addTalkGroupUser(groupid,usersid).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult result=response.body();
                 if (result!=null&&!result.getCode().equalsIgnoreCase("1")){
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("增加用户失败，请稍后重试");
            }
        });

    }
    /**
     * There are three paths. If GroupTalkClient already holds this group, the window reopens at
     * once with the client's creator. If it holds another group, the user confirms and becomes
     * creator. If there is no client, the server must first grant the right to start a group talk.
     */
    public void doOpenSession(final TalkGroup smsSession){
        if (smsSession==null) {
            return;
        }
        try {
            GroupTalkClient groupTalkClient=GroupTalkClient.getInstance();
            if (groupTalkClient!=null){
                final String currGroupid=groupTalkClient.getDestUUID();
                // The comparison ignores case: destUUID "ab" and group id "AB" count as the same
                // group.
                if (currGroupid.equalsIgnoreCase(smsSession.getGroupid())){
                    smsSession.setCreaterid(groupTalkClient.getCreaterUUID());
                    GroupTalkClient.getInstance().setCurrTalkGroup(smsSession);
                    doOpenGroupTalkWindow(smsSession);
                }else {
                    new AlertDialog.Builder(this)
                            .setTitle("确认")
                            .setMessage("是否发起群组调度?")
                            .setPositiveButton("发起",new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    GroupTalkClient.getInstance().setCurrTalkGroup(smsSession);
                                    // Both the current group and the creator are set before the
                                    // window opens, so their order does not change the Intent.
                                    smsSession.setCreaterid(getCurrUserId());
                                    doOpenGroupTalkWindow(smsSession);
                                }
                            })
                            .setNegativeButton("取消",(new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt2)
                                {
                                    paramDialogInterface.dismiss();
                                }
                            })).create()
                            .show();

                }
            }else  {
                new AlertDialog.Builder(this)
                        .setTitle("确认")
                        .setMessage("是否发起集群呼叫?")
                        .setPositiveButton("发起",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                // The permission check is asynchronous. Only code "0" continues,
                                // and a null body is treated as no permission.
                                smsService.checkStartGroupTalkRight(getCurrUserId()).enqueue(new Callback<ComResult>() {
                                    @Override
                                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                        ComResult result=response.body();
                                        if (result!=null&&result.getCode().equalsIgnoreCase("0")){
                                            smsSession.setCreaterid(getCurrUserId());
                                            GroupTalkClient.getInstance().setCurrTalkGroup(smsSession);
                                            doOpenGroupTalkWindow(smsSession);
                                        }else {
                                            showToast("您没有发起集群呼叫权限");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ComResult> call, Throwable t) {
                                        showToast("发起集群呼叫失败，请稍后重试");
                                    }
                                });

                            }
                        })
                        .setNegativeButton("取消",(new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt2)
                            {
                                paramDialogInterface.dismiss();
                            }
                        })).create()
                        .show();

            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
    /**
     * usersid is the uuid:order string built in setSelectRecv, and the name field is prefilled
     * with the user's name and a suffix. On success the server's message field is taken as the new
     * group id. The window then opens with only groupid and createrid, so degree, name and
     * readonly are not passed.
     */
    public void createTalkGroup(String usersid){
        final String createid=ConfigUtils.getUUID( this);
        final EditText editText = new EditText(this);
        editText.setText(ConfigUtils.getUsername(this)+"_集群调度组");
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("输入新组名").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has already closed when this runs, so after the toast the
                        // user must start again from the menu.
                        if (TextUtils.isEmpty(editText.getText().toString())){
                            showToast("请录入群组名称");
                            return;
                        }

                        smsService.createTalkGroup(createid,usersid,editText.getText().toString()).enqueue(new Callback<ComResult>() {
                            @Override
                            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                ComResult result = response.body();
                                if (result != null && result.getCode().equalsIgnoreCase("0")) {
                                    String groupid=result.getMessage();
                                    /**启动集群对讲窗口**/
                                    Intent intent=new Intent(GroupCallListActivity.this,GroupCallActivity.class);
                                    intent.putExtra("groupid", groupid);
                                    intent.putExtra("createrid",getCurrUserId());
                                    startActivity(intent);
                                } else {
                                    showToast("创建集群呼叫失败");
                                }
                            }
                            @Override
                            public void onFailure(Call<ComResult> call, Throwable t) {
                                CrashReport.postCatchedException(t);
                                showToast("创建集群呼叫异常");
                            }
                        });
                    }
                }).show();
    }
    /**
     * Uses EventBus's default posting thread. Only events tagged with this class's name, the value
     * sent as the eventtype extra when UsersMainActivity was opened, are handled; selections made
     * for other screens are ignored.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event){

        if (!event.getEventtype().equalsIgnoreCase(getClass().getName())){
            return;
        }
        String createuuid= ConfigUtils.getUUID( this);
        String createname= ConfigUtils.getUsername(this);
        String mobile= ConfigUtils.getMobile(this);
        List<OrgManager> lstSelUsers=event.getLstSelUsers();
        if (lstSelUsers!=null&&lstSelUsers.size()>0){
            StringBuilder useridBuffer=new StringBuilder();
            StringBuilder userunameBuffer=new StringBuilder();
            StringBuilder userUUIDdataOrderBuffer=new StringBuilder();
            StringBuilder userMobileBuffer=new StringBuilder();
            for (int i=0;i<lstSelUsers.size();i++){
                OrgManager orgManager=lstSelUsers.get(i);
                // The current user is skipped. If only oneself was selected, the member string
                // stays empty and is still passed to createTalkGroup.
                if (orgManager!=null
                        &&!orgManager.getUuid().toString().equalsIgnoreCase(ConfigUtils.getUUID( this))){
                    useridBuffer.append(orgManager.getName());
                    useridBuffer.append(";");
                    userunameBuffer.append(orgManager.getUuid()); //aaaaaaaaaaa:张三;bbbbbbbbb:王五
                    userunameBuffer.append(":");
                    userunameBuffer.append(orgManager.getName());
                    userunameBuffer.append(";");
                    // For users a with order 1 and b with order 2, this string becomes "a:1;b:2;",
                    // with a trailing semicolon.
                    userUUIDdataOrderBuffer.append(orgManager.getUuid()); //aaaaaaaaaaa:1;bbbbbbbbb:2
                    userUUIDdataOrderBuffer.append(":");
                    userUUIDdataOrderBuffer.append(orgManager.getDataOrder().toString());
                    userUUIDdataOrderBuffer.append(";");
                    userMobileBuffer.append(orgManager.getMobile());
                    userMobileBuffer.append(";");
                }

            }


            // Only the uuid:order string is passed on to group creation.
            createTalkGroup(userUUIDdataOrderBuffer.toString());
        }
    }
    /**
     * 创建标题右边的菜单部件
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groupcall_add, menu);
        return true;
    }
    /**
     * 响应 选项菜单 选择事件
     * @param item  item为选中的菜单item对象
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action checks the right to start a group talk first. On success
        // UsersMainActivity opens in multi-select mode, tagged with this class name, which
        // setSelectRecv later matches.
        if (item.getItemId()==R.id.menu_group_add){
            smsService.checkStartGroupTalkRight(getCurrUserId()).enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult result=response.body();
                    if (result!=null&&result.getCode().equalsIgnoreCase("0")) {
                        Intent intent=new Intent(GroupCallListActivity.this,UsersMainActivity.class);
                        intent.putExtra("isMutil", "1");
                        intent.putExtra("isShowChatting", true);
                        intent.putExtra("eventtype",GroupCallListActivity.this.getClass().getName());
                        startActivity(intent);
                    }else {
                        showToast("您没有创建集群呼叫权限");
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    showToast("检查创建权限失败，请稍后重试");
                }
            });
            // The click is consumed at once; the outcome arrives asynchronously.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume, so a service that was null at creation can become
        // available.
        smsService=(SmsService) NetUtils.getNetService("SmsService");
        try {
            // The list reloads every time the screen returns, including when GroupCallActivity
            // closes.
            lstData.clear();
            adapter.notifyDataSetChanged();
            getTalkGroup();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so no events reach a destroyed
        // activity.
        lstData.clear();
        EventBus.getDefault().unregister(this);

    }
    /**
     * Every call reads the activity's lstData, so the row count and the row contents always match
     * the list's current state.
     */
    class SessionAdapter  extends BaseAdapter  {
        Context context;
        LayoutInflater inflater;
        SessionAdapter(Context context) {
            this.context=context;
            inflater=LayoutInflater.from(context);
        }
        /**
         * Bound once per inflated row and stored as that row's tag, so it is reused when the view
         * is recycled.
         */
        class SessionViewHolder {
            Unbinder unbinderList;

            @BindView(R.id.rowFG)
            LinearLayout rowFG;
            @BindView(R.id.rowBG)
            LinearLayout rowBG;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvContent)
            TextView tvContent;
            @BindView(R.id.tvDate)
            TextView tvDate;
            @BindView(R.id.rowButton)
            ImageView rowButton;
            @BindView(R.id.imageLevel)
            ImageView imageLevel;
            @BindView(R.id.delete)
            RelativeLayout delete;
            @BindView(R.id.pnlStatus)
            RelativeLayout pnlStatus;
            @BindView(R.id.tvStatus)
            TextView tvStatus;

            SessionViewHolder(View v) {
                unbinderList = ButterKnife.bind(this, v);
            }
            /**
             * Each bind resets visibility, background and icon, so a recycled row keeps nothing
             * from a previous group. The group itself is stored as the arrow's tag.
             */
            public void bindData(TalkGroup smsSession){
                this.tvName.setText(smsSession.getGroupname());
                this.tvContent.setVisibility(View.GONE);
                rowFG.setBackgroundColor(getResources().getColor(R.color.white));
                tvStatus.setVisibility(View.GONE);
                this.rowButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_arrow_blue));
                this.rowButton.setTag(smsSession);

            }
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int i) {
            return lstData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids can't tell groups apart; the click handlers use
            // positions instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is offered, and its holder is
            // created then.
            if (view==null) {
                view=inflater.inflate(R.layout.item_list_smssession, viewGroup, false);
                view.setTag(new SessionViewHolder(view));
            }
            // Empty-list and out-of-range positions return the view without binding instead of
            // throwing, for example after lstData was cleared before the adapter was notified.
            if (lstData==null){
                return view;
            }
            if (lstData!=null&&lstData.size()<=0){
                return view;
            }
            if (lstData!=null&&i>=lstData.size()){
                return view;
            }

            TalkGroup smsSession=lstData.get(i);
            SessionViewHolder sessionViewHolder=(SessionViewHolder) view.getTag();
            sessionViewHolder.bindData(smsSession);
            return view;
        }
    }
}
