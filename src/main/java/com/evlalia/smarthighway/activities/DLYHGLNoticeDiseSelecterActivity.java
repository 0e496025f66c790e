/*
 * Lets the user pick diseases for the work area passed in the launching intent, starting from a
 * list the caller has already selected, and returns the result to the caller. onCreate reads the
 * area and the preselected entries, sets up the RecyclerView and starts loadDiseases. loadDiseases
 * posts the area code to the server in the background and fills the adapter with the returned
 * list. Tapping a row toggles it, and the handler keeps selectedList, addedList and removedList
 * consistent with initialList. The OK button puts the three lists into the result intent and
 * closes the screen.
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
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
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

/**
 * Screen that depends on LoginActivity2 for showProgress2 and for the loginForm and loginProgress
 * views that onCreate assigns before any load starts.
 */
public class DLYHGLNoticeDiseSelecterActivity extends LoginActivity2
{

    /**
     * Holds the running load, if any, so a new call can cancel it. onPostExecute clears it when
     * the load finishes.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    private int pageNo = 1;

    private int pageSize = 500;

    private MatTBaseTaskAreaForm taskArea;

    /**
     * Entries the caller passed under "data". They are not changed after onCreate and decide
     * whether a toggle counts as an addition or a removal.
     */
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> initialList = new ArrayList<>();

    /**
     * Current selection, seeded with the same entries as initialList. Its size is what countView
     * shows.
     */
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> selectedList = new ArrayList<>();

    /**
     * Entries selected on this screen that were not in initialList.
     */
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> addedList = new ArrayList<>();

    /**
     * Entries from initialList that the user has unselected. findRemoved searches this list, so
     * reselecting one puts back the same object instead of the server copy.
     */
    private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> removedList = new ArrayList<>();

    private DiseaseAdapter adapter;

    private TextView countView;

    /**
     * Fetches the disease list for taskArea off the main thread and appends it to the adapter. If
     * the fetch or parse fails, or the server answers with an error code, the screen closes.
     */
    private void loadDiseases()
    {
        // With cancel(true) the old task's onPostExecute does not run, so only the newest result
        // reaches the adapter.
        if(loadTask != null)
        {
            loadTask.cancel(true);
        }

        showProgress2(true);

        loadTask = new AsyncTask<String, String, Boolean>()
        {
            private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> diseases;

            @Override
            protected Boolean doInBackground(String... args)
            {
                return fetchDiseases(args);
            }

            protected Boolean fetchDiseases(String... args)
            {
                boolean diseasesExist = false;

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // taskArea is non-null here because onCreate only calls loadDiseases after
                // checking its area code.
                params.add(new BasicNameValuePair("areaCode", taskArea.getTaskAreaCode() + ""));

                String[] result2 = HttpUtil.postForm(ApiUrls.selectDiseaseUrl, params, 30000);

                if(HttpUtil.isSuccess(result2))
                {
                    Gson gson = new Gson();

                    Type type = new TypeToken<DLYHGLDiseDetail>()
                    {
                    }.getType();

                    try
                    {
                        // Clears any earlier message before parsing, so the failure toast shows
                        // only this response's message or the fallback text.
                        App.setLastMessage("");

                        DLYHGLDiseDetail sim = gson.fromJson(result2[1], type);

                        if(sim != null)
                        {
                            // Only code 1000 counts as success. For any other code the server
                            // message is kept for the toast. A parse exception leaves
                            // diseasesExist false, which takes the same failure path.
                            if(1000 == sim.getCode())
                            {
                                diseases = sim.getData().getDiseList();

                                diseasesExist = true;
                            }
                            else
                            {
                                App.setLastMessage(sim.getMessage());
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                return diseasesExist;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);

                if(result)
                {
                    adapter.addItems(diseases);
                }
                else
                {
                    // On failure the screen closes without setting a result, then shows the stored
                    // message, or fixed text when none was stored.
                    finish();

                    Toast.makeText(DLYHGLNoticeDiseSelecterActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无列表数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }

                App.setLastMessage("");

                // Resetting to null means a later loadDiseases call will not try to cancel a task
                // that has already finished.
                loadTask = null;

                showProgress2(false);
            }
        };

        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so other
        // queued tasks cannot delay it.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlyhgl_project_quantity_selecter);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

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

        try
        {
            // If the extra is missing this gives null. A wrong type throws inside the try, leaving
            // taskArea null. Either way the check below closes the screen.
            taskArea = (MatTBaseTaskAreaForm)getIntent().getSerializableExtra("athat");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(taskArea == null || TextUtils.isEmpty(taskArea.getTaskAreaCode()))
        {
            Toast.makeText(this, "未找到工区信息！", Toast.LENGTH_SHORT).show();

            finish();
        }
        else
        {
            TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);

            toolbarTitle.setText("病害选择");

            try
            {
                // If the "data" extra is absent, addAll(null) throws NullPointerException, which
                // is caught here. Both lists then stay empty and the screen starts with nothing
                // selected.
                List<DLYHGLDiseDetail.MatTDiseaseInfoForm> piList = (List<DLYHGLDiseDetail.MatTDiseaseInfoForm>)getIntent().getSerializableExtra("data");

                initialList.addAll(piList);

                selectedList.addAll(piList);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            countView = (TextView)findViewById(R.id.tv2);

            // The count label is only set when something is preselected. Otherwise it keeps the
            // text from the layout until the first tap.
            if(!selectedList.isEmpty())
            {
                countView.setText(selectedList.size() + "项");
            }

            findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();

                    // The three ArrayLists are serializable, so these casts hold. The caller reads
                    // them under these keys.
                    bundle.putSerializable("pqListSelect", (Serializable)selectedList);

                    bundle.putSerializable("pqListAdd", (Serializable)addedList);

                    bundle.putSerializable("pqListDel", (Serializable)removedList);

                    setResult(RESULT_OK, new Intent().putExtras(bundle));

                    finish();
                }
            });

            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.addItemDecoration(new DividerDecoration(this));

            // Starts empty. addItems fills this same list when the load returns.
            adapter = new DiseaseAdapter(new ArrayList<DLYHGLDiseDetail.MatTDiseaseInfoForm>());

            recyclerView.setAdapter(adapter);

            loadDiseases();

        }
    }

    /**
     * Shows the fetched diseases and handles taps. Each row's checked state comes from
     * selectedList, matched by disease code, not from the row's own object.
     */
    private class DiseaseAdapter extends RecyclerView.Adapter
    {
        private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> items = new ArrayList<>();

        /**
         * Set while a tap is being handled and cleared at the end. A click that arrives while it
         * is set returns at once without changing the lists.
         */
        private boolean ignoreProgress = false;

        public DiseaseAdapter(List<DLYHGLDiseDetail.MatTDiseaseInfoForm> diseases)
        {
            items = diseases;
        }

        /**
         * A null list is ignored, which leaves the rows unchanged.
         */
        public void addItems(List<DLYHGLDiseDetail.MatTDiseaseInfoForm> otherItems)
        {
            if(otherItems != null)
            {
                items.addAll(otherItems);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        public DiseaseViewHolder createHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dlyhgl_project_quantity_selecter_item, parent, false);

            return new DiseaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((DiseaseViewHolder)holder, position);
        }

        public void bindHolder(DiseaseViewHolder holder, int position)
        {
            // The check state is looked up by code in selectedList each time a row is bound. A
            // recycled holder therefore shows the right icon for its new position.
            TMP tmp = findSelected(items.get(position).getDiseCode());

            // The item layout is shared, so this screen hides the content section and the value
            // and count views and shows only name, location and check icon.
            holder.getContentLayout().setVisibility(View.GONE);

            holder.getExtraLayout().setVisibility(View.VISIBLE);

            holder.getNameView().setText(items.get(position).getDiseDecs());

            holder.getDescView().setText(items.get(position).getDiseLoca());


            holder.getValueView().setVisibility(View.INVISIBLE);

            holder.getCountView().setVisibility(View.INVISIBLE);

            if(tmp.isB1())
            {
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_checked);
            }
            else
            {
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_uncheck);
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        protected class DiseaseViewHolder extends RecyclerView.ViewHolder
        {
            private final View contentLayout;

            private final View extraLayout;

            private final View checkIcon;

            private final TextView titleView;

            private final TextView nameView;

            private final TextView descView;

            private final TextView valueView;

            private final TextView countView;

            public DiseaseViewHolder(View view)
            {
                super(view);

                // toggles selection and keeps the added/removed lists in sync with the initial selection
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(ignoreProgress)
                        {
                            return;
                        }

                        ignoreProgress = true;

                        // getLayoutPosition gives the row's position as currently laid out, which
                        // indexes items directly.
                        int position = getLayoutPosition();

                        final DLYHGLDiseDetail.MatTDiseaseInfoForm disease = items.get(position);

                        TMP tmp = findSelected(disease.getDiseCode());

                        // ppy is the selectedList entry with this code, or null when the code is
                        // not selected.
                        DLYHGLDiseDetail.MatTDiseaseInfoForm ppy = (DLYHGLDiseDetail.MatTDiseaseInfoForm)tmp.getO1();

                        // Unselecting. With initialList {A,B}, tapping A does nothing to
                        // addedList, puts A into removedList, and leaves selectedList as {B}. A
                        // new entry C is only taken out of addedList and selectedList, because it
                        // was never in initialList.
                        if(tmp.isB1())
                        {
                            addedList.remove(ppy);

                            if(initialList.contains(ppy) && !removedList.contains(ppy))
                            {
                                removedList.add(ppy);
                            }

                            selectedList.remove(ppy);

                            checkIcon.setBackgroundResource(R.drawable.hisense_check_uncheck);
                        }
                        else
                        {
                            // Reselecting. With A previously removed, findRemoved returns A.
                            // Because A is in initialList it is not added to addedList. It leaves
                            // removedList and rejoins selectedList, so the net change is nothing.
                            if(ppy == null)
                            {
                                tmp = findRemoved(disease.getDiseCode());

                                if(tmp.isB1())
                                {
                                    ppy = (DLYHGLDiseDetail.MatTDiseaseInfoForm)tmp.getO1();
                                }
                            }

                            if(ppy != null)
                            {
                                if(!initialList.contains(ppy) && !addedList.contains(ppy))
                                {
                                    addedList.add(ppy);
                                }

                                removedList.remove(ppy);

                                if(!selectedList.contains(ppy))
                                {
                                    selectedList.add(ppy);
                                }
                            }
                            else
                            {
                                if(!addedList.contains(disease))
                                {
                                    addedList.add(disease);
                                }

                                if(!selectedList.contains(disease))
                                {
                                    selectedList.add(disease);
                                }
                            }

                            checkIcon.setBackgroundResource(R.drawable.hisense_check_checked);
                        }

                        // This is the activity's countView, not the holder field of the same name,
                        // so the total under the toolbar is what gets updated.
                        DLYHGLNoticeDiseSelecterActivity.this.countView.setText(selectedList.size() + "项");

                        ignoreProgress = false;
                    }
                });

                contentLayout = view.findViewById(R.id.rl);

                extraLayout = view.findViewById(R.id.rl2);

                checkIcon = view.findViewById(R.id.iv);

                titleView = (TextView)view.findViewById(R.id.title);

                nameView = (TextView)view.findViewById(R.id.name);

                descView = (TextView)view.findViewById(R.id.des);

                valueView = (TextView)view.findViewById(R.id.tv2);

                countView = (TextView)view.findViewById(R.id.tv1);

            }

            public View getCheckIcon()
            {
                return checkIcon;
            }

            public View getContentLayout()
            {
                return contentLayout;
            }

            public View getExtraLayout()
            {
                return extraLayout;
            }

            public TextView getNameView()
            {
                return nameView;
            }

            public TextView getDescView()
            {
                return descView;
            }

            public TextView getValueView()
            {
                return valueView;
            }

            public TextView getCountView()
            {
                return countView;
            }
        }

        /**
         * Scans selectedList for the first entry whose code equals code. On a match it sets B1 to
         * true and O1 to that entry. Otherwise the new TMP is returned without either being set.
         * The code must not be null, because equals is called on it.
         */
        private TMP findSelected(@NonNull String code)
        {
            TMP tmp = new TMP();

            for(final DLYHGLDiseDetail.MatTDiseaseInfoForm disease : selectedList)
            {
                if(code.equals(disease.getDiseCode()))
                {
                    tmp.setB1(true);

                    tmp.setO1(disease);

                    break;
                }
            }

            return tmp;
        }

        /**
         * Same scan as findSelected but over removedList. It lets a tap restore the original entry
         * that was removed earlier.
         */
        private TMP findRemoved(@NonNull String code)
        {
            TMP tmp = new TMP();

            for(final DLYHGLDiseDetail.MatTDiseaseInfoForm disease : removedList)
            {
                if(code.equals(disease.getDiseCode()))
                {
                    tmp.setB1(true);

                    tmp.setO1(disease);

                    break;
                }
            }

            return tmp;
        }
    }

    public class DividerDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * 0.8dp converted to pixels for this activity, truncated to an int.
         */
        private int dividerHeight = (int)AppUtils.dipToPx(DLYHGLNoticeDiseSelecterActivity.this, 0.8f);

        private Drawable divider = new ColorDrawable(0xFFCCCCCC);

        public DividerDecoration(Context context)
        {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Leaves a gap of dividerHeight below every item, including the last one.
            outRect.set(0, 0, 0, dividerHeight);
        }

        /**
         * Draws nothing, so the gap from getItemOffsets shows whatever is behind the RecyclerView.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
        }
    }
}
