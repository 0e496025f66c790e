/*
 * Shows a statistics screen with a circular progress view and a list below it. The circle is fixed
 * at 65 of a maximum of 100. The list is a RecyclerView fed three null placeholder entries, so it
 * always shows three rows. DividerDecoration adds a thin bottom gap under every row.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.CircleView;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LZGLStatisticsActivity extends LoginActivity2 {
    private CircleView circleView;
    private StatisticsAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzgl_statistics);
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
        circleView = (CircleView) findViewById(R.id.cv);
        // The maximum is set before the progress, so 65 is read against 100.
        circleView.setMaxProgress(100);
        circleView.setProgress(65);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this));
        // The double-brace initializer builds an anonymous ArrayList holding three nulls, which
        // gives exactly three rows because getItemCount returns the list size.
        adapter = new StatisticsAdapter(new ArrayList<ZHXCInspectMission.EmpEvnBaseForm>() {{
            add(null);
            add(null);
            add(null);
        }});
        rv.setAdapter(adapter);
    }


    /**
     * Spaces rows by giving each item a bottom offset; it draws nothing itself.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerHeight;
        private Context mContext;

        public DividerDecoration(Context context) {
            mContext = context;
            // The (int) cast truncates the converted 0.8 dp value, so any result below 1 px gives
            // no gap at all.
            dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets an offset, so every row, including the last, has the gap
            // below it.
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Each row inflates activity_statistics_item; the row count comes only from the list passed to
     * the constructor.
     */
    private class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ItemViewHolder> {
        private List<ZHXCInspectMission.EmpEvnBaseForm> items = new ArrayList<>();

        public StatisticsAdapter(List<ZHXCInspectMission.EmpEvnBaseForm> items) {
            super();
            // The list given here replaces the one created in the field initializer, and the
            // adapter uses it directly.
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_statistics_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            int icon = R.drawable.patrol_ing_qksb_red;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's icon and text views once, when the holder is created, so binding does
         * not search the layout again.
         */
        protected class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView textView;
            private final TextView title;
            private final TextView value;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                icon = (ImageView) itemView.findViewById(R.id.iv);
                textView = (TextView) itemView.findViewById(R.id.textView);
                title = (TextView) itemView.findViewById(R.id.title);
                value = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }
}
