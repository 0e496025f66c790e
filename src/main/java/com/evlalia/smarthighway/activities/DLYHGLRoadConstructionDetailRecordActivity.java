/*
 * Shows the operation history of one construction plan as a scrolling list. onCreate checks the
 * "code" extra, sets up a RecyclerView with RecordAdapter and ItemDivider, then calls loadRecords.
 * loadRecords posts the plan code on a background task and, on success, appends the returned
 * entries to the records list and refreshes the adapter. RecordAdapter reads records directly, so
 * the list is only changed on the main thread in onPostExecute, followed by a notify call. Any
 * failure closes the screen with a toast.
 */
package com.evlalia.smarthighway.activities;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionRecord;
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

public class DLYHGLRoadConstructionDetailRecordActivity extends LoginActivity2
{
    /**
     * Holds the running request so a new loadRecords call can cancel it; it is set back to null
     * when the request finishes.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private String planCode;

    private void loadRecords()
    {
        // A task cancelled this way gets onCancelled instead of onPostExecute, so its items are
        // never appended and it never clears loadTask.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>()
        {
            // Filled on the background thread and only read in onPostExecute when b is true.
            public List<DLYHGLRoadConstructionRecord.EmpConstructPlanOperForm> items;

            @Override
            protected Boolean doInBackground(String... params)
            {
                boolean b = false;


                List<NameValuePair> list = new ArrayList<>();

                list.add(new BasicNameValuePair("constructPlanCode", "" + planCode));

                String[] res = HttpUtil.postForm(ApiUrls.operListUrl, list,
                        30000);


                // res[1] holds the response body and is only parsed once HttpUtil reports success.
                if (HttpUtil.isSuccess(res))
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLRoadConstructionRecord>()
                    {
                    }.getType();

                    try
                    {
                        DLYHGLRoadConstructionRecord response = gson.fromJson(res[1], type);
                        if (response != null)
                        {
                            if (1000 == response.getCode())
                            {
                                items = response.getData().getList();
                                b = true;
                            } else
                            {

                                // For a non-1000 code, b stays false and the server's message is
                                // kept for the toast.
                                App.setErrorMessage(response.getMessage());
                            }
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                return b;
            }

            @Override
            protected void onPostExecute(Boolean b)
            {
                super.onPostExecute(b);

                // Entries are appended to those already in records, which is never cleared here,
                // and notifyDataSetChanged redraws the whole list.
                if (b)
                {
                    records.addAll(items);
                    adapter.notifyDataSetChanged();
                } else
                {
                    // A failure, including a parse exception, closes the screen. The toast falls
                    // back to the "no records" text when no server message was stored.
                    finish();
                    Toast.makeText(DLYHGLRoadConstructionDetailRecordActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "无操作记录！" : App.getErrorMessage()
                            , Toast.LENGTH_SHORT).show();
                }

                App.setErrorMessage("");
                // Clearing the reference marks that no request is running, so the next loadRecords
                // has nothing to cancel.
                loadTask = null;
                showProgress2(false);
            }
        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int page = 1;
    private int pageSize = 10;
    private boolean loading = false;
    private RecordAdapter adapter;

    /**
     * Backing list shared by the adapter and the load task; adapter positions index straight into
     * it.
     */
    private List<DLYHGLRoadConstructionRecord.EmpConstructPlanOperForm> records = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        planCode = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(planCode))
        {
            Toast.makeText(this, "未找到施工信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText("操作记录");

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Reserves and draws a thin gap below every row.
        rv.addItemDecoration(new ItemDivider(this));
        adapter = new RecordAdapter();
        rv.setAdapter(adapter);

        // Loading starts only after the adapter is set, because onPostExecute calls
        // adapter.notifyDataSetChanged.
        loadRecords();
    }

    /**
     * A raw Adapter. onCreateViewHolder and onBindViewHolder delegate to the typed helpers below,
     * and binding casts the holder back to RecordViewHolder.
     */
    private class RecordAdapter extends RecyclerView.Adapter
    {
        /**
         * Looks up the row's child views once per inflated row, so binding a recycled row does not
         * search the view tree again.
         */
        class RecordViewHolder extends RecyclerView.ViewHolder
        {
            private final View rootView;
            private final View dividerView;
            private final TextView titleView;
            private final TextView contentView;
            private final TextView subView;
            private final TextView statusView;
            private final TextView timeView;

            public RecordViewHolder(View converView)
            {
                super(converView);

                rootView = converView.findViewById(R.id.root);
                dividerView = converView.findViewById(R.id.v);
                titleView = (TextView) converView.findViewById(R.id.title);
                contentView = (TextView) converView.findViewById(R.id.tv);
                timeView = (TextView) converView.findViewById(R.id.time);
                subView = (TextView) converView.findViewById(R.id.tv1);
                statusView = (TextView) converView.findViewById(R.id.status);
            }

            public View getRootView()
            {
                return rootView;
            }

            public View getDividerView()
            {
                return dividerView;
            }

            public TextView getTitleView()
            {
                return titleView;
            }

            public TextView getContentView()
            {
                return contentView;
            }

            public TextView getSubView()
            {
                return subView;
            }

            public TextView getStatusView()
            {
                return statusView;
            }
        }

        /**
         * The layout argument is really the view type and is ignored, so every row inflates the
         * same item layout. attachToRoot is false because the RecyclerView attaches the row
         * itself.
         */
        public RecordViewHolder inflateHolder(ViewGroup parent, int layout)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView =layoutInflater.inflate(R.layout.activity_patrol_item, parent, false);
            return new RecordViewHolder(itemView);
        }

        /**
         * Rows are recycled, so every field is set on each bind to overwrite values left from an
         * earlier item. The title joins date and user code with a space, giving "D U" for a date D
         * and a user code U. The sub view and divider are hidden and the status is blanked.
         */
        public void bindHolder(RecordViewHolder holder, int position)
        {
            DLYHGLRoadConstructionRecord.EmpConstructPlanOperForm form = records.get(position);

            holder.getRootView().setVisibility(View.VISIBLE);
            holder.getContentView().setText(form.getOperContent());
            holder.getTitleView().setText(form.getOperDate() + " " + form.getOperUserCode());
            holder.getSubView().setVisibility(View.GONE);
            holder.getStatusView().setText("");
            holder.getDividerView().setVisibility(View.GONE);

        }

        @Override
        public int getItemCount()
        {
            return records.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((RecordViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout)
        {
            return inflateHolder(parent, layout);
        }
    }

    /**
     * Draws a light gray band under each visible child, inside the space that getItemOffsets
     * reserves.
     */
    public class ItemDivider extends RecyclerView.ItemDecoration
    {
        /**
         * The int cast truncates toward zero, so a converted height below one pixel gives a
         * zero-height, invisible divider.
         */
        private int dividerHeight = (int) AppUtils.dipToPx(
                DLYHGLRoadConstructionDetailRecordActivity.this, 0.8f);
        private Drawable divider = new ColorDrawable(Color.LTGRAY);

        public ItemDivider(Context context)
        {

        }

        /**
         * Horizontally the band fills the RecyclerView minus its padding. Vertically it starts at
         * the child's bottom plus its bottom margin. For a child bottom of 120, a margin of 0 and
         * a height of 2, the band spans 120 to 122.
         */
        public void drawVertical(Canvas c, RecyclerView parent)
        {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent,
                                   RecyclerView.State state)
        {
            // Every item, the last included, gets dividerHeight of space below it and none on the
            // other sides.
            rect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            // onDraw paints before the item views are drawn, so the band only shows in the gap
            // left below each row.
            drawVertical(c, parent);
        }
    }
}
