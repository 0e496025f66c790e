/*
 * Shows a tree of project quantity items for one contract detail and lets the user tick leaf
 * items, starting from a selection passed in by the caller. The top level comes from one request
 * keyed by conId, and tapping a unit-less row fetches its children and inserts them directly below
 * it in the adapter's list. Each tick or untick updates three lists against the original
 * selection: what is now selected, what was added and what was removed. OK returns all three as
 * result extras. The shared loadTask field ensures that only one request runs at a time, and a
 * failed load closes the screen with a toast.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLProjectQuantity;
import com.evlalia.smarthighway.bean.TMP;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLProjectQuantitySelecterActivity extends LoginActivity2 {

    private String startStation;
    private String endStation;
    private String road;
    private String conId;
    /**
     * Shared by both loaders. A non-null value means a request is still running, and each loader's
     * onPostExecute sets it back to null.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private int pageNumber = 1;
    private int pageSize = 500;
    private ProjectQuantityAdapter adapter;
    private TextView countText;

    /**
     * The live selection, seeded from originalItems in onCreate. Entries are matched by
     * detailItemId, not by identity, because list rows and stored selections can be different
     * objects.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> selectedItems = new ArrayList<>();
    /**
     * The selection as received in the Intent. It is only read afterwards, to decide whether a
     * toggled item belongs in removedItems or addedItems.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> originalItems;

    /**
     * Items selected now that were not in originalItems. Each appears at most once, because of the
     * contains checks in the click handler.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> addedItems = new ArrayList<>();
    /**
     * Items from originalItems that the user has unticked. They are kept so that re-ticking can
     * restore the same instance.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> removedItems = new ArrayList<>();

    /**
     * Loads the top-level rows. Unlike loadChildItems, it cancels any running task instead of
     * waiting for it.
     */
    private void loadProjectQuantities() {
        if (null != loadTask) {
            loadTask.cancel(true);
        }

        showProgress2(true);

        loadTask = new AsyncTask<String, String, Boolean>() {
            public List<DLYHGLProjectQuantity.ProjectQuantityForm> quantities;

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("conDetailId", "" + conId));

                String[] response = HttpUtil.postForm(ApiUrls.contractDetailItemRootNewUrl, list, 30000);
                boolean returnFlag = false;
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLProjectQuantity>() {
                    }.getType();

                    try {
                        // Clears the shared message first, so a failure toast never shows text
                        // left over from an earlier request.
                        App.setLastMessage("");

                        DLYHGLProjectQuantity quantity = gson.fromJson(response[1], type);
                        if (null != quantity) {
                            // Only code 1000 counts as success. Any other code stores the server's
                            // message for the toast. A null parse result or an exception leaves
                            // the message empty, so the fixed fallback text is shown instead.
                            if (1000 == quantity.getCode()) {
                                quantities = quantity.getData().getDetailList();
                                returnFlag = true;
                            } else {
                                App.setLastMessage(quantity.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return returnFlag;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                showProgress2(false);

                if (result) {
                    adapter.addItems(quantities);
                } else {
                    // Without the top-level list the screen has nothing to offer, so any failure
                    // closes it without setting a result.
                    DLYHGLProjectQuantitySelecterActivity.this.finish();
                    Toast.makeText(DLYHGLProjectQuantitySelecterActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无列表数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }

                App.setLastMessage("");

                // Releasing the guard here is what allows later taps to start child loads.
                loadTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns at once while any request is running, so taps during a load are dropped rather than
     * queued. The click handler only calls this for rows whose children have not been loaded yet.
     */
    private void loadChildItems(final DLYHGLProjectQuantity.ProjectQuantityForm item) {
        if (null != loadTask) {
            return;
        }

        loadTask = new AsyncTask<String, String, Boolean>() {
            public List<DLYHGLProjectQuantity.ProjectQuantityForm> children;
            boolean singleRoot = false;

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("detailItemId", "" + item.getDetailItemId()));

                String[] response = HttpUtil.postForm(ApiUrls.subContractDetailItemUrl, list, 30000);
                boolean returnFlag = false;
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLProjectQuantity>() {
                    }.getType();

                    try {
                        App.setLastMessage("");

                        DLYHGLProjectQuantity quantity = gson.fromJson(response[1], type);
                        if (null != quantity) {
                            if (1000 == quantity.getCode()) {
                                children = quantity.getData().getDetailList();
                                if (null == children) {
                                    children = new ArrayList<>();
                                }
                                // Marked before the children are inserted, so a second tap on this
                                // parent will not fetch them again.
                                item.setLoadedChild(true);
                                returnFlag = true;
                                // A single child whose itemIsRoot is "1" triggers an automatic
                                // follow-up load, handled in onPostExecute.
                                if (1 == children.size() && "1".equals(children.get(0).getItemIsRoot())) {
                                    singleRoot = true;
                                }

                                returnFlag = true;
                            } else {
                                App.setLastMessage(quantity.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return returnFlag;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                showProgress2(false);

                if (result) {
                    // Inserts the children directly after their parent. For example, with the
                    // parent at index 2 and three children, the children take indices 3 to 5 and
                    // the former index-3 row moves to 6. A full notify is used because positions
                    // shift.
                    adapter.items.addAll(adapter.items.indexOf(item) + 1, children);
                    adapter.notifyDataSetChanged();

                    // The guard must be cleared before the chained call below, or that call's null
                    // check would return straight away.
                    loadTask = null;

                    // a single root child is expanded right away
                    if (singleRoot) {
                        // Each chained load can chain again, so a run of single-root levels opens
                        // from one tap.
                        loadChildItems(children.get(0));
                    }
                } else {
                    // A failed child load closes the whole screen without setting a result. Any
                    // ticks made so far are then lost to the caller.
                    DLYHGLProjectQuantitySelecterActivity.this.finish();
                    Toast.makeText(DLYHGLProjectQuantitySelecterActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无列表数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();

                    loadTask = null;
                }

                App.setLastMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only delegates, so back and the toolbar arrow leave without a result. The caller therefore
     * sees the standard cancelled result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlyhgl_project_quantity_selecter);

        //设置顶部的导航栏---------------------------------------------------------------------------------
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        //左侧添加一个默认的返回图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Assigns the form and progress views to inherited fields before any request starts.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        try {
            // Unchecked cast of the caller's list. Any exception is logged, and the extras after
            // the failing step stay unread.
            originalItems = (List<DLYHGLProjectQuantity.ProjectQuantityForm>) getIntent().getSerializableExtra("data");
            selectedItems.addAll(originalItems);

            road = getIntent().getStringExtra("road");
            startStation = getIntent().getStringExtra("ss");
            endStation = getIntent().getStringExtra("es");
            conId = getIntent().getStringExtra("conId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        countText = (TextView) findViewById(R.id.tv2);
        // The count is set only for a non-empty starting selection. Otherwise the layout's own
        // text remains until the first toggle.
        if (!selectedItems.isEmpty()) {
            countText.setText(selectedItems.size() + "项");
        }

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The casts to Serializable hold because all three lists are ArrayList instances,
                // or the list the caller sent in the case of originalItems' copy.
                bundle.putSerializable("pqListSelect", (Serializable) selectedItems);
                bundle.putSerializable("pqListAdd", (Serializable) addedItems);
                bundle.putSerializable("pqListDel", (Serializable) removedItems);
                setResult(RESULT_OK, new Intent().putExtras(bundle));

                DLYHGLProjectQuantitySelecterActivity.this.finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDividerDecoration(this));
        // Starts empty. loadProjectQuantities fills it once the first request succeeds.
        adapter = new ProjectQuantityAdapter(new ArrayList<DLYHGLProjectQuantity.ProjectQuantityForm>());
        recyclerView.setAdapter(adapter);

        loadProjectQuantities();
    }

    /**
     * Adds a fixed gap under every row. onDraw draws nothing, so the gap shows whatever is behind
     * the list.
     */
    public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * A dip size converted by AppUtils.dipToPx, then truncated to whole pixels by the int
         * cast.
         */
        private int dividerHeight = (int) AppUtils.dipToPx(DLYHGLProjectQuantitySelecterActivity.this, 0.8F);

        private Drawable dividerDrawable = new ColorDrawable(0xffcccccc);

        /**
         * The context argument is ignored. The size above comes from the enclosing activity.
         */
        public ItemDividerDecoration(Context context) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Bottom offset only, so the space appears below each item, including the last.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }

    /**
     * Owns the flat row list that loadChildItems also writes into directly. Tree depth exists only
     * as the order of the rows.
     */
    private class ProjectQuantityAdapter extends RecyclerView.Adapter {

        private List<DLYHGLProjectQuantity.ProjectQuantityForm> items = new ArrayList<>();
        /**
         * Set and cleared within one synchronous click handler. It only matters if a click arrives
         * while that handler is still running.
         */
        private boolean clickBusy = false;

        public ProjectQuantityAdapter(List<DLYHGLProjectQuantity.ProjectQuantityForm> data) {
            this.items = data;
        }

        /**
         * Linear scan of selectedItems by detailItemId. On a match it returns B1 true and O1 set
         * to the stored instance, which may differ from the row object. Otherwise it returns the
         * TMP exactly as newly constructed.
         */
        private TMP findSelected(@NonNull String detailItemId) {
            TMP find = new TMP();

            for (DLYHGLProjectQuantity.ProjectQuantityForm form : selectedItems) {
                if (detailItemId.equals(form.getDetailItemId())) {
                    find.setB1(true);
                    find.setO1(form);
                    break;
                }
            }

            return find;
        }

        /**
         * Same id scan as findSelected, but over removedItems. It lets a re-ticked original reuse
         * its original instance.
         */
        private TMP findRemoved(@NonNull String detailItemId) {
            TMP find = new TMP();

            for (DLYHGLProjectQuantity.ProjectQuantityForm form : removedItems) {
                if (detailItemId.equals(form.getDetailItemId())) {
                    find.setB1(true);
                    find.setO1(form);
                    break;
                }
            }

            return find;
        }

        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dlyhgl_project_quantity_selecter_item, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Rows without a unit are group rows and show "code name" in a single title. Rows with a
         * unit are selectable and show code, name, quantity, unit and a check icon. The icon state
         * comes from an id lookup in selectedItems, so it stays correct after recycling.
         */
        public void bindItem(ItemViewHolder holder, int position) {
            if (TextUtils.isEmpty(items.get(position).getItemUnit())) {
                holder.getLeafRow().setVisibility(View.VISIBLE);
                holder.getDetailRow().setVisibility(View.GONE);
                holder.getTitleText().setText(items.get(position).getItemCode() + " " + items.get(position).getItemName());
            } else {
                TMP find = findSelected(items.get(position).getDetailItemId());

                holder.getLeafRow().setVisibility(View.GONE);
                holder.getDetailRow().setVisibility(View.VISIBLE);
                holder.getCodeText().setText(items.get(position).getItemCode());
                holder.getNameText().setText(items.get(position).getItemName());
                holder.getNumText().setText(items.get(position).getItemNum() + "");
                holder.getUnitText().setText(items.get(position).getItemUnit());
                holder.getCheckView().setBackgroundResource(find.isB1() ? R.drawable.hisense_check_checked : R.drawable.hisense_check_uncheck);
            }
        }

        /**
         * A null list is ignored. The caller is responsible for any notify.
         */
        public void addItems(List<DLYHGLProjectQuantity.ProjectQuantityForm> list) {
            if (null != list) {
                items.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        protected class ItemViewHolder extends RecyclerView.ViewHolder {

            private final View leafRow;
            private final View detailRow;
            private final View checkView;
            private final TextView titleText;
            private final TextView codeText;
            private final TextView nameText;
            private final TextView numText;
            private final TextView unitText;

            public ItemViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickBusy) {
                            return;
                        }

                        clickBusy = true;

                        // The layout position indexes items directly. This relies on items and the
                        // displayed rows staying in step, since both are changed only with a full
                        // notify.
                        int pos = getLayoutPosition();

                        // Unit-less rows only expand, and only once. Tapping an expanded row does
                        // not collapse it.
                        if (TextUtils.isEmpty(items.get(pos).getItemUnit())) {
                            if (!items.get(pos).isLoadedChild()) {
                                loadChildItems(items.get(pos));
                            }
                        } else {
                            DLYHGLProjectQuantity.ProjectQuantityForm form = items.get(pos);
                            TMP find = findSelected(form.getDetailItemId());
                            DLYHGLProjectQuantity.ProjectQuantityForm item = (DLYHGLProjectQuantity.ProjectQuantityForm) find.getO1();
                            // Unticking: the item leaves addedItems if it was new, or is recorded
                            // once in removedItems if it was original. It is then dropped from the
                            // selection.
                            if (find.isB1()) {
                                addedItems.remove(item);

                                if (originalItems.contains(item) && !removedItems.contains(item)) {
                                    removedItems.add(item);
                                }

                                selectedItems.remove(item);
                                checkView.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            } else {
                                // When the item is not selected, removedItems is checked for an
                                // original instance before the row object is treated as new.
                                if (null == item) {
                                    TMP es = findRemoved(form.getDetailItemId());
                                    if (es.isB1()) {
                                        item = (DLYHGLProjectQuantity.ProjectQuantityForm) es.getO1();
                                    }
                                }

                                // A never-seen item: the row object itself goes into both
                                // addedItems and selectedItems, each at most once.
                                if (null == item) {
                                    if (!addedItems.contains(form)) {
                                        addedItems.add(form);
                                    }

                                    if (!selectedItems.contains(form)) {
                                        selectedItems.add(form);
                                    }
                                } else {
                                    // A re-ticked original is taken out of removedItems and put
                                    // back in the selection. It is not added to addedItems because
                                    // it is in originalItems. For example, with original A, untick
                                    // gives removed=[A], selected=[]; re-tick gives removed=[],
                                    // selected=[A], and added is unchanged.
                                    if (!originalItems.contains(item) && !addedItems.contains(item)) {
                                        addedItems.add(item);
                                    }

                                    removedItems.remove(item);

                                    if (!selectedItems.contains(item)) {
                                        selectedItems.add(item);
                                    }
                                }

                                checkView.setBackgroundResource(R.drawable.hisense_check_checked);
                            }

                            // Updated only after a leaf toggle. Expanding a group row leaves the
                            // count as it was.
                            countText.setText(selectedItems.size() + "项");
                        }

                        clickBusy = false;
                    }
                });

                // The views are looked up after the listener is attached. This is harmless because
                // the listener reads them only when a click happens.
                leafRow = itemView.findViewById(R.id.rl);
                detailRow = itemView.findViewById(R.id.rl2);
                checkView = itemView.findViewById(R.id.iv);
                titleText = (TextView) itemView.findViewById(R.id.title);
                codeText = (TextView) itemView.findViewById(R.id.name);
                nameText = (TextView) itemView.findViewById(R.id.des);
                numText = (TextView) itemView.findViewById(R.id.tv2);
                unitText = (TextView) itemView.findViewById(R.id.tv1);
            }

            public View getCheckView() {
                return checkView;
            }

            public View getLeafRow() {
                return leafRow;
            }

            public View getDetailRow() {
                return detailRow;
            }

            public TextView getTitleText() {
                return titleText;
            }

            public TextView getCodeText() {
                return codeText;
            }

            public TextView getNameText() {
                return nameText;
            }

            public TextView getNumText() {
                return numText;
            }

            public TextView getUnitText() {
                return unitText;
            }
        }
    }
}
