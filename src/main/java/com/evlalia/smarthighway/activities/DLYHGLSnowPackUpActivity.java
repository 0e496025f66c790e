/*
 * Shows a paged list of snow-removal packs created by the logged-in user, lets the user run a pack
 * submission after a confirm dialog, and opens a create or edit screen for packs. List loading and
 * submission share the single loadTask slot, so starting one cancels the other; each handler sets
 * the slot back to null when it finishes, and the scroll listener reads null as idle. pageNo moves
 * forward only after a non-empty successful page, and reload resets it to firstPage.
 * Pull-to-refresh and a RESULT_OK return from request code 3 both call reload. A trailing footer
 * row with rrrtype 2 is appended when a full page arrives, and LoadMoreScrollListener uses it as
 * the signal to fetch the next page.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLPackList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowPackUpActivity extends LoginActivity2 {
    private SwipeRefreshLayout refreshLayout;
    private PackAdapter adapter;
    /**
     * Shared by loadPacks and submitPack, so a submission cancels an in-flight page load and the
     * reverse; handlers reset it to null when they finish.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    /**
     * Set after any task finishes, whether it succeeded or failed; loadIfNeeded checks it so the
     * list is fetched automatically only once.
     */
    private boolean loaded;
    private int firstPage = 1;
    /**
     * Next page to request. handleResult increments it after each non-empty successful page, so
     * fetching from the start again must go through reload.
     */
    private int pageNo = firstPage;
    /**
     * Sent as the request page size and also used as the full-page threshold: a page with 20 or
     * more items shows the footer so the next page can be requested.
     */
    private int pageSize = 20;
    /**
     * Kept so that a second tap on the button dismisses the earlier dialog before a new one is
     * built.
     */
    private Dialog confirmDialog;

    /**
     * Fetches page pageNo in the background, then fills or extends the adapter on the UI thread;
     * the page number is read when the request runs, not when the task is created.
     */
    private void loadPacks() {
        if (this.loadTask != null)
            this.loadTask.cancel(true);
        // The blocking progress view is used only for the first page; later pages rely on the
        // footer row instead.
        if (pageNo == firstPage) {
            showProgress2(true);
        }
        this.loadTask = new AsyncTask<String, String, Boolean>() {
            // Written on the background thread and read in handleResult; stays null when the
            // response is not code 1000 or the list cannot be read.
            private List<DLYHGLPackList.MatTSnowRemovalPackForm> packs;

            @Override
            protected Boolean doInBackground(String... params) {
                return doLoad(params);
            }

            protected Boolean doLoad(String... params) {
                boolean result = false;
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                try {
                    // If the user info chain throws, the exception is caught and the request is
                    // sent without createUserName, but pageNo and pageSize are added only after it
                    // and are skipped too.
                    paramList.add(new BasicNameValuePair("createUserName",
                            App.getUserInfo().getData().getBaseUserForm().getUsername() + ""));
                    paramList.add(new BasicNameValuePair("pageNo", pageNo + ""));
                    paramList.add(new BasicNameValuePair("pageSize", pageSize + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timeout is 30000 ms; when isSuccess accepts the result, the JSON body is
                // read from resStr[1].
                String[] resStr = HttpUtil.postForm(ApiUrls.snowRemovalPackListUrl, paramList, 30000);
                if (HttpUtil.isSuccess(resStr)) {
                    Gson jsonBinder = new Gson();
                    java.lang.reflect.Type t = new TypeToken<DLYHGLPackList>() {
                    }.getType();
                    DLYHGLPackList resp;
                    try {
                        resp = jsonBinder.fromJson(resStr[1], t);
                        if (resp != null) {
                            // Only code 1000 counts as success. Any other code stores the server
                            // message in App so that handleResult can show it in the failure
                            // toast.
                            if (1000 == resp.getCode()) {
                                try {
                                    // If data or its list is missing, packs is set to null but the
                                    // result stays true, so handleResult treats it as an empty
                                    // page rather than a failure.
                                    packs = resp.getData().getList();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    packs = null;
                                    App.setMessage(resp.getMessage());
                                }
                                result = true;
                            } else {
                                App.setMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                handleResult(success);
            }

            protected void handleResult(Boolean success) {
                super.onPostExecute(success);

                loaded = true;

                try {
                    if (success) {
                        // For an empty page, the first page clears the list, while a later page
                        // hides the footer and shows "no more data", which stops further load-more
                        // triggers.
                        if (packs == null || packs.isEmpty()) {
                            if (pageNo == firstPage) {
                                adapter.replaceItems(new ArrayList<DLYHGLPackList.MatTSnowRemovalPackForm>());

                            } else {
                                adapter.setFooterVisible(false);
                                Toast.makeText(DLYHGLSnowPackUpActivity.this, "无更多数据！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            // The footer is removed before the new items are added so it cannot
                            // end up in the middle of the list. Example: 20 items at pageSize 20
                            // re-add the footer and move pageNo from 1 to 2, while 7 items leave
                            // it hidden and paging stops.
                            adapter.setFooterVisible(false);
                            if (pageNo == firstPage) {

                                adapter.replaceItems(packs);

                            } else {
                                adapter.appendItems(packs);

                            }
                            if (packs.size() >= pageSize) {
                                adapter.setFooterVisible(true);
                            }
                            pageNo++;

                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the footer is hidden. If it was the first page, the activity
                        // also closes and shows the stored server message, falling back to "无数据！"
                        // when none is set. A failed later page leaves pageNo unchanged, so the
                        // same page is requested again.
                        adapter.setFooterVisible(false);
                        if (pageNo == firstPage) {
                            finish();
                            String info = TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage();
                            Toast.makeText(DLYHGLSnowPackUpActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // Clearing the shared message stops a later failure from showing stale text,
                    // and resetting loadTask lets the scroll listener trigger the next page.
                    App.setMessage("");
                    loadTask = null;
                    showProgress2(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The thread pool executor lets this task run without waiting behind other AsyncTasks on
        // the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the user's name as createUsercode to the pack-up endpoint. Because it takes over
     * loadTask, any running list load is cancelled, and the list is not reloaded afterwards.
     */
    private void submitPack() {
        if (this.loadTask != null)
            this.loadTask.cancel(true);
        showProgress2(true);
        this.loadTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                return doSubmit(params);
            }

            protected Boolean doSubmit(String... params) {
                boolean result = false;
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                try {
                    paramList.add(new BasicNameValuePair("createUsercode",
                            App.getUserInfo().getData().getBaseUserForm().getUsername() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] resStr = HttpUtil.postForm(ApiUrls.saveMatTSnowRemovalFlagUrl, paramList, 30000);
                if (HttpUtil.isSuccess(resStr)) {
                    Gson jsonBinder = new Gson();
                    java.lang.reflect.Type t = new TypeToken<DLYHGLPackList>() {
                    }.getType();
                    DLYHGLPackList resp;
                    try {
                        Log.d("hash", resStr[1]);
                        resp = jsonBinder.fromJson(resStr[1], t);
                        if (resp != null) {
                            // Only the response code is checked; the body is parsed as
                            // DLYHGLPackList, but its data is ignored.
                            if (1000 == resp.getCode()) {
                                result = true;
                            } else {
                                App.setMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                handleResult(success);
            }

            protected void handleResult(Boolean success) {
                super.onPostExecute(success);

                // This also marks the list as loaded, so a later loadIfNeeded call will not fetch
                // it.
                loaded = true;

                try {
                    if (success) {
                        Toast.makeText(DLYHGLSnowPackUpActivity.this, "降雪打包完成！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Failure shows the server message when one was stored, otherwise a
                        // generic "pack failed" text.
                        String info = TextUtils.isEmpty(App.getMessage()) ? "降雪打包失败！" : App.getMessage();
                        Toast.makeText(DLYHGLSnowPackUpActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    App.setMessage("");
                    loadTask = null;
                    showProgress2(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadIfNeeded() {
        if (!this.loaded) {
            loadPacks();
        }
    }

    /**
     * Restarts paging at page 1; the first-page branch of handleResult then replaces the items
     * instead of appending them.
     */
    public void reload() {
        pageNo = firstPage;
        loadPacks();
    }

    /**
     * Uses the current pageNo, which handleResult already advanced after the last full page.
     */
    public void loadNextPage() {
        loadPacks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is used both by the new-pack button and by taps on list rows; only a
        // RESULT_OK return refreshes the list.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlyhgl_snow_pack_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);


        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        this.refreshLayout
                .setColorSchemeResources(R.color.colorPrimary, R.color.workbench_card, R.color.spjk_blue);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //延迟200毫秒后重新加载
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 200);
            }
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this));
        rv.addOnScrollListener(new LoadMoreScrollListener());
        // The adapter must exist before loadIfNeeded runs, because the load handlers write into
        // it.
        this.adapter = new PackAdapter(new ArrayList<DLYHGLPackList.MatTSnowRemovalPackForm>());
        rv.setAdapter(this.adapter);
        loadIfNeeded();
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                // A new dialog is built on every tap, so the listeners below always refer to the
                // current confirmDialog.
                confirmDialog = new Dialog(DLYHGLSnowPackUpActivity.this, R.style.dialog_editnickname);
                confirmDialog.setContentView(R.layout.dialog_confirm);
                confirmDialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = confirmDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                float screenWidth = AppUtils.getScreenWidth(defaultDisplay);
                float dipToPx = AppUtils.dipToPx(DLYHGLSnowPackUpActivity.this, 12.0f);
                // The dialog is the screen width minus 12dp; its height wraps its content.
                lp.width = (int) (screenWidth - dipToPx);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setLayout(lp.width, lp.height);
                ((TextView) confirmDialog.findViewById(R.id.tv)).setText("降雪打包确认");
                ((TextView) confirmDialog.findViewById(R.id.tv1)).setText("是否要进行降雪打包？");
                confirmDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                    }
                });
                confirmDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed right after the submission starts, and the
                        // outcome is reported only by toast.
                        submitPack();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed here, unlike row taps, which send type 2 and the row's
                // PackId.
                startActivityForResult(new Intent(DLYHGLSnowPackUpActivity.this, DLYHGLSnowPackUpNewActivity.class), 3);
            }
        });

    }

    /**
     * Reserves a 0.8dp gap below every row; onDraw draws nothing, so the gap shows whatever lies
     * behind the list.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider = new ColorDrawable(Color.LTGRAY);

        private int dividerHeight = (int) AppUtils
                .dipToPx(DLYHGLSnowPackUpActivity.this, 0.8f);

        public DividerDecoration(Context context) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * A single items list holds both the data rows and the footer row. The view type comes from
     * each item's rrrtype: 2 is the footer, only type 0 rows have their text bound, and any other
     * type gets the row layout without binding.
     */
    private class PackAdapter extends RecyclerView.Adapter {
        private ArrayList<DLYHGLPackList.MatTSnowRemovalPackForm> items = new ArrayList<DLYHGLPackList.MatTSnowRemovalPackForm>();
        private boolean footerShown = false;
        private DLYHGLPackList.MatTSnowRemovalPackForm footerItem;

        public PackAdapter(ArrayList<DLYHGLPackList.MatTSnowRemovalPackForm> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer item gets rrrtype 2 in setFooterVisible; data rows carry whatever rrrtype
            // the server returned.
            return items.get(position).getRrrtype();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PackViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public PackViewHolder createItemHolder(ViewGroup parent, final int viewType) {
            View v;
            switch (viewType) {
                default:
                    // Java allows default before a case, so every view type except 2 gets the row
                    // layout.
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                    break;
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                    break;

            }
            return new PackViewHolder(v, viewType);
        }

        public void bindItem(PackViewHolder holder, final int index) {
            // Type 0 rows hide every view except the title; appending "" makes a null packName
            // display as the text "null".
            if (this.getItemViewType(index) == 0) {
                holder.getIcon().setVisibility(View.GONE);
                holder.getPrimaryText().setVisibility(View.GONE);
                holder.getTitleText().setText(items.get(index).getPackName()+"");
                holder.getDetailText().setVisibility(View.GONE);

            }


        }

        public void appendItems(List<DLYHGLPackList.MatTSnowRemovalPackForm> items) {
            if (items == null) {
                return;
            }
            this.items.addAll(items);
        }

        /**
         * Returns early when the state is unchanged, so repeated calls never add a second footer
         * or remove a missing one.
         */
        public void setFooterVisible(boolean visible) {
            if (visible == this.footerShown) {
                return;
            }

            this.footerShown = visible;

            if (visible == true) {
                DLYHGLPackList t = new DLYHGLPackList();
                // MatTSnowRemovalPackForm is an inner class, so it needs an enclosing
                // DLYHGLPackList instance to be created.
                footerItem = t.new MatTSnowRemovalPackForm();
                footerItem.setRrrtype(2);
                this.items.add(footerItem);
            } else {
                // The footer is removed by reference; if replaceItems has already cleared the
                // list, this remove finds nothing and changes nothing.
                this.items.remove(this.footerItem);
                this.footerItem = null;
            }
        }

        /**
         * A null list leaves the current items unchanged, but an empty list clears them, including
         * any footer.
         */
        public void replaceItems(List<DLYHGLPackList.MatTSnowRemovalPackForm> list) {
            if (list == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(list);
        }

        protected class PackViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView primaryText;
            private final TextView titleText;
            private final TextView readFlagText;
            private final TextView detailText;

            public PackViewHolder(View itemView, final int viewType) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (viewType) {
                            default:
                                // Any view type other than 1 or 2 opens the edit screen in mode 2
                                // with the tapped row's PackId. getLayoutPosition is read at click
                                // time, so it gives the row's current position.
                                startActivityForResult(new Intent(DLYHGLSnowPackUpActivity.this, DLYHGLSnowPackUpNewActivity.class).putExtra("type", 2).putExtra("PackId", items.get(getLayoutPosition()).getPackId()), 3);

                                break;
                            case 1:

                                break;
                            case 2:
                                break;
                        }
                    }
                });

                this.icon = (ImageView) itemView.findViewById(R.id.iv);
                this.primaryText = (TextView) itemView.findViewById(R.id.textView);
                this.titleText = (TextView) itemView.findViewById(R.id.title);
                this.readFlagText = (TextView) itemView.findViewById(R.id.is_read);
                this.detailText = (TextView) itemView.findViewById(R.id.tv);
                try {
                    // Collapses the spa view; layouts without that view throw here, and the
                    // exception is caught.
                    itemView.findViewById(R.id.spa).getLayoutParams().height = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public ImageView getIcon() {
                return icon;
            }


            public TextView getPrimaryText() {
                return primaryText;
            }

            public TextView getTitleText() {
                return titleText;
            }

            public TextView getDetailText() {
                return detailText;
            }
        }
    }

    /**
     * Starts the next page load when the user scrolls near the end of the list while the footer is
     * shown.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private int scrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stored because onScrolled can also fire when no scroll is in progress; the idle
            // check keeps loads tied to real scrolling.
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //只有footer显示的时候才执行加载更多
            if (adapter.footerShown &&
                    scrollState != RecyclerView.SCROLL_STATE_IDLE &&
                    loadTask == null &&
                    !isScrolledAwayFromBottom(recyclerView)) {
                // The null loadTask check stops the repeated onScrolled calls from starting
                // duplicate requests while a page is still loading.
                loadNextPage();
            }

        }

        /**
         * Example: range 5000 and extent 1800 give a maximum offset of 3200, so this returns true
         * while the offset is below 2300; loading starts within 900 scroll units of the bottom.
         */
        public boolean isScrolledAwayFromBottom(RecyclerView recyclerView) {
            return recyclerView.computeVerticalScrollOffset() < recyclerView.computeVerticalScrollRange()
                    - recyclerView.computeVerticalScrollExtent()
                    - 900;
        }
    }

}
