/*
 * Shows one department's contents from a server as a list: a breadcrumb row for the department
 * path, then sub-department rows, then staff rows. onCreate reads the department id from the
 * launching intent, sets up the RecyclerView with its divider and adapter, then calls loadDept.
 * loadDept posts the id on a background thread, flattens the parsed reply into DeptListData items
 * and hands them to the adapter on the UI thread. Tapping a path segment or a sub-department opens
 * another instance of this screen for that id, and tapping a staff row opens a contact detail
 * screen, all with request code 1. Result codes then pass back up the stack of nested screens.
 */
package com.evlalia.smarthighway.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DeptList;
import com.evlalia.smarthighway.bean.DeptListData;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DeptActivity extends LoginActivity2 {

    /**
     * Created in onCreate and filled by the task's showResult once a load succeeds.
     */
    private DeptAdapter adapter;
    /**
     * Taken from the intent extra "id" and sent as the "deptId" request parameter.
     */
    private String deptId;
    /**
     * Set when a child screen returns RESULT_OK; decides which result the back key and the up
     * arrow report.
     */
    private boolean resultChanged = false;

    /**
     * The load in flight, or null once showResult has run; loadDept cancels it before starting
     * another.
     */
    private AsyncTask<String, String, Boolean> currentTask;

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded load never
     * reaches showResult and cannot overwrite the list.
     */
    private void loadDept() {
        if (currentTask != null)
            currentTask.cancel(true);

        // Paired with showProgress2(false) at the end of showResult, which runs whether the load
        // succeeded or failed.
        showProgress2(true);

        currentTask = new AsyncTask<String, String, Boolean>() {

            // Filled on the background thread and read only in showResult, after doInBackground
            // has returned.
            private List<DeptListData> items = new ArrayList<>();

            @Override
            protected Boolean doInBackground(String... params) {
                // Calls the task's own loadDept, not the activity's; executeOnExecutor passes no
                // params, so the array is empty and unused.
                return loadDept(params);
            }

            @Override
            protected void onPostExecute(Boolean s) {
                showResult(s);
            }

            // Returns true only when the request succeeds, the body parses and the code is 1000;
            // failures of any kind leave flag false. Rows are added in a fixed order: the path
            // row, then sub-departments, then staff, so a path with 2 sub-departments and 3 staff
            // gives 6 items with the header at position 0.
            protected Boolean loadDept(String... params) {
                boolean flag = false;
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("deptId", "" + deptId));
                String[] executor = HttpUtil.post(ApiUrls.subDeptUrl, list, 30000);
                // executor[1] is read as the JSON body only after HttpUtil.isSuccess has accepted
                // the response.
                if (HttpUtil.isSuccess(executor)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DeptList>() {
                    }.getType();
                    try {
                        DeptList deptList = gson.fromJson(executor[1], type);
                        if (deptList != null) {
                            // Any other code stores the server's message in App so that showResult
                            // can show it in the toast.
                            if (1000 == deptList.getCode()) {
                                DeptList.UserData data = deptList.getData();
                                // Only deptPath is set on this item, so getItemViewType reports it
                                // as type 1, the breadcrumb header.
                                DeptListData ifor = new DeptListData();
                                ifor.setDeptPath(data.getDeptPath());
                                items.add(ifor);
                                // A null list or data object throws here; the catch below turns
                                // that into a false result, and any partly filled items are then
                                // never shown.
                                for (DeptList.HrDeptForm d : data.getDeptList()) {
                                    DeptListData ifor2 = new DeptListData();
                                    ifor2.setDept(d);
                                    items.add(ifor2);
                                }
                                for (DeptList.HrSafTBaseStaffForm s : data.getStaffList()) {
                                    DeptListData ifor2 = new DeptListData();
                                    ifor2.setStaff(s);
                                    items.add(ifor2);
                                }
                                flag = true;
                            } else {
                                App.setMessage(deptList.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return flag;
            }

            protected void showResult(final Boolean result) {
                super.onPostExecute(result);
                // On success the adapter copies items into its own list; on failure the toast
                // shows the server message, or a fixed fallback text when none was stored.
                if (result) {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(DeptActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Cleared after every load so that an old server message cannot appear in a later
                // failure toast.
                App.setMessage("");
                // Reset so that the next loadDept does not try to cancel a task that has already
                // finished.
                currentTask = null;
                showProgress2(false);
            }

        };
        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            resultChanged = true;
        } else if (resultCode == 10) {
            setResult(10);
            finish();
        } else if (resultCode == 9) {
            setResult(9);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a recorded change the default result is left in place, so the parent sees
        // neither RESULT_OK nor 9 or 10.
        if (resultChanged) setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept);
        // Set up the login form.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow reports 10 if a child changed something, otherwise 9; each parent's
                // onActivityResult repeats that code and finishes too, so every stacked department
                // screen closes.
                setResult(resultChanged ? 10 : 9);
                finish();
            }
        });
        deptId = getIntent().getStringExtra("id");
        // A missing or empty id ends the screen before the list is built; the return keeps the
        // adapter and loadDept from running.
        if (TextUtils.isEmpty(deptId)) {
            Toast.makeText(this, "未找到该部门！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new DeptAdapter(new ArrayList<DeptListData>());
        recyclerView.setAdapter(adapter);
        loadDept();
    }

    /**
     * Reserves dividerHeight pixels under every row and paints a grey bar in that gap.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider = new ColorDrawable(0xffcccccc);
        private int dividerHeight;

        public DividerDecoration(Context context) {
            // The int cast truncates, so a converted value below 1 becomes 0 and no gap is
            // reserved or drawn.
            dividerHeight = (int)AppUtils.dipToPx(context, 0.5F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so each row, including the last, gets the gap below
            // it.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVertical(c, parent);
        }

        /**
         * Draws across the parent's width inside its padding, from each attached child's bottom
         * edge plus its bottom margin down by dividerHeight.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * Uses three view types: 0 for staff, 1 for the path header, 2 for a sub-department.
     */
    private class DeptAdapter extends RecyclerView.Adapter {

        private List<DeptListData> items = new ArrayList<>();
        private final LayoutInflater inflater;

        public DeptAdapter(List<DeptListData> items) {
            // The list passed in replaces the initial one; setItems later changes this same list
            // in place.
            this.items = items;
            inflater = getLayoutInflater();
        }

        /**
         * Clears first, so a null argument leaves the list empty; the caller must notify the
         * adapter afterwards.
         */
        public void setItems(List<DeptListData> item) {
            items.clear();
            if (item != null)
                items.addAll(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DeptViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Staff is tested first, then dept; an item with neither is the path header, type 1.
            return items.get(position).getStaff() != null ? 0 : items.get(position).getDept() != null ? 2 : 1;
        }

        public DeptViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dept_header, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dept_header_dept, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_contacts_item2, parent, false);
                    break;
            }
            // The view type is passed on so that the holder's click listener knows what a tap on
            // the row should open.
            return new DeptViewHolder(view, viewType);
        }

        public void bindHolder(DeptViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    holder.getTextView().setText(items.get(position).getStaff().getStaffName());
                    holder.getTitleView().setText(TextUtils.isEmpty(items.get(position).getStaff().getMobileOfficeTel()) ? "" : "电话：" + items.get(position).getStaff().getMobileOfficeTel());
                    break;
                case 1:
                    // A fresh container is built on each bind, holding one TextView per path
                    // segment with ">" appended; a segment with no name gets a fallback label.
                    // Tapping a segment opens this screen for that segment's id.
                    final LinearLayout deptP = (LinearLayout) inflater.inflate(R.layout.activity_dept_header_item_container, holder.getDeptContainer(), false);
                    final List<DeptList.HrDeptForm> list = items.get(position).getDeptPath();
                    for (final DeptList.HrDeptForm dept : list) {
                        TextView tv = (TextView) inflater.inflate(R.layout.activity_dept_header_item, deptP, false);
                        tv.setText(TextUtils.isEmpty(dept.getName()) ? "未知部门>" : dept.getName() + ">");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(DeptActivity.this, DeptActivity.class).putExtra("id", "" + dept.getId()), 1);
                            }
                        });
                        deptP.addView(tv);
                    }
                    // Holders are reused, so the old breadcrumb must be removed first or the
                    // segments would pile up.
                    holder.getDeptContainer().removeAllViews();
                    // Drop the trailing ">" from the last path segment
                    TextView tv = (TextView) deptP.getChildAt(deptP.getChildCount() - 1);
                    // Trims one character from the last segment, so "A>" is shown as "A".
                    tv.setText(tv.getText().subSequence(0, tv.getText().length() - 1));
                    holder.getDeptContainer().addView(deptP);
                    break;
                case 2:
                    holder.getTagView().setText(items.get(position).getDept().getName());
                    break;
            }
        }

        /**
         * Looks up every id used by the three layouts; findViewById gives null for ids absent from
         * the inflated layout, so only the getters that match this holder's view type return a
         * view.
         */
        protected class DeptViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView textView, contentView, subtitleView, titleView;
            private TextView tagView;
            private LinearLayout deptContainer;
            private View sectionView;

            public DeptViewHolder(View itemView, final int viewType) {
                super(itemView);
                // getLayoutPosition is read at click time, so the tap opens the row's current
                // item. Type 1 has no case here because its segments have their own listeners.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (viewType) {
                            case 0:
                                startActivityForResult(new Intent(DeptActivity.this, ContactsDetailActivity.class).putExtra("un", items.get(getLayoutPosition()).getStaff().getStaffCode()), 1);
                                break;
                            case 2:
                                startActivityForResult(new Intent(DeptActivity.this, DeptActivity.class).putExtra("id", "" + items.get(getLayoutPosition()).getDept().getId()), 1);
                                break;
                        }
                    }
                });
                // findViewById returns null for a missing id instead of throwing, so these catches
                // only come into play when a found view has an unexpected class.
                try {
                    icon = (ImageView) itemView.findViewById(R.id.iv);
                    textView = (TextView) itemView.findViewById(R.id.textView);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    contentView = (TextView) itemView.findViewById(R.id.tv);
                    subtitleView = (TextView) itemView.findViewById(R.id.tv1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    deptContainer = (LinearLayout) itemView.findViewById(R.id.deptP);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    sectionView = itemView.findViewById(R.id.s);
                    tagView = (TextView) itemView.findViewById(R.id.tv3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public TextView getTextView() {
                return textView;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getTagView() {
                return tagView;
            }

            public LinearLayout getDeptContainer() {
                return deptContainer;
            }
        }
    }

}
