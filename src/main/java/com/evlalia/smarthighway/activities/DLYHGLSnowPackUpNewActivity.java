/*
 * Shows, creates or edits a pack of snow-removal records, chosen by the integer "type" extra: 2
 * views an existing pack, 3 edits one, and any other value creates a new one. View and edit modes
 * first fetch the pack detail by "PackId" through an AsyncTask and fill the header and list.
 * Records are added through a picker screen started for result, which leaves its choices in the
 * static selectedForms map. Create posts the name, date and joined record ids; edit posts the
 * name, pack id and any newly picked ids. The list rows are always the server records followed by
 * the picked ones, and rows can be removed through a confirmation dialog.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLPackSnowDetail;
import com.evlalia.smarthighway.bean.DLYHGLPackSnowriList;
import com.evlalia.smarthighway.bean.SysDicForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on LoginActivity2 for showProgress2, the loginForm and loginProgress fields it toggles,
 * and the refresh() hook overridden below.
 */
public class DLYHGLSnowPackUpNewActivity extends LoginActivity2 {
    private int firstPage = 1;
    private int currentPage =firstPage;
    private int pageSize = 20;

    private SwipeRefreshLayout refreshLayout;
    private EditText packNameInput;

    /**
     * Read from the "type" extra in onCreate; -1 when the extra is absent, which falls through to
     * create behaviour everywhere it is tested.
     */
    private int mode;
    private Dialog confirmDialog;

    private AsyncTask<String, String, Boolean> loadTask;
    private AsyncTask<String, String, Boolean> submitTask;

    /**
     * Last state reported by the scroll listener, kept so onScrolled only acts while the user is
     * actually dragging or flinging.
     */
    private int scrollState;

    private SnowRemovalAdapter adapter;
    /**
     * Backing list for the adapter; rebuilt as serverList plus the selected forms whenever the
     * picker returns, and shrunk directly when a row is deleted.
     */
    private ArrayList<DLYHGLPackSnowriList.PackRemovalForm> displayList = new ArrayList<>();

    /**
     * Sent to the picker as the "mdList" extra; nothing in this class adds to it.
     */
    private ArrayList<DLYHGLPackSnowriList.PackRemovalForm> pickedList = new ArrayList<>();
    private ArrayList<DLYHGLPackSnowriList.PackRemovalForm> serverList = new ArrayList<>();
    /**
     * Keys are the snow-removal ids already in the pack on the server, each mapped to "1"; sent to
     * the picker as "lockMap" and used in edit mode to hide the delete control on those rows.
     */
    private HashMap<String, String> lockedIds = new HashMap<>();

    /**
     * Static so it can be reached through getSelectedForms without an activity instance; it
     * therefore outlives any one screen, which is why onCreate clears it. Insertion order is kept,
     * so the ids posted and the rows shown follow the order in which records were added.
     */
    private static LinkedHashMap<String, DLYHGLPackSnowriList.PackRemovalForm> selectedForms = new LinkedHashMap<>();

    private String packId;

    /**
     * Returns the live map, not a copy, so callers that change it change what this screen submits
     * and shows.
     */
    public static LinkedHashMap<String, DLYHGLPackSnowriList.PackRemovalForm> getSelectedForms() {
        return selectedForms;
    }

    /**
     * Set once any detail load has finished, whether it succeeded or not.
     */
    private boolean loaded;

    /**
     * Fetches the pack by packId and, on the main thread, fills the date, name and list, then
     * wires the bottom button for the current mode. Used at start in view and edit modes and again
     * through refresh().
     */
    private  void loadDetail() {
        // Only one load runs at a time; a pending one is cancelled before a new one is started.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);

        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLPackSnowDetail.SnowremovalPackForm packForm;

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> formparams = new ArrayList<>();
                try {
                    // The id is sent as a string; a null packId would become the text "null",
                    // though onCreate finishes the screen before that in modes 2 and 3.
                    formparams.add(new BasicNameValuePair("packId", "" + packId));


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Blocking POST with a 30000 ms timeout; res[1] holds the response body that is
                // parsed when isSuccess passes.
                String res[] = HttpUtil.postForm(ApiUrls.packDetailUrl, formparams, 30000);

                if (HttpUtil.isSuccess(res)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLPackSnowDetail>() {
                    }.getType();


                    DLYHGLPackSnowDetail data = null;
                    try {
                        data = gson.fromJson(res[1], type);

                        if (data != null) {

                            // Code 1000 is the only success code; any other code stores the server
                            // message in App so onPostExecute can show it.
                            switch (data.getCode()) {
                                case 1000:

                                    try {
                                        // If reading the payload throws, packForm is left null
                                        // with the server message stored, and the task fails.
                                        packForm = data.getData().getList();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        packForm = null;
                                        App.setMessage(data.getMessage());
                                    }

                                    return packForm != null;

                                default:
                                    App.setMessage(data.getMessage());

                                    return false;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                // Set before the UI work so it is true even if that work throws.
                loaded = true;

                try {
                    if (success) {
                        ((TextView)findViewById(R.id.tv3)).setText(packForm.getPackDate() + "");
                        packNameInput.setText(packForm.getPackName() + "");

                        // Server rows and locked ids are rebuilt from scratch, so a reload never
                        // keeps entries from an earlier fetch.
                        serverList.clear();
                        lockedIds.clear();

                        displayList.clear();
                        if (packForm.getSnowremovaList()!=null) {
                            serverList.addAll(packForm.getSnowremovaList());

                            for(DLYHGLPackSnowriList.PackRemovalForm form : serverList) {
                                // Every record already in the pack is marked locked, so in edit
                                // mode it cannot be deleted from the list and the picker is told
                                // about it.
                                lockedIds.put(form.getSnowRemovalId() + "", "1");
                            }

                            // displayList starts as a copy of the server rows; picked rows are
                            // appended later in onActivityResult.
                            displayList.addAll(serverList);
                        }

                        adapter.notifyDataSetChanged();

                        // Edit mode turns the button into a submit that calls updatePack; view
                        // mode keeps the name read-only and the button opens this same screen in
                        // edit mode.
                        if (mode == 3) {
                            ((Button) findViewById(R.id.button)).setText("提交");
                            findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    updatePack();
                                }
                            });
                        } else {
                            // Disabling focus and removing the background makes the name field
                            // read-only in view mode.
                            packNameInput.setFocusableInTouchMode(false);
                            packNameInput.setFocusable(false);
                            packNameInput.setBackgroundResource(0);

                            ((Button) findViewById(R.id.button)).setText("编辑打包信息");
                            findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // Request code 7 is handled in onActivityResult, which reloads
                                    // this view when the edit succeeds.
                                    startActivityForResult(new Intent(DLYHGLSnowPackUpNewActivity.this, DLYHGLSnowPackUpNewActivity.class).putExtra("type", 3).putExtra("PackId", packId), 7);
                                }
                            });
                        }
                    } else {
                        // A failed load closes the screen and shows the server message, or a
                        // fallback text when App holds none.
                        finish();
                        Toast toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // The shared message is cleared after use so a later failure does not show a
                    // stale text.
                    App.setMessage("");

                    loadTask = null;
                    showProgress2(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a new pack. Needs a non-empty name and at least one selected record, and shows a toast
     * and stops otherwise. Only the create-mode confirm dialog calls it.
     */
    private void createPack() {
        if (TextUtils.isEmpty(packNameInput.getText())) {
            Toast toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // This check also guarantees the id string built below is never empty before its trailing
        // comma is cut.
        if (selectedForms.isEmpty()) {
            Toast toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, "请填选择要打包的除雪信息后提交！", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // A submit still running is cancelled so only the latest request reports back.
        if (submitTask != null) {
            submitTask.cancel(true);
        }

        showProgress2(true);

        submitTask = new AsyncTask<String, String, Boolean>(){
            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> formparams = new ArrayList<>();

                // The user code comes from the stored login data and is read on the background
                // thread.
                formparams.add(new BasicNameValuePair("createUserCode", "" + App.getLoginData().getData().getBaseUserForm().getUsername()));
                try {
                    // The name is sent Base64-encoded; Base64.DEFAULT wraps its output, so the
                    // encoded text ends with a newline.
                    formparams.add(new BasicNameValuePair("packName", "" + new String(Base64.encode(packNameInput.getText().toString().getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The date is whatever the header shows, in create mode the moment the screen
                // opened, formatted yyyy-MM-dd HH:mm:ss.
                formparams.add(new BasicNameValuePair("packDate", "" + ((TextView)findViewById(R.id.tv3)).getText()));

                String value = "";
                // Builds a comma list of ids in map order, e.g. ids 11 and 42 give "11,42," before
                // the last comma is removed.
                for(String key : selectedForms.keySet()) {
                    DLYHGLPackSnowriList.PackRemovalForm removalForm = selectedForms.get(key);
                    value += "" + removalForm.getSnowRemovalId() + ",";
                }

                // Drops the trailing comma, so "11,42," becomes "11,42"; safe here only because
                // the map was checked to be non-empty.
                value = value.substring(0,value.length()-1);

                formparams.add(new BasicNameValuePair("matTSnowRemovalIds", "" + value));

                // Same 30000 ms blocking POST as the detail load, answered with a SysDicForm whose
                // code 1000 means success.
                String res[] = HttpUtil.postForm(ApiUrls.submitPackInfoUrl, formparams, 30000);

                if (HttpUtil.isSuccess(res)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SysDicForm>() {
                    }.getType();


                    SysDicForm data = null;
                    try {
                        data = gson.fromJson(res[1], type);

                        if (data != null) {

                            // Any code other than 1000 stores the server message for the failure
                            // toast.
                            switch (data.getCode()) {
                                case 1000:

                                    return true;

                                default:
                                    App.setMessage(data.getMessage());

                                    return false;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }


            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                try {
                    Toast toast;
                    if (success) {
                        // On success the caller receives RESULT_OK and this screen closes; on
                        // failure it stays open so the user can retry.
                        setResult(RESULT_OK);
                        finish();
                        toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, "打包成功！", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, TextUtils.isEmpty(App.getMessage()) ? "打包失败！" : App.getMessage(), Toast.LENGTH_SHORT);
                    }
                    toast.show();

                    // The shared message is reset after the toast so it cannot leak into a later
                    // result.
                    App.setMessage("");

                    submitTask = null;
                    showProgress2(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


        };

        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts edits to an existing pack. Only the name is required; unlike createPack it accepts an
     * empty selection.
     */
    private void updatePack() {
        if (TextUtils.isEmpty(packNameInput.getText())) {
            Toast toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (submitTask != null) {
            submitTask.cancel(true);
        }

        showProgress2(true);

        submitTask = new AsyncTask<String, String, Boolean>(){
            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> formparams = new ArrayList<>();

                formparams.add(new BasicNameValuePair("createUserCode", "" + App.getLoginData().getData().getBaseUserForm().getUsername()));
                try {
                    formparams.add(new BasicNameValuePair("packName", "" + new String(Base64.encode(packNameInput.getText().toString().getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // packId is set in onCreate for edit mode, where a missing id closes the screen
                // before this can run.
                formparams.add(new BasicNameValuePair("packId", "" + packId));

                // New ids are sent only when some were picked, so an edit with no new records
                // sends just the name and pack id.
                if (!selectedForms.isEmpty()) {
                    String value = "";
                    for(String key : selectedForms.keySet()) {
                        DLYHGLPackSnowriList.PackRemovalForm removalForm = selectedForms.get(key);
                        value += "" + removalForm.getSnowRemovalId() + ",";
                    }

                    value = value.substring(0,value.length()-1);

                    formparams.add(new BasicNameValuePair("matTSnowRemovalIds", "" + value));
                }

                // Goes to the edit endpoint; the response is read the same way as for create.
                String res[] = HttpUtil.postForm(ApiUrls.editPackInfoUrl, formparams, 30000);

                if (HttpUtil.isSuccess(res)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SysDicForm>() {
                    }.getType();


                    SysDicForm data = null;
                    try {
                        data = gson.fromJson(res[1], type);

                        if (data != null) {

                            switch (data.getCode()) {
                                case 1000:

                                    return true;

                                default:
                                    App.setMessage(data.getMessage());

                                    return false;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }


            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                try {
                    Toast toast;
                    // Success returns RESULT_OK to the view screen that started this edit with
                    // request 7, which then reloads.
                    if (success) {
                        setResult(RESULT_OK);
                        finish();
                        toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, "编辑成功！", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(DLYHGLSnowPackUpNewActivity.this, TextUtils.isEmpty(App.getMessage()) ? "编辑失败！" : App.getMessage(), Toast.LENGTH_SHORT);
                    }
                    toast.show();

                    App.setMessage("");

                    submitTask = null;
                    showProgress2(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


        };

        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Reloads the pack detail; also called here after a successful edit returns.
     */
    @Override
    public void refresh() {
        loadDetail();
    }

    public void onLoadMore(){

    }

    /**
     * Request 3 is the record picker started from the menu; request 7 is the edit screen started
     * from view mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is read from selectedForms, not from the intent, but an intent must
        // still be present for the list to be rebuilt.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            showProgress2(true);

            try {
                Iterator iter = selectedForms.keySet().iterator();

                // Copies the selected forms in insertion order so they can be appended after the
                // server rows.
                ArrayList<DLYHGLPackSnowriList.PackRemovalForm> al = new ArrayList<>();

                while(iter.hasNext()){
                    DLYHGLPackSnowriList.PackRemovalForm form = selectedForms.get(iter.next());

                    al.add(form);
                }

                // Rebuilding from serverList each time brings back server rows that were deleted
                // from the display but never removed from serverList.
                displayList.clear();
                displayList.addAll(serverList);
                displayList.addAll(al);
                adapter.notifyDataSetChanged();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            showProgress2(false);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            refresh();
            setResult(RESULT_OK);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_pack_up_new);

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

        // The static selection may still hold picks from an earlier screen, so it is emptied
        // before this one starts.
        selectedForms.clear();

        // Mode decides which extras are needed, which title is shown and whether the detail is
        // loaded.
        mode = getIntent().getIntExtra("type", -1);

        // View and edit need a pack id; without one the screen closes at once and the rest of
        // setup is skipped.
        if (mode == 2 || mode == 3) {
            packId = getIntent().getStringExtra("PackId");

            if (TextUtils.isEmpty(packId)) {
                Toast.makeText(this, "未找到打包信息！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Create mode keeps the layout's own title, since neither branch matches.
        if (mode == 2) {
            ((TextView) findViewById(R.id.toolbar_title)).setText("场次打包信息");
        } else if (mode == 3) {
            ((TextView) findViewById(R.id.toolbar_title)).setText("编辑场次打包信息");
        }

        // Retrieve the SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);

        // Setup the look and feel
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.workbench_card,
                R.color.spjk_blue);

        // Pull-to-refresh only hides the spinner and does not reload anything.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this));
        rv.addOnScrollListener(new LoadMoreScrollListener());

        adapter = new SnowRemovalAdapter();
        rv.setAdapter(adapter);

        packNameInput = (EditText) findViewById(R.id.value_in);

        // View and edit load from the server; create fills today's time and a confirm-then-create
        // button instead.
        if (mode == 2 || mode == 3) {
            loadDetail();
        } else {
            //选取当前日期
            java.util.Date now = new java.util.Date();
            // SimpleDateFormat uses the device's default locale and time zone here.
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            ((TextView) findViewById(R.id.tv3)).setText(df1.format(now));

            // Each tap dismisses any dialog still open and builds a fresh one, so only one confirm
            // dialog exists at a time.
            findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = new Dialog(DLYHGLSnowPackUpNewActivity.this, R.style.dialog_editnickname);
                    confirmDialog.setContentView(R.layout.dialog_confirm);

                    confirmDialog.setCanceledOnTouchOutside(true);
                    Window w = confirmDialog.getWindow();
                    w.setGravity(Gravity.CENTER);

                    Display d = DLYHGLSnowPackUpNewActivity.this.getWindowManager()
                            .getDefaultDisplay();
                    // Width is the screen width minus AppUtils.dipToPx for 12; e.g. a 1080 px
                    // screen and a result of 36 give 1044 px.
                    int dialogWidth = (int) (AppUtils.getScreenWidth(d) - AppUtils.dipToPx(DLYHGLSnowPackUpNewActivity.this, 12.0f));
                    w.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                    ((TextView) confirmDialog.findViewById(R.id.tv)).setText("打包确认");
                    ((TextView) confirmDialog.findViewById(R.id.tv1)).setText("是否要进行打包？");
                    //取消按钮
                    confirmDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    //确认按钮
                    confirmDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        // createPack may return early after its own toast; the dialog is closed
                        // either way.
                        @Override public void onClick(View v) {
                            createPack();
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // View mode gets no add menu, so records can be picked only when creating or editing.
        if (mode != 2) {
            getMenuInflater().inflate(R.menu.add_snowri, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            // Opens the picker with request 3, passing pickedList and the locked server ids; its
            // result is applied in onActivityResult.
            startActivityForResult(new Intent(DLYHGLSnowPackUpNewActivity.this, DLYHGLSnowPackUpNewSRIListActivity.class).putExtra("mdList", pickedList).putExtra("lockMap", lockedIds), 3);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows displayList: view type 2 uses the footer layout and every other type the record row,
     * but only type 0 rows get their title and delete control bound.
     */
    private class SnowRemovalAdapter extends RecyclerView.Adapter<SnowRemovalAdapter.ItemViewHolder> {
        private boolean hasMore = false;
        @Override
        public int getItemCount() {
            return displayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from each record's own Rrrtype value.
            return displayList.get(position).getRrrtype();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater inflater;
            View view;
            switch (viewType) {
                // Type 2 gets the footer layout; every other type, 0 and 1 included, uses the
                // record row layout.
                case 2:
                    inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(R.layout.list_footer, parent, false);
                    break;
                default:
                    inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(R.layout.activity_dlyhgl_snow_pack_up_new_item, parent, false);
                    break;
            }
            return new ItemViewHolder(view, viewType);
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    holder.getTitleView().setText(displayList.get(position).getCompanyName() + "/" + displayList.get(position).getGroupName());

                    // The delete control is hidden for every row in view mode and, in edit mode,
                    // for rows already saved in the pack.
                    if (mode == 2 || (mode == 3 && lockedIds.containsKey(displayList.get(position).getSnowRemovalId()))) {
                        holder.getCheckView().setVisibility(View.INVISIBLE);
                    } else {
                        holder.getCheckView().setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        protected class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView detailView;
            private final TextView dateView;
            private final View checkLayout;

            public ItemViewHolder(View itemView, final int viewType) {
                super(itemView);
                // The view type is captured when the holder is made, so row clicks use the type it
                // was created for.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 1 and 2 ignore taps; other rows open the record detail.
                        switch (viewType) {
                            case 1:
                            case 2:
                                break;
                            default:

                                // getLayoutPosition is read at tap time, so the right record opens
                                // even after rows were removed above this one.
                                startActivity(new Intent(DLYHGLSnowPackUpNewActivity.this, DLYHGLSnowPackUpSRIDetailActivity.class).putExtra("SnowRemovalId", displayList.get(getLayoutPosition()).getSnowRemovalId()));

                                break;
                        }

                    }
                });
                titleView = (TextView) itemView.findViewById(R.id.tv1);
                detailView = (TextView) itemView.findViewById(R.id.tv2);
                dateView = (TextView) itemView.findViewById(R.id.tv3);
                checkLayout = itemView.findViewById(R.id.fl);
                // The delete control asks for confirmation, then removes the record from the
                // selection and from the list.
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        confirmDialog = new Dialog(DLYHGLSnowPackUpNewActivity.this, R.style.dialog_editnickname);
                        confirmDialog.setContentView(R.layout.dialog_confirm);

                        confirmDialog.setCanceledOnTouchOutside(true);
                        Window w = confirmDialog.getWindow();
                        w.setGravity(Gravity.CENTER);

                        Display d = DLYHGLSnowPackUpNewActivity.this.getWindowManager().getDefaultDisplay();
                        int dialogWidth = (int) (AppUtils.getScreenWidth(d) - AppUtils.dipToPx(DLYHGLSnowPackUpNewActivity.this, 12.0f));
                        w.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                        ((TextView) confirmDialog.findViewById(R.id.tv)).setText("删除确认");
                        // The record is taken when the dialog opens, so the ok handler removes
                        // that exact object even if rows move meanwhile.
                        final DLYHGLPackSnowriList.PackRemovalForm form = displayList.get(getLayoutPosition());
                        ((TextView) confirmDialog.findViewById(R.id.tv1)).setText("是否要删除 " + form.getGroupName() + " 的除雪信息？");

                        //取消按钮
                        confirmDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        //提交按钮
                        confirmDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing a server row only takes it off the screen: it was never
                                // in selectedForms and stays in serverList, so the next picker
                                // return shows it again.
                                selectedForms.remove(form.getSnowRemovalId());

                                // Removes by object identity, so the row is taken out even if its
                                // position changed after the dialog opened.
                                displayList.remove(form);

                                notifyDataSetChanged();

                                confirmDialog.dismiss();
                            }
                        });

                        confirmDialog.show();


                    }
                });
            }

            public TextView getTitleView() {
                return titleView;
            }

            public View getCheckView() {
                return checkLayout;
            }

        }
    }

    /**
     * Adds a bottom gap under every row; onDraw draws nothing, so the gap shows whatever lies
     * behind the rows.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Drawable divider;

        public DividerDecoration(Context context) {
            // Gap height is AppUtils.dipToPx for 0.8, truncated to an int, so a result below 1 px
            // gives no gap at all.
            dividerHeight = (int) AppUtils.dipToPx(DLYHGLSnowPackUpNewActivity.this, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        /**
         * Only the bottom inset is set, so the last row also gets the gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Calls onLoadMore while the user scrolls, but only when the adapter reports more data, no
     * detail load is running and isNearBottom returns false.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Compares the scroll offset with the total scrollable distance less 900 px; e.g. range
         * 3000 and extent 1500 give a total of 1500, so an offset of 500 returns true because 500
         * < 600.
         */
        public boolean isNearBottom(RecyclerView rv) {
            int visibleBottom = rv.computeVerticalScrollOffset();
            int measure = 900;
            int total = rv.computeVerticalScrollRange() -
                    rv.computeVerticalScrollExtent();

            // The result is true while the offset is more than 900 px above the end of the scroll
            // range.
            return visibleBottom < total - measure;
        }

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stored so onScrolled can skip calls that arrive while the list is idle.
            scrollState = newState;
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Each condition must hold on every scroll callback, so one gesture can call
            // onLoadMore many times unless something inside it changes one of them.
            if (adapter.hasMore && scrollState != RecyclerView.SCROLL_STATE_IDLE
                    && loadTask == null && !isNearBottom(recyclerView)) {
                onLoadMore();
            }
        }

    }
}
