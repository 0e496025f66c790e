/*
 * Lets the user fill in a report location on one road section (direction, a stake range, lanes,
 * and a bridge and/or tunnel) and returns the choices to the caller in the result intent. onCreate
 * reads the section and any earlier choices from the intent extras, fills the views, and wires
 * each selector to a bottom dialog. Each dialog's RecyclerView adapter writes the pick straight
 * into shared activity fields. The stake fields show a plain decimal form while focused and a
 * "K…+…" form otherwise, and they are checked against the section's bounds when focus leaves. The
 * bridge/tunnel lookup posts the stake range to two endpoints on parallel threads and shows a
 * picker once both have answered, and the submit button validates the fields and packs them into
 * the result.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.BridgeDic;
import com.evlalia.smarthighway.bean.RoadSection;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends LoginActivity2, whose loginForm and loginProgress fields are assigned in onCreate. Its
 * showProgress2 is called with true before the bridge/tunnel query and with false after the result
 * has been handled.
 */
public class ReportLocalActivity extends LoginActivity2 {

    /**
     * Extras of the launching intent, read once in onCreate to restore earlier selections.
     */
    private Bundle extras;
    /**
     * Section passed under the "section" extra; onCreate finishes the activity when it is absent,
     * so all later code treats it as non-null.
     */
    private RoadSection.HrRoadSectionForm road;

    /**
     * 报警点选择
     */

    private TextView directionText;
    private TextView locationText;
    /**
     * Holds "0", "1" or "2" as set by DirectionAdapter; onCreate overwrites the "" default with
     * the "dire" extra, which is null when that key is missing.
     */
    private String direction = ""; // 方向coder
    private String directionName = ""; // 报警点
    /**
     * startStake holds the plain decimal form (e.g. "12.5"), startKStake the display form
     * ("K12+5"), and lastStartStake the plain value at the moment the field gained focus, used on
     * blur to detect a change. The end fields follow the same scheme.
     */
    private String startStake; // 填写起始位置
    private String startKStake;
    private String lastStartStake;
    private String endStake; // 填写结束位置
    private String endKStake;
    private String lastEndStake;
    /**
     * Comma-joined codes of the lanes checked in the lane dialog; the submit button requires it to
     * be non-empty.
     */
    private String roadCode; // 填写车道
    private TextView roadNameText;
    private String roadName;
    /**
     * The bottom dialog shown most recently; each selector replaces it, and the adapters close
     * their own reference to it.
     */
    private Dialog dialog;
    /**
     * Read from the "direty" extra; when true, the direction list offers entrance/exit labels plus
     * a third entry with code "2".
     */
    private boolean directionMode; // 方向选项是否为出入口

    /**
     * Current location choice. Either may be null, both are cleared when a committed stake
     * changes, and both are returned as serializable extras.
     */
    private BridgeDic.HrBaseBridgeForm selectedBridge;
    private TunnelDic.HrBaseTunnelForm selectedTunnel;

    /**
     * Runs on the thread-pool executor. The background step starts one thread per endpoint; each
     * thread fills its *Dic, *Ok and *Loaded volatile fields. The background step then polls until
     * both loaded flags are set and returns true only if both responses reported success. The UI
     * step builds the picker dialog and resets the flags.
     */
    private void queryBridgesAndTunnels() {
        showProgress2(true);

        // The raw AsyncTask overrides below only delegate: doInBackground casts its params and
        // calls fetchRoadData, and onPostExecute casts the result and calls showResult.
        new AsyncTask() {
            protected Boolean fetchRoadData(String... params) {

                final List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                // The f3 click handler calls this method only when startStake and endStake are
                // both non-empty, so the two stake parameters always carry a real range.
                formParams.add(new BasicNameValuePair("roadId", "" + road.getSectionCd()));
                formParams.add(new BasicNameValuePair("startStake", "" + startStake));
                formParams.add(new BasicNameValuePair("endStake", "" + endStake));

                // Both threads only read formParams; each copies it into its own postData list
                // before posting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // 查询桥梁
                        List<NameValuePair> postData = new ArrayList<NameValuePair>();
                        postData.addAll(formParams);

                        final String[] result = HttpUtil.request(ApiUrls.bridgeAroundUrl, postData, 30000);

                        if (HttpUtil.isSuccess(result)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BridgeDic>() {
                            }.getType();
                            try {
                                // Stored in the volatile field so that showResult and the
                                // BridgeAdapter click handler can read it after the polling loop
                                // has finished.
                                bridgeDic = gson.fromJson(result[1], type);
                                if (bridgeDic != null) {
                                    // 桥梁已就绪
                                    if (1000 == bridgeDic.getCode()) {
                                        bridgeOk = true;
                                    }
                                    else {
                                        App.setMessage(bridgeDic.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set on every path, including a failed request or a failed parse, because
                        // the polling loop below exits only when both loaded flags are true.
                        bridgeLoaded = true;
                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 查询隧道
                        List<NameValuePair> postData = new ArrayList<NameValuePair>();
                        postData.addAll(formParams);

                        final String[] result = HttpUtil.request(ApiUrls.tunnelAroundUrl, postData, 30000);

                        if (HttpUtil.isSuccess(result)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<TunnelDic>() {
                            }.getType();
                            try {
                                // Same handling as the bridge thread: only code 1000 sets
                                // tunnelOk, and any other code stores the server message.
                                tunnelDic = gson.fromJson(result[1], type);
                                if (tunnelDic != null) {
                                    // 隧道已就绪
                                    if (1000 == tunnelDic.getCode()) {
                                        tunnelOk = true;
                                    }
                                    else {
                                        App.setMessage(tunnelDic.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set on every path so the polling loop can finish even when the tunnel
                        // request fails.
                        tunnelLoaded = true;
                    }
                }).start();

                // Checks both flags every 300 ms; an interrupt is printed and the loop keeps
                // waiting. Example: if the bridge answer arrives after 1 s and the tunnel answer
                // after 2 s, the loop exits on the first check after about 2 s.
                while (true) {
                    try {
                        Thread.sleep(300);

                        if (bridgeLoaded && tunnelLoaded)
                            break;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // True only when both endpoints returned code 1000. One failing side is enough for
                // showResult to take the failure branch.
                return bridgeOk && tunnelOk;
            }

            // Runs on the UI thread with the value from fetchRoadData. A success opens a picker, a
            // failure shows a toast, and both paths reset the shared flags afterwards.
            protected void showResult(Boolean ret) {
                super.onPostExecute(ret);
                if (ret) {
                    try {
                        dialog = new Dialog(ReportLocalActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        // Makes the dialog full screen width; -2 is the framework's WRAP_CONTENT
                        // value, so the height fits the list.
                        dialogWindow.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), -2);

                        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(ReportLocalActivity.this));
                        // Bridges take precedence. If any exist, the bridge list is shown and a
                        // bridge pick can lead on to the tunnel list. With no bridges, the tunnel
                        // list opens directly with no bridge attached. With neither, a toast
                        // appears and no dialog is shown. Any exception here is caught and
                        // printed.
                        List<BridgeDic.HrBaseBridgeForm> bridges = bridgeDic.getData().getBridgeList();
                        if (bridges == null || bridges.isEmpty()) {
                            // 查看隧道
                            List<TunnelDic.HrBaseTunnelForm> tunnels = tunnelDic.getData().getTunnelList();
                            if (tunnels == null || tunnels.isEmpty()) {
                                // 无隧道
                                Toast.makeText(ReportLocalActivity.this, "该区间无桥隧！", Toast.LENGTH_SHORT).show();
                                // Setting dialog to null makes the check below skip show() in the
                                // no-bridge, no-tunnel case.
                                dialog = null;
                            } else {
                                rv.setAdapter(new TunnelAdapter(dialog, tunnels, null));
                            }
                        } else {
                            rv.setAdapter(new BridgeAdapter(dialog, rv, bridges));
                        }

                        if (dialog != null) {
                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Uses the message stored by a worker thread when there is one, otherwise the
                    // default failure text.
                    Toast.makeText(ReportLocalActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message and all four flags so the next query starts fresh. If
                // the loaded flags stayed true, the next polling loop would exit on its first
                // check, before the new requests had finished.
                App.setMessage("");

                tunnelLoaded = false;
                bridgeLoaded = false;
                bridgeOk = false;
                tunnelOk = false;

                showProgress2(false);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchRoadData((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                showResult((Boolean) o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Written by the two worker threads and read by the polling thread and the UI thread; volatile
     * makes each write visible across those threads.
     */
    private volatile BridgeDic bridgeDic;
    private volatile boolean bridgeOk;
    private volatile boolean bridgeLoaded;
    private volatile TunnelDic tunnelDic;
    private volatile boolean tunnelOk;
    private volatile boolean tunnelLoaded;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Multi-select lane list. Each lane is a map with "name", "code" and an optional "check" entry
     * whose value "1" means checked. The maps are changed in place, so the OK handler in onCreate
     * reads the check state through getLanes.
     */
    private class LaneAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> lanes = new ArrayList<>();

        public LaneViewHolder inflateHolder(ViewGroup parent, int id) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            LaneViewHolder holder = new LaneViewHolder(v);
            return holder;
        }

        public List<Map<String, String>> getLanes() {
            return lanes;
        }

        public void fillHolder(LaneViewHolder holder, int position) {

            // A lane without a "check" entry counts as unchecked, which is how every lane starts
            // in a freshly built list.
            if (!"1".equals(lanes.get(position).get("check"))) {
                holder.getIconView().setBackgroundResource(R.drawable.hisense_check_uncheck);
            } else {
                holder.getIconView().setBackgroundResource(R.drawable.hisense_check_checked);
            }
            holder.getLabel().setText(lanes.get(position).get("name"));
        }

        /**
         * Direction lock for this dialog only. It shadows the activity's directionName and is
         * never written back to the activity; it only decides which lanes can be checked.
         */
        private String directionCode = "";
        private String directionName = "";

        protected class LaneViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView label;

            public LaneViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's current position, which indexes the
                        // same list that was bound.
                        Map<String, String> item = lanes.get(getLayoutPosition());
                        if ("1".equals(item.get("check"))) {
                            item.put("check", "0");
                            iconView.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            // After unchecking, the remaining lanes are scanned. If any is still
                            // checked the direction lock stays; only unchecking the last checked
                            // lane clears it.
                            boolean checking = false;
                            for (Map<String, String> _item : lanes) {
                                if ("1".equals(_item.get("check"))) {
                                    checking = true;
                                    break;
                                }
                            }

                            if (checking)
                                return;

                            directionCode = "";
                            directionName = "";
                        } else {

                            if (!TextUtils.isEmpty(directionCode)) {
                                // The lane's direction must match the lock, where "0" means the
                                // name starts with "上行". Example: lock "0" and a lane name without
                                // that prefix give false != true, so the tap returns and the lane
                                // stays unchecked.
                                if (item.get("name").startsWith("上行") != "0".equals(directionCode))
                                    return;
                                item.put("check", "1");
                                iconView.setBackgroundResource(R.drawable.hisense_check_checked);
                                return;
                            }

                            item.put("check", "1");
                            iconView.setBackgroundResource(R.drawable.hisense_check_checked);

                            // The first checked lane sets the lock: "0"/"上行" if its name starts
                            // with "上行", otherwise "1"/"下行".
                            if (item.get("name").startsWith("上行")) {
                                directionCode = "0";
                                directionName = "上行";
                            } else {
                                directionCode = "1";
                                directionName = "下行";
                            }
                        }
                    }
                });

                // The fields are assigned after the listener is registered; the listener only
                // reads iconView on a click, by which time it is set. Lane rows make iconView
                // visible, while the other holders look it up from the same layout without
                // changing its visibility.
                iconView = itemView.findViewById(R.id.iv);
                iconView.setVisibility(View.VISIBLE);
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public View getIconView() {
                return iconView;
            }

            public TextView getLabel() {
                return label;
            }
        }

        @Override
        public int getItemCount() {
            return lanes.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            fillHolder((LaneViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        /**
         * Uses the caller's list directly, not a copy, so the check flags set here are visible to
         * the OK handler that holds the same adapter.
         */
        public LaneAdapter(List<Map<String, String>> initialItems) {
            lanes = initialItems;
        }
    }

    /**
     * Single-choice list of two or three fixed entries. A tap writes the entry's code and label
     * into the activity's direction and directionName fields, updates directionText and dismisses
     * the dialog.
     */
    private class DirectionAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();

        public DirectionViewHolder inflateHolder(ViewGroup parent, int id) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            DirectionViewHolder holder = new DirectionViewHolder(v);
            return holder;
        }

        public void fillHolder(DirectionViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        protected class DirectionViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView label;

            public DirectionViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        String name = item.get("name");
                        direction = item.get("code");
                        directionName = name;
                        directionText.setText(name);

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                iconView = itemView.findViewById(R.id.iv);
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            fillHolder((DirectionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        private RecyclerView recyclerView;
        private Dialog dialog;

        /**
         * Builds code "0" and code "1" in that order, and adds code "2" only in directionMode.
         */
        public DirectionAdapter(RecyclerView rv, Dialog window) {
            recyclerView = rv;
            dialog = window;
            Map<String, String> item0 = new HashMap<>();
            // In directionMode the first two entries are labelled entrance and exit instead of up
            // and down; their codes stay "0" and "1".
            item0.put("name", directionMode ? "入口" : "上行");
            item0.put("code", "0");
            items.add(item0);

            Map<String, String> item1 = new HashMap<>();
            item1.put("name", directionMode ? "出口" : "下行");
            item1.put("code", "1");
            items.add(item1);

            if (directionMode) {
                Map<String, String> item2 = new HashMap<>();
                item2.put("name", "出、入口");
                item2.put("code", "2");
                items.add(item2);
            }
        }
    }

    /**
     * Lists the bridges from the last query. A tap ends the choice with the bridge alone when
     * there are no tunnels. Otherwise it swaps the same RecyclerView to a TunnelAdapter that
     * carries the chosen bridge, and the tunnel pick completes the selection.
     */
    private class BridgeAdapter extends RecyclerView.Adapter {

        private List<BridgeDic.HrBaseBridgeForm> bridges = new ArrayList<>();

        public BridgeViewHolder inflateHolder(ViewGroup parent, int id) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            BridgeViewHolder holder = new BridgeViewHolder(v);
            return holder;
        }

        public void fillHolder(BridgeViewHolder holder, int position) {
            BridgeDic.HrBaseBridgeForm item = bridges.get(position);
            holder.getLabel().setText(item.getBridgeName());
        }

        protected class BridgeViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView label;

            public BridgeViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BridgeDic.HrBaseBridgeForm item = bridges.get(getLayoutPosition());

                        // Reads the tunnelDic stored by the query. showResult has already
                        // dereferenced tunnelDic's data before this list could be shown.
                        List<TunnelDic.HrBaseTunnelForm> tunnels = tunnelDic.getData().getTunnelList();
                        if (tunnels == null || tunnels.isEmpty()) {
                            selectedBridge = item;
                            selectedTunnel = null;
                            locationText.setText(item.getBridgeName());
                            dialog.dismiss();
                        } else {
                            // Reuses the open dialog and RecyclerView, so the user stays in one
                            // dialog while moving from bridge to tunnel.
                            recyclerView.setAdapter(new TunnelAdapter(dialog, tunnelDic.getData().getTunnelList(), item));
                        }
                    }
                });

                iconView = itemView.findViewById(R.id.iv);
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }

        @Override
        public int getItemCount() {
            return bridges.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            fillHolder((BridgeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        private RecyclerView recyclerView;
        private Dialog dialog;

        public BridgeAdapter(Dialog window, RecyclerView rv, List<BridgeDic.HrBaseBridgeForm> initialItems) {
            dialog = window;
            recyclerView = rv;
            bridges = initialItems;
        }
    }

    /**
     * Final step of the location pick. bridge is null when showResult opened this list directly
     * because the range had no bridges.
     */
    private class TunnelAdapter extends RecyclerView.Adapter {

        private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();

        public TunnelViewHolder inflateHolder(ViewGroup parent, int id) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            TunnelViewHolder holder = new TunnelViewHolder(v);
            return holder;
        }

        public void fillHolder(TunnelViewHolder holder, int position) {
            TunnelDic.HrBaseTunnelForm item = tunnels.get(position);
            holder.getLabel().setText(item.getTunnelName());
        }

        protected class TunnelViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView label;

            public TunnelViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TunnelDic.HrBaseTunnelForm tunnel = tunnels.get(getLayoutPosition());

                        selectedBridge = bridge;
                        selectedTunnel = tunnel;

                        // Joins the two names with a space and uses an empty string for a null
                        // part. Example: a null bridge and tunnel "T1" give " T1".
                        locationText.setText((bridge == null ? "" : bridge.getBridgeName())
                                + " " + (tunnel == null ? "" : tunnel.getTunnelName()));
                        dialog.dismiss();
                    }
                });

                iconView = itemView.findViewById(R.id.iv);
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }

        @Override
        public int getItemCount() {
            return tunnels.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            fillHolder((TunnelViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        private BridgeDic.HrBaseBridgeForm bridge;
        private Dialog dialog;

        /**
         * fromBridge is stored as the bridge that pairs with whichever tunnel is tapped.
         */
        public TunnelAdapter(Dialog window, List<TunnelDic.HrBaseTunnelForm> initialItems, BridgeDic.HrBaseBridgeForm fromBridge) {
            dialog = window;
            tunnels = initialItems;
            bridge = fromBridge;
        }
    }

    /**
     * Sets up the screen. Earlier choices are restored from the extras "dire", "dires", "bridge",
     * "tunnel", "roadCode", "roadName", "s" and "e", the same keys the submit handler writes into
     * the result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_local);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Inherited fields, assigned here before any showProgress2 call can happen.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        road = (RoadSection.HrRoadSectionForm) getIntent().getSerializableExtra("section");
        // Without a section there are no stake bounds or lanes, so the activity closes and the
        // rest of the setup is skipped.
        if (null == road) {
            finish();
            return;
        }

        extras = getIntent().getExtras();

        // Defaults to false when the caller did not pass "direty".
        directionMode = extras.getBoolean("direty", false);

        directionText = (TextView) findViewById(R.id.tv);
        locationText = (TextView) findViewById(R.id.tv3);
        roadNameText = (TextView) findViewById(R.id.tv4);

        final EditText startStakeEt = (EditText) findViewById(R.id.et1);
        final EditText endStakeEt = (EditText) findViewById(R.id.et2);
        // focusEt serves only as a focus target. Click handlers move focus to it so that a stake
        // field being edited loses focus, and its listener commits the value before the handler
        // reads startStake or endStake. Then the soft keyboard is hidden.
        final EditText focusEt = (EditText) findViewById(R.id.et3);

        findViewById(R.id.sv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusEt.requestFocus();
                InputMethodManager manager = ((InputMethodManager) ReportLocalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(ReportLocalActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        // Overwrites the "" defaults; missing keys leave null, and the label is set only when both
        // values are present.
        direction = extras.getString("dire", null);
        directionName = extras.getString("dires", null);
        if (direction != null && directionName != null) {
            directionText.setText(directionName);
        }

        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                focusEt.requestFocus();
                InputMethodManager manager = ((InputMethodManager) ReportLocalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(ReportLocalActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                // Each opening builds a new dialog and a new DirectionAdapter, so the list always
                // reflects the current directionMode.
                dialog = new Dialog(ReportLocalActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), -2);

                RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(ReportLocalActivity.this));
                rv.setAdapter(new DirectionAdapter(rv, dialog));

                dialog.show();
            }
        });


        // Each cast sits in its own try block, so a value of the wrong type leaves that selection
        // null without affecting the other.
        try {
            selectedBridge = (BridgeDic.HrBaseBridgeForm) extras.getSerializable("bridge");
        } catch (Exception e) {
        }
        try {
            selectedTunnel = (TunnelDic.HrBaseTunnelForm) extras.getSerializable("tunnel");
        } catch (Exception e) {
        }
        // Shows whichever of the bridge and the tunnel was passed in, joined with a space when
        // both were.
        if (selectedBridge == null && selectedTunnel != null) {
            locationText.setText(selectedTunnel.getTunnelName());
        } else if (selectedBridge != null && selectedTunnel == null) {
            locationText.setText(selectedBridge.getBridgeName());
        } else if (selectedBridge != null && selectedTunnel != null) {
            locationText.setText(selectedBridge.getBridgeName() + " " + selectedTunnel.getTunnelName());
        }

        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusEt.requestFocus();
                InputMethodManager manager = ((InputMethodManager) ReportLocalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(ReportLocalActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                // The bridge/tunnel query needs a complete stake range. A stake field that was
                // emptied or given invalid input leaves its stake empty and blocks the query here.
                if (TextUtils.isEmpty(startStake) || TextUtils.isEmpty(endStake)) {
                    Toast.makeText(ReportLocalActivity.this, "请填写桩号区间！", Toast.LENGTH_SHORT).show();
                    return;
                }

                queryBridgesAndTunnels();
            }
        });

        // Restores the lane selection only when both the codes and the names were passed.
        roadCode = extras.getString("roadCode", null);
        roadName = extras.getString("roadName", null);
        if (roadCode != null && roadName != null) {
            roadNameText.setText(roadName);
        }

        findViewById(R.id.f4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusEt.requestFocus();
                InputMethodManager manager = ((InputMethodManager) ReportLocalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(ReportLocalActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                // 获取车道选择多个
                List<Map<String, String>> lanes = new ArrayList<>();

                List<Map<String, String>> lanesUp = new ArrayList<>();
                List<Map<String, String>> lanesDown = new ArrayList<>();

                Map<String, String> lanedir = new HashMap<>();

                try {
                    // Up-direction lanes come from a comma-separated string, and empty pieces are
                    // skipped. Example: "1,2,,3" gives three lanes, each with the same text as
                    // name and code. An exception, such as a null string, is swallowed and yields
                    // no lanes for that direction.
                    for (String l : road.getRoadLaneUp().split(",")) {
                        if (TextUtils.isEmpty(l))
                            continue;

                        Map<String, String> lane = new HashMap<>();
                        lane.put("name", "" + l);
                        lane.put("code", "" + l);
                        lanesUp.add(lane);
                    }
                } catch (Exception e) {
                }

                try {
                    for (String l : road.getRoadLaneDown().split(",")) {
                        if (TextUtils.isEmpty(l))
                            continue;

                        Map<String, String> lane = new HashMap<>();
                        lane.put("name", "" + l);
                        lane.put("code", "" + l);
                        lanesDown.add(lane);
                    }
                } catch (Exception e) {
                }

                // Up lanes are listed before down lanes. Every opening rebuilds the maps without
                // "check" entries, so earlier checks are not shown again.
                lanes.addAll(lanesUp);
                lanes.addAll(lanesDown);

                // With no lanes in either direction there is nothing to choose, so no dialog is
                // opened.
                if (lanes.isEmpty()) {
                    Toast.makeText(ReportLocalActivity.this, "获取不到该路段的车道！", Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog = new Dialog(ReportLocalActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), -2);

                RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(ReportLocalActivity.this));
                final LaneAdapter laneAdapter = new LaneAdapter(lanes);
                rv.setAdapter(laneAdapter);
                dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the checked lanes with commas and trims the trailing comma only
                        // when something was collected. Example: checked lanes "1" and "3" give
                        // names "1,3" and codes "1,3".
                        String names = "";
                        String codes = "";

                        for (Map<String, String> lane : laneAdapter.getLanes()) {
                            if ("1".equals(lane.get("check"))) {
                                names += lane.get("name") + ",";
                                codes += lane.get("code") + ",";
                            }
                        }
                        if (names.length() > 0) {
                            names = names.substring(0, names.length() - 1);
                            codes = codes.substring(0, codes.length() - 1);
                        }

                        {
                            roadCode = codes;
                            roadName = names;
                        }
                        // With nothing checked, roadCode is cleared and the label goes back to the
                        // prompt text; the empty roadCode then makes the submit check fail.
                        if (!TextUtils.isEmpty(names)) {
                            roadNameText.setText(names);
                        } else {
                            roadCode = "";
                            roadNameText.setText("请选择");
                        }

                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Runs on every dismissal (OK, cancel or an outside touch) and puts the prompt
                // back if the label is empty.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TextUtils.isEmpty(roadNameText.getText())) {
                            roadNameText.setText("请选择");
                        }
                    }
                });
                dialog.show();
            }
        });

        {
            // Uses the "s" extra or else the section's start stake. It keeps the plain form in
            // startStake and lastStartStake and shows the K form. Example: "12.5" becomes "K12+5";
            // a value without a dot, such as "12", becomes "K12+0".
            String s = extras.getString("s", null);

            if (null == s) {
                s = "" + road.getStartStake();
            }

            startStake = s;
            lastStartStake = s;
            int idx = s.indexOf(".");
            if (idx != -1) {
                s = s.substring(0, idx) + "+" + s.substring(idx + 1, s.length());
            } else {
                s += "+0";
            }

            if (!s.startsWith("K"))
                s = "K" + s;

            startKStake = s;

            startStakeEt.setText(s);

        }

        // On focus gain, the K form is turned back into the plain form for editing and that value
        // is recorded in lastStartStake. On focus loss, the value is converted to the K form and
        // checked against the section start: an accepted value updates both stake strings, and a
        // rejected one restores the last accepted K form.
        startStakeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                String s = et.getText().toString();

                // Empty input, "0", or input that starts or ends with a dot clears the field and
                // both start stake strings on either focus event.
                if (TextUtils.isEmpty(s) || "0".equals(s) || s.startsWith(".") || s.endsWith(".")) {
                    et.setText("");
                    startStake = "";
                    startKStake = "";
                } else {
                    if (s.startsWith("K"))
                        s = s.substring(1);

                    if (hasFocus) {
                        int idx = s.indexOf("+");
                        // Example: "K12+5" loses its K and becomes "12.5"; "12" with no plus
                        // becomes "12.0".
                        if (idx != -1) {
                            s = s.substring(0, idx) + "." + s.substring(idx + 1, s.length());
                        } else {
                            s += ".0";
                        }

                        et.setText(s);
                        lastStartStake = s;
                    } else {
                        String ks;
                        int idx = s.indexOf(".");
                        if (idx != -1) {
                            ks = s.substring(0, idx) + "+" + s.substring(idx + 1, s.length());
                        } else {
                            ks = s + "+0";
                        }

                        if (!ks.startsWith("K"))
                            ks = "K" + ks;

                        boolean isNormal = false;

                        try {
                            // Input that does not parse, such as "1a", throws
                            // NumberFormatException and leaves isNormal false, so it is rejected
                            // like a value below the section start.
                            double s1 = Double.valueOf(s);
                            double s0 = road.getStartStake();

                            isNormal = s1 >= s0;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (isNormal) {
                            startStake = s;
                            startKStake = ks;
                            et.setText(ks);
                        } else {
                            et.setText(startKStake);
                            Toast.makeText(ReportLocalActivity.this, "填写桩号不能小于路段起始桩号", Toast.LENGTH_SHORT).show();
                        }

                        // Compares the committed value with the value recorded at focus gain.
                        // Example: the field opens as "12.5", the user types "13", and the blur
                        // accepts "13", which differs, so the bridge/tunnel selection is cleared
                        // and must be picked again.
                        if (null == lastStartStake || !lastStartStake.equals(startStake)) {
                            selectedBridge = null;
                            selectedTunnel = null;
                            locationText.setText("桩号变化，请重新选择");
                        }
                    }
                }
            }
        });

        {
            // Mirrors the start-stake setup using the "e" extra or the section's end stake.
            String s = extras.getString("e", null);

            if (null == s) {
                s = "" + road.getEndStake();
            }

            endStake = s;
            lastEndStake = s;

            int idx = s.indexOf(".");
            if (idx != -1) {
                s = s.substring(0, idx) + "+" + s.substring(idx + 1, s.length());
            } else {
                s += "+0";
            }

            if (!s.startsWith("K"))
                s = "K" + s;

            endKStake = s;

            endStakeEt.setText(s);
        }

        // Same flow as the start field, except that the accepted range is at or below the
        // section's end stake.
        endStakeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                String s = et.getText().toString();

                if (TextUtils.isEmpty(s) || "0".equals(s) || s.startsWith(".") || s.endsWith(".")) {
                    et.setText("");
                    endStake = "";
                    endKStake = "";
                } else {
                    if (s.startsWith("K"))
                        s = s.substring(1);

                    if (hasFocus) {
                        int idx = s.indexOf("+");
                        if (idx != -1) {
                            s = s.substring(0, idx) + "." + s.substring(idx + 1, s.length());
                        } else {
                            s += ".0";
                        }

                        et.setText(s);
                        lastEndStake = s;
                    } else {
                        String ks;
                        int idx = s.indexOf(".");
                        if (idx != -1) {
                            ks = s.substring(0, idx) + "+" + s.substring(idx + 1, s.length());
                        } else {
                            ks = s + "+0";
                        }

                        if (!ks.startsWith("K"))
                            ks = "K" + ks;

                        boolean isNormal = false;

                        try {
                            double s1 = Double.valueOf(s);
                            double s0 = road.getEndStake();

                            isNormal = s1 <= s0;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (isNormal) {
                            endStake = s;
                            endKStake = ks;

                            et.setText(ks);
                        } else {
                            et.setText(endKStake);
                            Toast.makeText(ReportLocalActivity.this, "填写桩号不能大于路段结束桩号", Toast.LENGTH_SHORT).show();
                        }

                        // A changed end stake also invalidates the bridge/tunnel choice, because
                        // the query that produced it used the old range.
                        if (null == lastEndStake || !lastEndStake.equals(endStake)) {
                            selectedBridge = null;
                            selectedTunnel = null;
                            locationText.setText("桩号变化，请重新选择");
                        }
                    }
                }
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusEt.requestFocus();
                InputMethodManager manager = ((InputMethodManager) ReportLocalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(ReportLocalActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                // roadNameText can hold the prompt text, so roadCode is what actually requires a
                // lane choice.
                if (TextUtils.isEmpty(startStake) || TextUtils.isEmpty(endStake)
                        || TextUtils.isEmpty(roadCode)
                        || TextUtils.isEmpty(roadNameText.getText().toString())) {
                    Toast.makeText(ReportLocalActivity.this, "请填写完整信息后再提交！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A parse failure leaves -1 in place. Example: start "abc" leaves both values at
                // -1, and the check below rejects the equal pair.
                double start = -1;
                double end = -1;
                try {
                    start = Double.valueOf(startStake);
                    end = Double.valueOf(endStake);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Rejects equal stakes as well as a reversed range. Example: start 12.5 and end
                // 12.5 show the toast.
                if (end <= start) {
                    Toast.makeText(ReportLocalActivity.this, "起始桩号不应大于结束桩号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Keys match what onCreate reads back. "ks", "ke" and "cd" are written here but
                // not read by onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("s", startStake);
                bundle.putString("ks", startKStake);
                bundle.putString("e", endStake);
                bundle.putString("ke", endKStake);
                bundle.putString("roadCode", roadCode);
                bundle.putString("roadName", roadName);
                bundle.putString("dire", direction);
                bundle.putString("dires", directionName);
                bundle.putBoolean("direty", directionMode);
                bundle.putString("cd", roadNameText.getText().toString());

                bundle.putSerializable("bridge", selectedBridge);
                bundle.putSerializable("tunnel", selectedTunnel);

                // putExtras merges this bundle into the launching intent's extras, so the result
                // still carries "section" alongside the new values.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });

        // Starting on the focus target keeps both stake fields unfocused, so they first appear in
        // the K form.
        focusEt.requestFocus();
    }
}
