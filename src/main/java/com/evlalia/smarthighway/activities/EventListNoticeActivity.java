/*
 * Shows one pager page listing the current user's inspection commands and lets the user move each
 * command's status forward through a dialog. The activity's loadData does no network work: its
 * task only builds the single-page pager and hides the tab strip and a few header views. The
 * embedded fragment fetches the command list for the logged-in user, binds it to a RecyclerView
 * and, on a row tap, opens a status dialog whose buttons post a status report and then reload the
 * list. Only one request task per fragment is tracked in loadTask, and the dialog buttons ignore
 * clicks while it is set. The activity reloads the fragment's list when a request with code 8
 * returns RESULT_OK.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EvnList2;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.ProcessStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hosts the pager; the progress views it toggles through showProgress2 are bound in onCreate
 * before the first load starts.
 */
public class EventListNoticeActivity extends LoginActivity2 {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int pageNumber = 1, pageSize = 500;
    private String planId;
    /**
     * Handed unchanged to every fragment the pager adapter creates, through newInstance's "e"
     * argument.
     */
    private ZHXCInspectMission.HrInspectPlanForm planForm;

    /**
     * Non-null only while a pager setup task is pending; onPostExecute clears it.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    /**
     * Runs a task that always reports success, so the pager is built in onPostExecute on the UI
     * thread after the progress view has been shown. The trackId and map coordinates are not read
     * by the task.
     */
    private void loadData(String trackId, double mapX, double mapY) {
        // cancel(true) drops a pending setup so that two tasks never both install an adapter.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                // Nothing is fetched here; the pager is always set up
                boolean result = true;
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    // Keeps up to six pages on each side alive; with a single page this keeps the
                    // one fragment from being torn down.
                    viewPager.setOffscreenPageLimit(6);
                    tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                    ViewGroup.LayoutParams params = tabLayout.getLayoutParams();

                    // The one-tab strip is collapsed to zero height rather than removed, so the
                    // layout around it still resolves.
                    params.height = 0;
                    tabLayout.setLayoutParams(params);

                    // The adapter builds the fragment, which starts fetching commands as soon as
                    // its view is created.
                    viewPager.setAdapter(new NoticePagerAdapter(getSupportFragmentManager(), EventListNoticeActivity.this));
                    // These header views are hidden on this screen because nothing on it fills
                    // them.
                    findViewById(R.id.b1).setVisibility(View.GONE);
                    findViewById(R.id.tv8).setVisibility(View.GONE);
                    findViewById(R.id.tv9).setVisibility(View.GONE);
                } else {
                    // Only reachable if the task returns false; it closes the screen and shows
                    // App's stored message, or a fallback text when that message is empty.
                    finish();
                    Toast.makeText(EventListNoticeActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The shared message is cleared after every run so that a stale server message is
                // never shown by a later request.
                App.setMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8 with RESULT_OK triggers a reload; other results pass through to the
        // superclass alone.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            try {
                // instantiateItem on a FragmentPagerAdapter returns the fragment already attached
                // at position 0 when one exists. If the cast fails or a null comes back, the
                // resulting exception is caught and printed, so the reload is silently skipped.
                EventNoticeFragment fragment = (EventNoticeFragment) ((NoticePagerAdapter) viewPager.getAdapter()).instantiateItemSafe(viewPager, 0);
                fragment.re();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Restarts the patrol service with an empty intent and false before the normal back
        // handling finishes the activity.
        AppUtils.startPatrolService(this, new Intent(), false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_history1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Routes the toolbar's up arrow through onBackPressed so the patrol-service call also runs
        // on that path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListNoticeActivity.this.onBackPressed();
            }

        });

        // Bound before loadData because loadData shows progress immediately.
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        ((TextView) findViewById(R.id.toolbar_title)).setText("调度指令");

        // Passes zeros for the map coordinates; the task ignores all three arguments.
        loadData(planId, 0, 0);
    }


    /**
     * Pager adapter with exactly one page, whose length is taken from tabTitles.
     */
    public class NoticePagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length decides getCount, so adding a title here adds a page that getItem would
         * fill with another EventNoticeFragment.
         */
        private String tabTitles[] = new String[]{"特清任务"};
        private Context context;

        public NoticePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Wraps instantiateItem and turns any exception into a printed stack trace and a null
         * return, so callers must handle null.
         */
        public Object instantiateItemSafe(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when no fragment for this position is already in
            // the FragmentManager; each call builds a new fragment from the current planId and
            // planForm.
            return EventNoticeFragment.newInstance(planId, planForm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * Lists inspection commands and owns the status dialog; its arguments are "pid" (read into
     * parentId) and "e" (the plan form).
     */
    public static class EventNoticeFragment extends LoginFragment {
        private NoticeAdapter adapter;
        private String parentId;
        private int dialogWidth;
        private Dialog dialog;
        /**
         * Shared by the list load and the status submit; a new request cancels whichever one is
         * still pending.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        /**
         * Only this factory sets the arguments, so onCreateView's getArguments() would be null for
         * a fragment built through the constructor.
         */
        public static EventNoticeFragment newInstance(String id, ZHXCInspectMission.HrInspectPlanForm planForm) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", id);
            bundle.putSerializable("e", planForm);
            EventNoticeFragment fragment = new EventNoticeFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Fetches the command list for the logged-in user, filtered by createUserCode alone. On
         * failure it finishes the hosting activity, so a failed reload closes the whole screen.
         */
        private void loadCommands(String pid) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                // Written in doInBackground and read in onPostExecute; AsyncTask hands the results
                // over between those two threads.
                public List<EvnList2.HrEmpEvnInspectCmdForm> commands;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;

                    List<NameValuePair> list = new ArrayList<>();
                    // Reads the username through the App user chain, so it needs a logged-in user;
                    // a null anywhere in that chain throws on the background thread.
                    list.add(new BasicNameValuePair("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));

                    // Posts the form with a 30 000 ms timeout; msgs[1] holds the response body
                    // that is parsed once isSuccess passes.
                    String[] msgs = HttpUtil.postForm(ApiUrls.zhiDiaoCmdUrl, list, 30 * 1000);
                    if (HttpUtil.isSuccess(msgs)) {
                        Gson gson = new Gson();
                        Type userType = new TypeToken<EvnList2>() {
                        }.getType();
                        try {
                            EvnList2 json = gson.fromJson(msgs[1], userType);
                            if (json != null) {
                                // Only code 1000 counts as success; any other code stores the
                                // server message for the failure toast, and a parse error leaves
                                // result false with no message.
                                if (1000 == json.getCode()) {
                                    // The list can be null even on success; setItems and the empty
                                    // check below both handle that.
                                    commands = json.getData().getList();
                                    result = true;
                                } else {
                                    App.setMessage(json.getMessage());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (getActivity() == null) {
                        App.setMessage("");
                        loadTask = null;
                        return;
                    }
                    if (aBoolean) {
                        // setItems copies into the adapter's own list, so a null list leaves the
                        // view empty rather than failing.
                        adapter.setItems(commands);
                        adapter.notifyDataSetChanged();
                        // An empty result still counts as success: the screen stays open and only
                        // a short notice is shown.
                        if (commands == null || commands.isEmpty()) {
                            Toast.makeText(getActivity(), "目前无指令信息！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The activity closes before the toast is shown; the toast still uses that
                        // activity as its context.
                        getActivity().finish();
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getMessage()) ? "无指令！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on both paths so a failure message is not reused by the next
                    // request.
                    App.setMessage("");
                    loadTask = null;
                    showProgress(false);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        /**
         * Posts a new status for one command; the result is reported by a toast and the list is
         * always reloaded afterwards. No progress view is shown for this request.
         */
        private void submitStatus(String eventId, String status, String reportContent) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            // Replaces loadTask, which is what makes the dialog buttons ignore clicks until this
            // request finishes.
            loadTask = new AsyncTask<String, String, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;

                    try {

                        List<NameValuePair> list = new ArrayList<>();
                        list.add(new BasicNameValuePair("eventId", "" + eventId));
                        list.add(new BasicNameValuePair("eventStatus", "" + status));
                        try {
                            // The text is Base64-encoded with Android's DEFAULT flags, which
                            // insert line breaks, and the encoded bytes are then read back as
                            // UTF-8. If encoding throws (a null reportContent, for example), the
                            // field is left out and the request is still sent.
                            list.add(new BasicNameValuePair("reportContent", "" + new String(Base64.encode(reportContent.getBytes(), Base64.DEFAULT), "utf-8")));
                        } catch (Exception eee) {
                            eee.printStackTrace();
                        }
                        // The whole body sits inside the outer try, so a missing user makes the
                        // submit fail with result false instead of crashing the task.
                        list.add(new BasicNameValuePair("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));

                        String[] msgs = HttpUtil.postForm(ApiUrls.modifyCmdStatusUrl, list, 30 * 1000);
                        if (HttpUtil.isSuccess(msgs)) {
                            Gson gson = new Gson();
                            Type userType = new TypeToken<User>() {
                            }.getType();
                            try {
                                // The reply is parsed as User only to read its code and message;
                                // code 1000 means the status was accepted.
                                User user = gson.fromJson(msgs[1], userType);
                                if (user != null) {
                                    if (1000 == user.getCode()) {
                                        result = true;
                                    } else {
                                        App.setMessage(user.getMessage());
                                    }
                                }

                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    // The dialog is dismissed whether or not the request succeeded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    loadTask = null;
                    if (getActivity() == null) {
                        App.setMessage("");
                        return;
                    }

                    // Reloads the list on success and failure alike, so the rows always show the
                    // server's current statuses.
                    re();

                    if (aBoolean) {
                        Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getMessage()) ? "请求失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setMessage("");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // Defaults to an empty string when the factory stored a null id.
            parentId = getArguments().getString("pid", "");


            // The dialog width is the screen width less 80 dp, leaving a margin around the centred
            // dialog.
            dialogWidth = AppUtils.getScreenWidth(getActivity().getWindowManager().getDefaultDisplay()) - (int) AppUtils.dipToPx(getActivity(), 80);

            // This list becomes the adapter's backing store; setItems later clears it and fills it
            // in place.
            List<EvnList2.HrEmpEvnInspectCmdForm> items = new ArrayList<>();

            final RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rv.setLayoutManager(linearLayoutManager);
            rv.addItemDecoration(new DividerDecoration(getActivity()));

            // The adapter is created before re(), because the load's onPostExecute calls setItems
            // on it.
            adapter = new NoticeAdapter(items);
            rv.setAdapter(adapter);

            // Every view creation, including a recreation after the page is rebuilt, starts a
            // fresh load.
            re();

            return content;
        }


        /**
         * Entry point for reloading the list, used here after a status submit and by the activity
         * after a matching activity result.
         */
        @Override
        public void re() {
            loadCommands(parentId);
        }

        private class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

            private List<EvnList2.HrEmpEvnInspectCmdForm> items = new ArrayList<>();

            /**
             * Replaces the default list with the caller's list, so setItems mutates the list
             * passed in onCreateView.
             */
            public NoticeAdapter(List<EvnList2.HrEmpEvnInspectCmdForm> items) {
                this.items = items;
            }

            @Override
            public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v = inflater.inflate(R.layout.activity_incident_history_item, parent, false);
                return new NoticeViewHolder(v);
            }

            @Override
            public void onBindViewHolder(NoticeViewHolder holder, int position) {
                holder.getIcon().setVisibility(View.GONE);
                // The status column shows a text derived from the command status through
                // ProcessStatus; the title shows the description and the detail shows the date.
                holder.getContent().setText(ProcessStatus.getStatusText(items.get(position).getCmdStatus()));
                holder.getTitle().setText(items.get(position).getCmdDesc());
                holder.getDetail().setText(items.get(position).getCmdDate());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            /**
             * Clearing then copying keeps the same list object for getItemCount; the caller must
             * call notifyDataSetChanged afterwards, as loadCommands does.
             */
            public void setItems(List<EvnList2.HrEmpEvnInspectCmdForm> items) {
                this.items.clear();
                if (items != null) {
                    this.items.addAll(items);
                }

            }

            protected class NoticeViewHolder extends RecyclerView.ViewHolder {
                private final ImageView icon;
                private final TextView content;
                private final TextView title;
                private final TextView detail;

                public NoticeViewHolder(View itemView) {
                    super(itemView);
                    // The listener reads getLayoutPosition at each click, including inside the
                    // dialog buttons, so it resolves against the list as it stands at that moment.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any dialog from an earlier tap is closed first, even if this tap
                            // ends up opening none.
                            if (dialog != null) dialog.dismiss();

                            // Status "0" gets two actions, each requiring non-empty text: tv2
                            // reports status "1" and tv3 reports status "2".
                            if ("0".equals(items.get(getLayoutPosition()).getCmdStatus())) {
                                dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_special);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);

                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                                ((TextView) dialog.findViewById(R.id.tv)).setMovementMethod(ScrollingMovementMethod.getInstance());
                                ((TextView) dialog.findViewById(R.id.tv)).setText("" + items.get(getLayoutPosition()).getCmdDesc());
                                final EditText editText = (EditText) dialog.findViewById(R.id.editText);

                                dialog.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the incident detail screen with the command's
                                        // planId sent as both "id" and "spid" and "sp" as the
                                        // origin marker; it does not dismiss the dialog.
                                        startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", "sp").putExtra("id", items.get(getLayoutPosition()).getPlanId()).putExtra("spid", items.get(getLayoutPosition()).getPlanId()));
                                    }
                                });
                                dialog.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A pending list load or submit makes this click do
                                        // nothing, so double taps cannot post twice.
                                        if (loadTask != null) return;

                                        // An empty text box only triggers a reminder toast and
                                        // nothing is sent.
                                        if (TextUtils.isEmpty(editText.getText())) {
                                            Toast.makeText(getActivity(), "请填写原因！", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // The command's cmdId is sent as eventId, together
                                            // with the new status.
                                            submitStatus(items.get(getLayoutPosition()).getCmdId(), "1", editText.getText().toString());
                                        }
                                    }
                                });


                                dialog.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (loadTask != null) return;

                                        if (TextUtils.isEmpty(editText.getText())) {
                                            Toast.makeText(getActivity(), "请填写原因！", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // Same checks as tv2; only the status value sent
                                            // differs.
                                            submitStatus(items.get(getLayoutPosition()).getCmdId(), "2", editText.getText().toString());
                                        }
                                    }
                                });
                            } else if ("1".equals(items.get(getLayoutPosition()).getCmdStatus())) {
                                // Status "1" reuses the same dialog layout, with tv2 relabelled
                                // and tv3 hidden, so the only transition offered is to status "3".
                                dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_special);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);

                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                                final EditText editText = (EditText) dialog.findViewById(R.id.editText);
                                ((TextView) dialog.findViewById(R.id.tv)).setMovementMethod(ScrollingMovementMethod.getInstance());
                                ((TextView) dialog.findViewById(R.id.tv)).setText("" + items.get(getLayoutPosition()).getCmdDesc());
                                dialog.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", "sp").putExtra("id", items.get(getLayoutPosition()).getPlanId()).putExtra("spid", items.get(getLayoutPosition()).getPlanId()));
                                    }
                                });
                                ((TextView) dialog.findViewById(R.id.tv2)).setText("执行完毕");
                                // Also requires non-empty text before reporting status "3".
                                dialog.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (loadTask != null) return;

                                        if (TextUtils.isEmpty(editText.getText())) {
                                            Toast.makeText(getActivity(), "请填写原因！", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            submitStatus(items.get(getLayoutPosition()).getCmdId(), "3", editText.getText().toString());
                                        }
                                    }
                                });
                                // Hidden so that status "1" cannot be moved to "2" from here.
                                dialog.findViewById(R.id.tv3).setVisibility(View.GONE);
                            } else {
                                // Rows with any other status, including null, open no dialog; the
                                // earlier dialog has already been dismissed.
                                return;
                            }

                            // The etc view is shown on both dialog variants, after the branch, so
                            // that both display it.
                            dialog.findViewById(R.id.etc).setVisibility(View.VISIBLE);
                            dialog.show();
                        }
                    });
                    icon = (ImageView) itemView.findViewById(R.id.iv);
                    content = (TextView) itemView.findViewById(R.id.textView);
                    title = (TextView) itemView.findViewById(R.id.title);
                    detail = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getContent() {
                    return content;
                }

                public TextView getTitle() {
                    return title;
                }

                public TextView getDetail() {
                    return detail;
                }
            }
        }

    }


    /**
     * Adds a fixed gap below every item, the last one included.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private int spaceHeight;
        private Drawable divider;
        private Context context;

        public DividerDecoration(Context context) {
            this.context = context;
            // The float result is truncated by the int cast, so a gap that works out to less than
            // one pixel becomes 0.
            spaceHeight = (int) AppUtils.dipToPx(context, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so items are separated vertically and never
            // horizontally.
            outRect.set(0, 0, 0, spaceHeight);
        }

        /**
         * Nothing is painted, so the gap shows whatever lies behind the items.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

    }

}
