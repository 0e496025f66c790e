/*
 * Shows the diseases recorded for one patrol task, named by the "pid" intent extra, in a
 * RecyclerView, and lets the user open one for editing or delete it after a confirmation dialog.
 * loadDiseases and deleteDisease each run an AsyncTask kept in the shared loadTask field, so
 * starting either one cancels any request still in flight. Both post a form, treat code 1000 in
 * the JSON reply as success and pass any other server message to a toast through App's error
 * message. A successful delete, or a RESULT_OK return from the edit screen, clears the list and
 * reloads it. The scroll listener reads allLoaded and loadTask to decide whether to act.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLPatrolDiseList;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLPatrolDiseActivity extends LoginActivity2 {


    /**
     * Read from the "pid" extra and sent as insTaskCode. onCreate finishes when it is empty, so
     * every load sends a non-empty value.
     */
    private String taskCode;
    private int offset = 1;
    private int pageSize = 10;
    private PatrolAdapter adapter;
    /**
     * Backing list for the adapter. onPostExecute appends to it on the main thread, and the main
     * thread clears it before each full reload.
     */
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> diseases = new ArrayList<>();
    /**
     * Holds the single running request and is non-null while it runs. It is reset to null in
     * onPostExecute, and the scroll listener treats non-null as busy.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    /**
     * Set when a load returns an empty page or fails. Nothing in this class sets it back to false.
     */
    private boolean allLoaded = false;

    /**
     * Posts the disease code to the delete endpoint. On code 1000 it clears the list and reloads
     * page data; otherwise it shows the server message or a fixed failure text.
     */
    private void deleteDisease(final String diseCode) {
        // cancel(true) interrupts the older task, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so its result handling is skipped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);

        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean ret = false;

                List<NameValuePair> pairList = new ArrayList<>();
                // String concatenation turns a null code into the text "null" rather than
                // throwing.
                pairList.add(new BasicNameValuePair("diseCode", "" + diseCode));


                String[] bak = HttpUtil.postForm(ApiUrls.deleteDiseaseUrl, pairList, 30000);
                boolean success = HttpUtil.isSuccess(bak);
                if (success) {
                    Gson gson = new Gson();
                    // Only the code and message of the reply are read, so the generic User shape
                    // is enough to parse it.
                    Type type = new TypeToken<User>() {
                    }.getType();

                    try {
                        // Cleared before parsing so a message left by an earlier request is not
                        // shown for this one.
                        App.setErrorMessage("");
                        User obj = gson.fromJson(bak[1], type);
                        if (obj != null) {
                            if (1000 == obj.getCode()) {
                                ret = true;
                            } else {
                                App.setErrorMessage(obj.getMessage());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);

                if (ret) {
                    // A full reload follows: the list is emptied here, and loadDiseases(false)
                    // fetches it again with the progress view shown.
                    offset = 0;
                    diseases.clear();
                    adapter.notifyDataSetChanged();
                    loadDiseases(false);
                    return;
                } else {
                    // Falls back to the fixed failure text when the server gave no message, or
                    // when the reply could not be fetched or parsed.
                    Toast.makeText(DLYHGLPatrolDiseActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "删除失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }
        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the diseases for taskCode, appends them to the list and refreshes the adapter. An
     * empty page or a failure marks the list as fully loaded.
     */
    private void loadDiseases(boolean loadMore) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Only a full load (loadMore false) shows the blocking progress view.
        if (!loadMore) {
            showProgress2(true);
        }

        loadTask = new AsyncTask<String, String, Boolean>() {

            // Kept on the task so onPostExecute can tell whether this page brought any rows.
            public List<DLYHGLDiseDetail.MatTDiseaseInfoForm> pageData;

            @Override
            protected Boolean doInBackground(String... params) {
                boolean ret = false;

                List<NameValuePair> pairList = new ArrayList<>();
                pairList.add(new BasicNameValuePair("insTaskCode", "" + taskCode));

                String[] bak = HttpUtil.postForm(ApiUrls.taskDiseaseUrl, pairList, 30000);
                boolean success = HttpUtil.isSuccess(bak);
                if (success) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLPatrolDiseList>() {
                    }.getType();

                    try {
                        App.setErrorMessage("");
                        DLYHGLPatrolDiseList obj = gson.fromJson(bak[1], type);
                        if (obj != null) {
                            if (1000 == obj.getCode()) {
                                pageData = obj.getData();
                                ret = true;
                            } else {
                                App.setErrorMessage(obj.getMessage());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);

                if (ret) {
                    if (pageData != null && !pageData.isEmpty()) {
                        // Rows are appended, not replaced, so callers that want a
                        // fresh list must clear diseases first, as the reload paths
                        // do.
                        diseases.addAll(pageData);
                    }
                    adapter.notifyDataSetChanged();
                    // For example, a reply with code 1000 and an empty or null data array still
                    // counts as success but sets allLoaded, which stops the scroll listener from
                    // acting.
                    if (pageData == null || pageData.isEmpty()) {
                        allLoaded = true;
                    }
                } else {
                    // A failed request also sets allLoaded, and the toast falls back to the fixed
                    // no-disease text.
                    allLoaded = true;
                    Toast.makeText(DLYHGLPatrolDiseActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "无病害！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }
        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made when an item is tapped. Only
        // RESULT_OK triggers a full reload.
        if (1 == requestCode && RESULT_OK == resultCode) {
            offset=0;
            diseases.clear();
            adapter.notifyDataSetChanged();
            loadDiseases(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_history);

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

        // These inherited fields are assigned before the first showProgress2 call made by
        // loadDiseases below.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // Without a task code there is nothing to list, so the screen closes before any request is
        // made.
        taskCode = getIntent().getStringExtra("pid");
        if (TextUtils.isEmpty(taskCode)) {
            Toast.makeText(this, "找不到任务信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("病害");

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this));
        rv.addOnScrollListener(new ScrollLoadListener());
        // The adapter must be set before loadDiseases runs, because its onPostExecute calls
        // adapter.notifyDataSetChanged.
        adapter = new PatrolAdapter();
        rv.setAdapter(adapter);
        loadDiseases(false);
    }

    /**
     * Renders the diseases list directly, so its item count always matches the list size at the
     * time of layout.
     */
    private class PatrolAdapter extends RecyclerView.Adapter<PatrolAdapter.PatrolViewHolder> {

        /**
         * Replaced with a new dialog on every long press.
         */
        private Dialog confirmDialog;

        @Override
        public PatrolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
            return new PatrolViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PatrolViewHolder holder, int position) {
            // The status view is made INVISIBLE, which keeps its space, and the per-item divider
            // is removed because DividerDecoration draws the lines.
            holder.getStatus().setVisibility(View.INVISIBLE);
            holder.getDivider().setVisibility(View.GONE);

            DLYHGLDiseDetail.MatTDiseaseInfoForm patrol = diseases.get(position);
            holder.getRoot().setVisibility(View.VISIBLE);
            // Concatenation shows "null" instead of crashing when a field is missing.
            holder.getTitle().setText("" + patrol.getDiseDecs());
            holder.getLocation().setText("" + patrol.getDiseLoca());
            holder.getState().setText("" + AppUtils.getDiseaseStatus(patrol.getDiseState()));
        }

        @Override
        public int getItemCount() {
            return diseases.size();
        }

        class PatrolViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            private final View divider;
            private final TextView titleView;
            private final TextView locationView;
            private final TextView timeView;
            private final TextView statusView;
            private final TextView stateView;

            public PatrolViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bind always sets the root to VISIBLE, so this guard only drops taps on
                        // rows that were never bound.
                        if (rootView.getVisibility() != View.VISIBLE) {
                            return;
                        }

                        // Opens the editor with this row's disease code under request code 1;
                        // onActivityResult reloads when it returns OK.
                        startActivityForResult(new Intent(DLYHGLPatrolDiseActivity.this, DLYHGLDiseEditActivity.class).putExtra("pid", diseases.get(getLayoutPosition()).getDiseCode()), 1);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDialog = new Dialog(DLYHGLPatrolDiseActivity.this, R.style.dialog_editnickname);
                        confirmDialog.setContentView(R.layout.dialog_confirm);
                        confirmDialog.setCanceledOnTouchOutside(true);
                        Window window1 = confirmDialog.getWindow();
                        window1.setGravity(Gravity.CENTER);
                        // The width is the screen width minus 12dp. For example, with a 1080-pixel
                        // screen and dipToPx returning 36, the dialog is 1044 pixels wide, and its
                        // height wraps its content.
                        window1.setLayout((int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(DLYHGLPatrolDiseActivity.this, 12.0f)), ViewGroup.LayoutParams.WRAP_CONTENT);

                        ((TextView) confirmDialog.findViewById(R.id.tv)).setText("删除确认");
                        ((TextView) confirmDialog.findViewById(R.id.tv1)).setText("是否需要删除该病害？");

                        confirmDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The position is read when OK is pressed, not at the long press,
                                // so it reflects the row's current layout position.
                                deleteDisease(diseases.get(getLayoutPosition()).getDiseCode());
                            }
                        });

                        confirmDialog.show();
                        // Returning true consumes the long press, so the click listener does not
                        // also open the editor.
                        return true;
                    }
                });

                // These lookups come after the listeners are set, which is fine because the
                // listeners only run after construction finishes.
                rootView = itemView.findViewById(R.id.root);
                divider = itemView.findViewById(R.id.v);
                titleView = (TextView) itemView.findViewById(R.id.title);
                locationView = (TextView) itemView.findViewById(R.id.tv);
                timeView = (TextView) itemView.findViewById(R.id.time);
                stateView = (TextView) itemView.findViewById(R.id.tv1);
                statusView = (TextView) itemView.findViewById(R.id.status);
            }

            public View getRoot() {
                return rootView;
            }

            public View getDivider() {
                return divider;
            }

            public TextView getTitle() {
                return titleView;
            }

            public TextView getLocation() {
                return locationView;
            }

            public TextView getState() {
                return stateView;
            }

            public TextView getStatus() {
                return statusView;
            }
        }
    }

    /**
     * Watches scrolling and stops early when everything is loaded, the list is idle or a request
     * is running.
     */
    private class ScrollLoadListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stored in the activity field so onScrolled can skip callbacks that arrive while the
            // list is idle, such as those from layout changes.
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (allLoaded || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            // Returns while a load or delete is still running, so no overlapping check starts.
            if (loadTask != null) {
                return;
            }

            canLoadMore(recyclerView);
        }

        /**
         * True while more than 900 pixels remain below the visible area. For example, with range
         * 5000, extent 1200 and offset 2000, the limit is 5000 − 1200 − 900 = 2900, so 2000 < 2900
         * gives true.
         */
        public boolean canLoadMore(RecyclerView recyclerView) {
            return recyclerView.computeVerticalScrollOffset()
                    < recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - 300 * 3;
        }
    }

    /**
     * Last state reported by onScrollStateChanged; its default of 0 equals SCROLL_STATE_IDLE.
     */
    private int scrollState;

    /**
     * Draws a light gray line under every item, 0.8dp high after conversion.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight = (int) AppUtils.dipToPx(DLYHGLPatrolDiseActivity.this, 0.8f);
        private Drawable divider;

        public DividerDecoration(Context context) {
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves dividerHeight below each item so the line drawn in onDraw does not overlap
            // the next row.
            outRect.set(0, 0, 0, dividerHeight);
        }

        public void drawDividers(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // The line spans the RecyclerView's width inside its left and right padding.
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the child's bottom margin, inside the space reserved by
                // getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
