/*
 * Shows the current user's chat sessions in a swipeable list and keeps that list in step with an
 * event bus. Queries go out as events on resume, on pull-to-refresh, on server reconnect and on a
 * 30-second timer. The answers come back as result events handled on the main thread, which merge
 * them into lstData, sort it and redraw. lstData is the one list that both adapters, row clicks,
 * swipe deletes and the merge all index into. Tapping a row or its arrow opens the chat screen
 * with that session's details, and picked recipients open a new chat.
 */
package com.dalvonix.expressway.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMDeleteSessionEvent;
import com.dalvonix.expressway.message.event.IMQuerySessionEvent;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.event.IMSessionResultEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.model.IMSession;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.ui.components.MyRecyclerTouchListener;
import com.dalvonix.expressway.ui.components.VerticalSwipeRefreshLayout;
import com.dalvonix.expressway.users.UsersMainActivity;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心，即聊天会话列表
 */
public class MessageMainActivity extends BaseActivity implements RecyclerTouchListener.RecyclerTouchListenerHelper {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    /**
     * Pull-to-refresh container; its refresh listener empties the list and re-queries, and the
     * spinner is stopped in the finally block of processIMSessions.
     */
    @BindView(R.id.pnlListView)
    VerticalSwipeRefreshLayout swipe;
    @BindView(R.id.lvData)
    RecyclerView lvData;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layHeader)
    LinearLayout layHeader;
    @BindView(R.id.btnSearch)
    Button btnSearch;

    SmsService smsService;
    /**
     * Polls for sessions from its own thread and keeps running until onDestroy shuts it down,
     * including while the activity is paused.
     */
    ScheduledExecutorService pool; // 计划任务线程池
    ScheduledExecutorService shortPool;
    /**
     * Positions reported by the touch listener index straight into this list, so any insert,
     * removal or clear needs a notifyDataSetChanged before the next touch is handled.
     */
    List<IMSession> lstData = new ArrayList<>(); // 绑定到adapter的List
    KProgressHUD kProgressHUD; // 菊花等待提示

    /**
     * Written by the server status handler and read by the timer thread; neither the timer nor the
     * reconnect path queries while it is false.
     */
    public boolean isServerConnected = false;

    SessionAdapter adapter;
    /**
     * Handles row clicks and swipe-to-reveal delete; it is added in onResume and removed in
     * onPause, so rows react only while the screen is in front.
     */
    private MyRecyclerTouchListener onTouchListener;
    /**
     * Set through setOnActivityTouchListener; dispatchTouchEvent hands it the coordinates of each
     * touch the activity receives.
     */
    private OnActivityTouchListener touchListener;
    private int openOptionsPosition;

    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Status 1 means connected, and any other value marks the server as disconnected, which stops
     * the timer from querying. A reconnect triggers an immediate query instead of waiting for the
     * next timer tick.
     */
    @Subscribe
    public void processServerStatusEvent(ServerStatusEvent event) {
        isServerConnected = (event.getStatus() == 1);
        if (isServerConnected) {
            doGetIMSessions();
        }
    }

    public MessageMainActivity() {
        // The service is looked up by name when the object is constructed, before onCreate runs.
        this.smsService = (SmsService) NetUtils.getNetService("SmsService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        // Must run before any use of toolbar, lvData, swipe or edtSearch below, because those
        // fields stay null until bound.
        unbinder = ButterKnife.bind(this);

        // Subscriber methods receive events only while registered; this call pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        initToolbar(toolbar, tvTitle, "消息中心");

        // The adapter holds no copy of the data and reads lstData directly.
        adapter = new SessionAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setLayoutManager(new LinearLayoutManager(this));

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search, send and done IME actions all submit, and so does a hardware Enter
                // key-down. event is null for IME actions, hence the null check. Returning true
                // consumes the action, while false leaves default handling in place.
                if( actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) ) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first leaves the list empty until the result event refills it; if the
                // result is empty, the list stays empty.
                lstData.clear();
                adapter.notifyDataSetChanged();
                doGetIMSessions();
            }
        });

        onTouchListener = new MyRecyclerTouchListener(this, lvData);
        // Swiping the foreground rowFG exposes rowBG, and delete is the only swipe option acted
        // on. The arrow is registered as an independent view whose callback here is empty, so
        // opening from the arrow relies on the listener set in bindData.
        onTouchListener
                .setIndependentViews(R.id.rowButton)
                .setViewsToFade(R.id.rowButton)
                .setClickable(new MyRecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        try {
                            // Covers a click that arrives after refresh or onResume emptied the
                            // list. Any other out-of-range position throws, and the catch reports
                            // it instead of crashing.
                            if (lstData.size() <= 0) return;
                            IMSession session = lstData.get(position);
                            if (session == null) return;
                            doOpenSession(session);
                        } catch (Exception ex) {
                            CrashReport.postCatchedException(ex);
                        }
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                })
                .setLongClickable(true, new MyRecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {

                    }
                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new MyRecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        // Only the delete view is handled, so swipe clicks on other ids do
                        // nothing.
                        if( viewID == R.id.delete ) {
                            deleteSession(position);
                        }
                    }
                });

        pool = Executors.newScheduledThreadPool(1);
        // First run comes 2 seconds after creation, then one every 30 seconds on the single pool
        // thread.
        pool.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // Each tick only posts a query when the device has network and the server
                        // is connected, so ticks while offline do nothing.
                        if (NetUtils.checkNetStatus(MessageMainActivity.this)) {
                            if (isServerConnected) {
                                doGetIMSessions();
                            }
                        }
                    }
                }, 2, 30, TimeUnit.SECONDS);
    }

    /**
     * A null session is ignored, and failures are reported rather than thrown.
     */
    public void doOpenSession(IMSession session) {
        if (session == null) return;
        try {
            Intent it = new Intent(this, ChatingMessageActivity.class);
            it.putExtra("session", this.toJson(session));
            // The long id is narrowed to int, so an id outside int range wraps around.
            it.putExtra("sessionid", (int) session.getId());
            it.putExtra("transType", session.getOther_type());
            // Same "id:name;" format that setSelectRecv builds for each recipient; a session with
            // other user id u7 and name Ann gives "u7:Ann;".
            String users = session.getOther_userid() + ":" + session.getOther_username() + ";";
            it.putExtra("users", users);
            it.putExtra("title", session.getOther_username());
            startActivity(it);
            // The unread count is zeroed locally after the chat starts, so the row's badge
            // disappears on redraw; this method sends nothing about it elsewhere.
            session.setNewmsgcount(0);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Posts a delete event with the current user id and the session id, then removes the row at
     * once without waiting for any reply. Positions outside the list are ignored.
     */
    public void deleteSession(int position) {
        try {
            if (position >= 0 && position < lstData.size()) {
                IMSession session = lstData.get(position);
                IMDeleteSessionEvent event = new IMDeleteSessionEvent();
                event.setSendUserid(getCurrUserId());
                event.setSessionId((int)session.getId());

                EventBus.getDefault().post(event);

                lstData.remove(position);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Runs from both the button and the keyboard action. An empty box shows a toast and nothing
     * opens; otherwise the text goes to the search screen and the box is cleared for the next
     * search.
     */
    @OnClick(R.id.btnSearch)
    public void doSearch() {
        String search = edtSearch.getText().toString();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(this, SearchMessageActivity.class);
        it.putExtra("search", search);
        startActivity(it);
        edtSearch.setText("");
    }

    /**
     * Only posts a query event carrying the configured user name and id; the sessions arrive later
     * through processIMSessions. Because it touches no views and no list, the timer thread can
     * call it.
     */
    public void doGetIMSessions() {
        try {
            IMQuerySessionEvent event = new IMQuerySessionEvent();
            event.setSendUserName(ConfigUtils.getUsername(this));
            event.setSendUserid(ConfigUtils.getUUID(this));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Linear scan matching on id only, returning -1 when absent, so a fresher copy of a session
     * with the same id is treated as the same row.
     */
    public int getSessionIndex(IMSession session) {
        for (int i=0; i < lstData.size(); i++) {
            IMSession s = lstData.get(i);
            if (s.getId() == session.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when any session's other user id equals the PC account id, ignoring case; every listed
     * session must have a non-null other user id.
     */
    public boolean hasPcSendSession() {
        for (int i=0; i < lstData.size(); i++) {
            IMSession s = lstData.get(i);
            if (s.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 排序
     */
    public void sortSessions() {
        // 按 dataorder 升序排列
        Collections.sort(lstData, new Comparator<IMSession>() {
            @Override
            public int compare(IMSession s1, IMSession s2) {
                // Ascending by dataorder. Collections.sort is stable, so sessions with equal
                // dataorder keep the order the merge left them in.
                return s1.getDataorder() - s2.getDataorder();
            }
        });
    }

    /**
     * Runs on the main thread because it edits lstData and the adapter. Each incoming session
     * either is inserted or replaces the entry with the same id, and it goes to index 0, or to
     * index 1 when a PC session existed before the merge. For example, with [PC, A] and incoming
     * A' and then new B, the list becomes [PC, A'] and then [PC, B, A']. The final sort by
     * dataorder decides the order shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processIMSessions(IMSessionResultEvent event) {
        try {
            List<IMSession> list = event.getSessions();
            // A null or empty result leaves the list unchanged, and the finally block still stops
            // the spinner.
            if (list != null && list.size() > 0) {
                boolean hasNewSession = false;
                // Computed once before the loop, so a PC session arriving in this same batch does
                // not change where later sessions are inserted.
                boolean isPcSendFirst = hasPcSendSession();
                Iterator<IMSession> iterator = list.iterator();
                while (iterator.hasNext()) {
                    IMSession session = iterator.next();
                    int index = getSessionIndex(session);
                    if (index == -1) {
                        // 新增的，插入index=0
                        // 如果存在pc会话，插在index=1
                        if (isPcSendFirst) {
                            // Index 1 is valid only when at least one element exists, hence the
                            // size check with a fall back to index 0.
                            if (lstData.size() > 0) lstData.add(1, session);
                            else lstData.add(0, session);
                        } else {
                            lstData.add(0, session);
                        }
                    } else {
                        // The old entry is removed first, so the session is never listed twice.
                        lstData.remove(index);
                        // 已存在，移除后按同样规则重新插入
                        if (isPcSendFirst) {
                            if (lstData.size() > 0) lstData.add(1, session);
                            else lstData.add(0, session);
                        } else {
                            lstData.add(0, session);
                        }
                    }
                    // The sound depends only on the incoming sessions; a batch without unread
                    // messages stays silent.
                    if (session.getNewmsgcount() > 0) {
                        hasNewSession = true;
                    }
                }
                sortSessions();
                adapter.notifyDataSetChanged();
                if (hasNewSession) { // 有新消息才发出提示 (会话结果不一定都是新消息)
                    playBeepSoundAndVibrate();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            swipe.setRefreshing(false);
            if (kProgressHUD != null) {
                hideWait();
            }
        }
    }

    /**
     * Opens a new chat for the picked recipients. It builds four ";"-terminated lists in the same
     * order: names, "uuid:name" pairs, uuids and mobiles. Two users u1/N1 and u2/N2 give the title
     * "N1;N2;", the users string "u1:N1;u2:N2;" and transType 1. A null or empty selection opens
     * nothing.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
        String currUserId = ConfigUtils.getUUID(this);
        String currSendName = ConfigUtils.getUsername(this);
        String currSendMobile = ConfigUtils.getMobile(this);
        List<OrgManager> lstSelUsers = event.getLstSelUsers();
        if (lstSelUsers != null && lstSelUsers.size() > 0) {
            StringBuilder sbRecvName = new StringBuilder();
            StringBuilder sbRecvUserId = new StringBuilder();
            StringBuilder sbRecvUuid = new StringBuilder();
            StringBuilder sbRecvMobile = new StringBuilder();
            OrgManager obj;
            for (int i = 0; i < lstSelUsers.size(); i++) {
                obj = lstSelUsers.get(i);
                sbRecvName.append(obj.getName());
                sbRecvName.append(";");

                sbRecvUserId.append(obj.getUuid()).append(":").append(obj.getName());
                sbRecvUserId.append(";");

                sbRecvUuid.append(obj.getUuid());
                sbRecvUuid.append(";");

                sbRecvMobile.append(obj.getMobile());
                sbRecvMobile.append(";");
            }
            // 会话打开时判断 个人还是群发
            Intent it = new Intent(this, ChatingMessageActivity.class);
            it.putExtra("sessionid", -1); // 不知道sessionId,全部为新消息
            if (lstSelUsers.size() > 1) {
                it.putExtra("transType", 1); // 群发
            } else {
                it.putExtra("transType", 0); // 个人
            }
            it.putExtra("title", sbRecvName.toString());
            it.putExtra("users", sbRecvUserId.toString());
            it.putExtra("uuids", sbRecvUuid.toString());
            it.putExtra("mobiles", sbRecvMobile.toString());
            startActivity(it);
        }
    }

    /**
     * RecyclerView adapter whose count and items come straight from the activity's lstData.
     */
    class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {
        Context context;
        LayoutInflater inflater;

        SessionAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_list_smssession, parent, false);
            return new SessionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SessionViewHolder holder, int position) {
            IMSession data = lstData.get(position);
            holder.bindData(data);
        }

        @Override
        public int getItemCount() {
            return lstData.size();
        }

        class SessionViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.delete)
            RelativeLayout delete;
            @BindView(R.id.rowBG)
            LinearLayout rowBG;
            @BindView(R.id.tvStatus)
            TextView tvStatus;
            @BindView(R.id.imageLevel)
            ImageView imageLevel;
            @BindView(R.id.pnlStatus)
            RelativeLayout pnlStatus;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvDate)
            TextView tvDate;
            @BindView(R.id.tvContent)
            TextView tvContent;
            @BindView(R.id.rowButton)
            ImageView rowButton;
            @BindView(R.id.rowFG)
            LinearLayout rowFG;

            SessionViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * PC sessions get the "from" icon, a blue-tinted background and a white arrow; all
             * other sessions get the "to" icon, a white background and a blue arrow. Both branches
             * set every one of these, so a recycled holder keeps no styling from its previous row.
             */
            public void bindData(IMSession item) {
                if (item.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                    imageLevel.setImageDrawable(getResources().getDrawable(R.drawable.icon_from_user));
                } else {
                    imageLevel.setImageDrawable(getResources().getDrawable(R.drawable.icon_to_user));
                }
                // getLastmsg must be non-null, because toString is called on it to build the
                // preview text.
                tvContent.setText(item.getLastmsg().toString());
                tvName.setText(item.getOther_username());
                tvDate.setText(item.getLastdate());
                // The unread indicator shows only for a positive count; zero or a negative count
                // hides it.
                if (item.getNewmsgcount() > 0) {
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
                if (item.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                    rowFG.setBackgroundColor(getResources().getColor(R.color.white_blue2));
                    rowButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_arrow_white));
                } else {
                    rowFG.setBackgroundColor(getResources().getColor(R.color.white));
                    rowButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_arrow_blue));
                }
                // The session travels in the tag, so the one click handler opens whichever session
                // this recycled holder currently shows.
                rowButton.setTag(item);
                rowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMSession session = (IMSession) v.getTag();
                        doOpenSession(session);
                    }
                });
            }
        }
    }

    /**
     * ListView-style adapter over the same lstData, reusing row views through a holder kept in
     * each view's tag.
     */
    class SmsAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public SmsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and gets a holder only when no view is offered for reuse;
            // recycled views bring their holder back from the tag.
            if( convertView == null ) {
                convertView = inflater.inflate(R.layout.item_list_smssession, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            IMSession session = lstData.get(position);
            // Fills only the text and the unread flag; the icon views of the holder are left as
            // they are.
            holder.tvContent.setText(session.getLastmsg().toString());
            holder.tvName.setText(session.getOther_username());
            holder.tvDate.setText(session.getLastdate());

            if (session.getNewmsgcount() > 0) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tvStatus)
            TextView tvStatus;
            @BindView(R.id.imageLevel)
            ImageView imageLevel;
            @BindView(R.id.pnlStatus)
            RelativeLayout pnlStatus;
            @BindView(R.id.tvContent)
            TextView tvContent;
            @BindView(R.id.tvDate)
            TextView tvDate;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.imageView2)
            ImageView imageView2;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Every touch is reported to the registered listener before normal dispatch; until a listener
     * is set, touches pass straight through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) touchListener.getTouchCoordinates(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the user picker with isMutil passed as the string "1"; any other menu item falls
        // through to the base handling.
        if (item.getItemId() == R.id.menu_addmsg) {
            Intent it = new Intent(this, UsersMainActivity.class);
            it.putExtra("isMutil", "1");
            startActivity(it);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each return to the screen empties the list and re-queries, so the rows are rebuilt from the
     * next result event rather than kept from before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lstData.clear();
        adapter.notifyDataSetChanged();
        doGetIMSessions();
        lvData.addOnItemTouchListener(onTouchListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here keeps swipe and click handling off while another screen is in front.
        lvData.removeOnItemTouchListener(onTouchListener);
    }

    /**
     * shutdown stops further timer runs but lets a run already in progress finish; unregistering
     * stops bus events from reaching this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pool != null) {
            pool.shutdown();
        }
        lstData.clear();
        EventBus.getDefault().unregister(this);
    }
}
