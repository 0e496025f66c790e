/*
 * Collects a road disease report through rows that open pickers and through text fields, then
 * submits it to the server or hands it back to the calling screen. Each picker opens a bottom
 * dialog whose adapter writes the chosen value into shared activity fields (taskArea, parRoad,
 * rampType, directionMap, laneCodes, tunnel, bridge and the code maps) and then dismisses the
 * dialog. Choosing a broader value, such as an area or a section, clears the narrower ones that
 * depend on it. Road sections, tunnels and bridges are fetched with AsyncTasks before their
 * pickers appear. In edit mode only the photos are uploaded and the assembled record goes back
 * through setResult; otherwise the form is posted with its photos, and the second button follows a
 * successful post with a call that submits the saved record by its returned code.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLMatTBaseParRoadForm;
import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds on LoginActivity2: loginForm, loginProgress and showProgress2 are used here but not
 * declared here, so every progress display depends on onCreate assigning those two views before
 * any request starts.
 */
public class DLYHGLDiseReportActivity extends LoginActivity2 {

    /**
     * Checked by hasPermissions before the camera is launched on API 23 and later; they are
     * requested with request code 1, which onRequestPermissionsResult matches in order to start
     * the capture once they are granted.
     */
    private static final String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    /**
     * Recomputed each time the photo source sheet opens: a file URI under external storage when
     * that storage is mounted, otherwise null. A null value stops the camera branch with a toast,
     * and startCrop passes this value as the crop output location.
     */
    private Uri photoUri;

    /**
     * Shows the report time as "yyyy-MM-dd HH:mm", either the default set in onCreate or the
     * result of the chained date and time pickers; both submit paths append ":00" to this text.
     */
    private TextView timeText;

    /**
     * Shows the committed section name and position type joined by a space, or the placeholder
     * prompt after the task area changes.
     */
    private TextView roadText;

    /**
     * Shows the checked lane names joined by commas, a fixed text when direction code "4" is
     * chosen, or the placeholder prompt.
     */
    private TextView laneText;

    /**
     * Labels for the task area, tunnel and bridge rows; the tunnel and bridge labels fall back to
     * the placeholder whenever the area or section changes, and to a no-tunnel or no-bridge text
     * when a lookup returns an empty list.
     */
    private TextView taskAreaText,tunnelText,bridgeText;

    /**
     * The photo-add button, taken as child 0 of imageContainer in onCreate; refreshImageSlots
     * removes it once the photo limit is reached and inserts it again after a photo is deleted.
     */
    private View addImageView;

    /**
     * Free-text inputs; description and suggestion must be non-empty before any submit, while the
     * elaboration text is sent as it stands, even when empty.
     */
    private EditText elaborationEdit, descriptionEdit, suggestionEdit;

    /**
     * Areas of the logged-in user, loaded only outside edit mode; onCreate finishes the screen if
     * this is null or empty, so TaskAreaAdapter can index it without checks. It stays null in edit
     * mode.
     */
    private List<MatTBaseTaskAreaForm> taskAreas;

    /**
     * Currently selected task area; its code is sent as taskAreaCode to the section and tunnel
     * lookups and as matTaskArea on submit.
     */
    private MatTBaseTaskAreaForm taskArea;

    /**
     * Committed road section. It is set only when a position type is picked in RampAdapter, never
     * on the section tap itself, so it and rampType change together.
     */
    private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm parRoad;

    /**
     * The most recently opened picker dialog; every picker reassigns it, while each adapter keeps
     * its own reference, so a dismiss from an adapter closes the dialog that adapter was shown in.
     */
    private Dialog dialog;

    /**
     * Row holding the photo thumbnails, the add button and the counter view; children tagged "img"
     * are read as photos at submit time, and countImages counts "add"-tagged children apart from
     * all others.
     */
    private LinearLayout imageContainer;

    /**
     * Counter text inside the second child of imageContainer, written as count + "/4" by
     * refreshImageSlots.
     */
    private TextView imageCountText;
    
    /**
     * Stake inputs; their texts are cleared on every area or section change, so the hint (the
     * section's stake range, or 0.0) is only guidance and a submit still needs typed values.
     */
    private EditText startStakeEdit, endStakeEdit;

    /**
     * Chosen position type as a name/code map from RampAdapter, with code "0", "1" or "2"; null
     * until both a section and a type are picked.
     */
    private Map<String, String> rampType;

    /**
     * Labels for the extra, cause, direction, source and first-type rows.
     */
    private TextView extraText,causeText, directionText,sourceText,firstTypeText;

    /**
     * Each selection is a map with "name" for display and "code" for submission; cause, source and
     * first type get defaults in onCreate, while direction starts null and has to be picked before
     * a submit.
     */
    private Map<String, String> directionMap,causeMap,sourceMap,firstTypeMap;

    /**
     * Chosen tunnel and bridge; both use the same form type and both send getTunnelCode, as
     * connTunnel and connBridge. Null means that key is left out of the submission.
     */
    private TunnelDic.HrBaseTunnelForm tunnel,bridge;

    /**
     * Comma-separated codes of the checked lanes, for example "1,3"; empty until the lane dialog's
     * OK button finds at least one checked item, and cleared whenever the direction, section or
     * area changes.
     */
    private String laneCodes;

    /**
     * The submission task in flight, if any; each submit path cancels it before starting a new
     * one, and onPostExecute sets it back to null.
     */
    private AsyncTask<String,String,Boolean> currentTask;

    /**
     * Task code from the "pid" extra, required unless the "independ" extra is true; when non-empty
     * it is sent as insTaskCode.
     */
    private String pid;

    /**
     * Set from the boolean "get" extra; it switches the area source, hides the second button and
     * makes updateReport return the record to the caller instead of posting it.
     */
    private boolean editMode;

    /**
     * Area passed in through the serializable "athat" extra in edit mode; onCreate finishes unless
     * it is present with a non-empty code, and it then becomes the fixed taskArea.
     */
    private MatTBaseTaskAreaForm editTaskArea;

    /**
     * Lists taskAreas in the shared picker dialog; a tap makes the item the current area and
     * resets every choice tied to the previous area.
     */
    private class TaskAreaAdapter extends RecyclerView.Adapter<TaskAreaAdapter.TaskAreaHolder> {

        private RecyclerView recycler;

        private Dialog dialog;

        public TaskAreaAdapter(RecyclerView recycler, Dialog dialog) {
            this.recycler = recycler;
            this.dialog = dialog;
        }

        /**
         * Every adapter here inflates the same row layout, which holds an icon view and a text
         * label; only LaneAdapter makes the icon visible.
         */
        @Override
        public TaskAreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new TaskAreaHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TaskAreaHolder holder, int position) {
            // Reads the activity's taskAreas list directly, so the rows show exactly the areas
            // loaded from the logged-in user.
            holder.getLabel().setText(taskAreas.get(position).getTaskAreaName());
        }

        @Override
        public int getItemCount() {
            return taskAreas.size();
        }

        private class TaskAreaHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public TaskAreaHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's position at tap time, which indexes
                        // the same list the row was bound from.
                        taskArea = taskAreas.get(getLayoutPosition());
                        taskAreaText.setText(taskArea.getTaskAreaName());
                        // Section, position type, stakes, lanes, tunnel and bridge all belong to
                        // the old area, so they are cleared and their labels set back to the
                        // placeholder; stake hints return to 0.0 because no section range applies
                        // yet. Direction, cause, source and first type are kept.
                        parRoad=null;
                        rampType=null;
                        roadText.setText("请选择");
                        startStakeEdit.setText("");
                        endStakeEdit.setText("");
                        startStakeEdit.setHint("0.0");
                        endStakeEdit.setHint("0.0");
                        laneCodes="";
                        laneText.setText("请选择");
                        tunnel=null;
                        tunnelText.setText("请选择");
                        bridge=null;
                        bridgeText.setText("请选择");

                        // The picker closes only after the state above is updated, so the form
                        // already shows the new area when the dialog disappears.
                        if (dialog != null){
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
    }

    /**
     * First stage of the section picker: shows the sections fetched by loadParRoads and, on a tap,
     * swaps the same RecyclerView over to RampAdapter for that section.
     */
    private class ParRoadAdapter extends RecyclerView.Adapter<ParRoadAdapter.ParRoadHolder> {

        private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> items = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public ParRoadAdapter(List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parRoads,
                              RecyclerView recycler, Dialog dialog) {
            this.items = parRoads;
            this.recycler = recycler;
            this.dialog = dialog;
        }

        @Override
        public ParRoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new ParRoadHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ParRoadHolder holder, int position) {
            holder.getLabel().setText(items.get(position).getParRoadName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ParRoadHolder extends RecyclerView.ViewHolder {

            private final TextView label;

            public ParRoadHolder(View itemView) {
                super(itemView);
                // A section tap records nothing in the activity; the section travels into
                // RampAdapter and is committed only when a position type is picked, so closing the
                // dialog at this stage leaves the earlier section and type in place.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 选中路段后在同一列表中继续选择位置类型
                        recycler.setAdapter(new RampAdapter(items.get(getLayoutPosition()),recycler, dialog));
                    }
                });
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }
    }

    /**
     * Second stage of the section picker, holding three fixed position types with codes "0", "1"
     * and "2", which are sent as diseRoadPosiType.
     */
    private class RampAdapter extends RecyclerView.Adapter<RampAdapter.RampHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm parRoad;

        private final RecyclerView recycler;

        private Dialog dialog;

        /**
         * Keeps the tapped section so the holder can commit it together with the type; the dialog
         * passed through is the one first opened for sections, so a pick here closes that same
         * dialog.
         */
        public RampAdapter(DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm parRoad, RecyclerView recycler, Dialog dialog) {
            this.parRoad = parRoad;
            this.dialog = dialog;
            this.recycler = recycler;

            // A new map per entry, since each list item has to be a distinct object for the tap
            // handler to hand back the right code.
            Map<String, String> map = new HashMap<>();

            map.put("name", "主线");
            map.put("code", "0");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "收费站");
            map.put("code", "1");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "收费口匝道");
            map.put("code", "2");

            items.add(map);
        }

        @Override
        public RampHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new RampHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RampHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class RampHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public RampHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Commits section and position type together, then rebuilds everything
                        // that depends on the section.
                        Map<String, String> rampItem = items.get(getLayoutPosition());
                        DLYHGLDiseReportActivity.this.parRoad=RampAdapter.this.parRoad;
                        rampType=rampItem;
                        // For example, a section named "S1" with the first type shows "S1", a
                        // space, and that type's label.
                        roadText.setText(parRoad.getParRoadName()+" "+rampType.get("name"));

                        startStakeEdit.setText("");
                        endStakeEdit.setText("");
                        // Stake texts are cleared and the hints show the section's start and end
                        // stakes, such as 12.5 and 30.0; a hint is not text, so the empty-field
                        // check on submit still fails until values are typed.
                        startStakeEdit.setHint(parRoad.getParRoadStartStake()+"");
                        endStakeEdit.setHint(parRoad.getParRoadEndStake()+"");
                        // Lanes, tunnel and bridge were chosen for the previous section, so they
                        // are reset; the direction is kept.
                        laneCodes="";
                        laneText.setText("请选择");
                        tunnel=null;
                        tunnelText.setText("请选择");
                        bridge=null;
                        bridgeText.setText("请选择");

                        if (dialog != null){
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
    }

    /**
     * Multi-select lane list. The check state lives in each item's "check" entry ("1" checked,
     * anything else unchecked), so the lane dialog's OK button reads the selection straight from
     * getItems.
     */
    private class LaneAdapter extends RecyclerView.Adapter<LaneAdapter.LaneHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        /**
         * Set to "0" or "1" from the first checked lane's name and cleared when the last lane is
         * unchecked; while it is non-empty, further checks leave it unchanged.
         */
        private String selectedDirection = "";

        /**
         * Label paired with selectedDirection, set and cleared at the same points.
         */
        private String selectedLabel = "";

        public LaneAdapter(List<Map<String, String>> roadLane) {
            this.items = roadLane;
        }

        @Override
        public LaneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new LaneHolder(itemView);
        }

        /**
         * Returns the same list the adapter mutates, so callers see the current check state.
         */
        public List<Map<String, String>> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(LaneHolder holder, int position) {
            // Items built by the lane row start without a "check" key, which falls into the
            // unchecked branch.
            if (!"1".equals(items.get(position).get("check"))) {
                holder.getIconView().setBackgroundResource(R.drawable.hisense_check_uncheck);
            } else {
                holder.getIconView().setBackgroundResource(R.drawable.hisense_check_checked);
            }
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class LaneHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public LaneHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the tapped item and updates its icon directly, without a rebind
                        // of the row.
                        Map<String, String> item = items.get(getLayoutPosition());
                        if ("1".equals(item.get("check"))) {
                            item.put("check", "0");
                            iconView.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            // After an uncheck, scans all items; only when none is left checked is
                            // the recorded direction cleared, so unchecking one of two checked
                            // lanes keeps it.
                            boolean hasChecked = false;
                            for (Map<String, String> i : items) {
                                if ("1".equals(i.get("check"))) {
                                    hasChecked = true;
                                    break;
                                }
                            }

                            if (hasChecked) {
                                return;
                            }

                            selectedDirection = "";
                            selectedLabel = "";
                        } else {
                            // With a direction already recorded, a further check only marks the
                            // item and its icon.
                            if (!TextUtils.isEmpty(selectedDirection)) {
                                item.get("name").startsWith("上行");

                                item.put("check", "1");
                                iconView.setBackgroundResource(R.drawable.hisense_check_checked);
                                return;
                            }

                            // On the first check, a name starting with the same prefix as the "上行"
                            // label sets direction "0", and any other name sets "1"; for example,
                            // a first lane whose name lacks that prefix gives "1".
                            item.put("check", "1");
                            iconView.setBackgroundResource(R.drawable.hisense_check_checked);
                            if (item.get("name").startsWith("上行")) {
                                selectedDirection = "0";
                                selectedLabel = "上行";
                            } else {
                                selectedDirection = "1";
                                selectedLabel = "下行";
                            }
                        }
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                // This adapter makes the icon visible because it serves as the checkbox; the other
                // adapters leave it as the layout defines.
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
    }

    /**
     * Fixed direction choices with codes "1" to "4"; code "4" is the one for which no lane is
     * required on submit.
     */
    private class DirectionAdapter extends RecyclerView.Adapter<DirectionAdapter.DirectionHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public DirectionAdapter(RecyclerView recycler, Dialog dialog) {
            this.recycler = recycler;
            this.dialog = dialog;

            Map<String, String> map;

            map = new HashMap<>();

            map.put("name", "上行");
            map.put("code", "1");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "下行");
            map.put("code", "2");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "双向");
            map.put("code", "3");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "中分带");
            map.put("code", "4");

            items.add(map);
        }

        @Override
        public DirectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new DirectionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DirectionHolder holder, int position) {
            Map<String, String> map = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class DirectionHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public DirectionHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped map as directionMap and clears laneCodes, because the
                        // lane list is built from the direction code.
                        Map<String, String> map = items.get(getLayoutPosition());
                        String name = map.get("name");
                        String code=map.get("code");
                        directionMap=map;
                        directionText.setText(name);
                        laneCodes="";
                        // Code "4" disables the lane row and shows a fixed label in place of a
                        // lane list, and both submit paths then skip the lane check. Any other
                        // code enables the row again and resets the label, so switching from "4"
                        // to "1" needs a new lane pick.
                        if("4".equals(code)){
                            findViewById(R.id.f3).setEnabled(false);
                            laneText.setText("无");
                        }else{
                            findViewById(R.id.f3).setEnabled(true);
                            laneText.setText("请选择");
                        }
                        if (dialog != null){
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
    }

    /**
     * Lists the tunnels returned by loadTunnels; a tap stores the tunnel and shows its name.
     */
    private class TunnelAdapter extends RecyclerView.Adapter<TunnelAdapter.TunnelHolder> {

        private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public TunnelAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels,RecyclerView recycler, Dialog dialog) {
            this.tunnels = tunnels;
            this.recycler = recycler;
            this.dialog = dialog;
        }

        @Override
        public TunnelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new TunnelHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TunnelHolder holder, int position) {
            holder.getLabel().setText(tunnels.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return tunnels.size();
        }

        private class TunnelHolder extends RecyclerView.ViewHolder {

            private final TextView label;

            public TunnelHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tunnel=tunnels.get(getLayoutPosition());
                        // Appending "" turns a null name into the text "null" rather than passing
                        // null to setText.
                        tunnelText.setText(tunnel.getTunnelName() + "");
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }
    }

    /**
     * Lists the bridges returned by loadBridges; bridges share the tunnel form type, so the label
     * and code come from getTunnelName and getTunnelCode.
     */
    private class BridgeAdapter extends RecyclerView.Adapter<BridgeAdapter.BridgeHolder> {

        private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public BridgeAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels,RecyclerView recycler, Dialog dialog) {
            this.tunnels = tunnels;
            this.recycler = recycler;
            this.dialog = dialog;
        }

        @Override
        public BridgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new BridgeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BridgeHolder holder, int position) {
            holder.getLabel().setText(tunnels.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return tunnels.size();
        }

        private class BridgeHolder extends RecyclerView.ViewHolder {

            private final TextView label;

            public BridgeHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bridge=tunnels.get(getLayoutPosition());
                        bridgeText.setText(bridge.getTunnelName() + "");
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                label = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return label;
            }
        }
    }

    /**
     * Two fixed damage causes, code "2" listed before code "1"; onCreate preselects code "2" with
     * a label taken from AppUtils.getDamageCause, which this list does not use for its own labels.
     */
    private class CauseAdapter extends RecyclerView.Adapter<CauseAdapter.CauseHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public CauseAdapter(RecyclerView recycler, Dialog dialog) {
            this.recycler = recycler;
            this.dialog = dialog;

            Map<String, String> map;

            map = new HashMap<>();

            map.put("name", "人为事故");
            map.put("code", "2");

            items.add(map);

            map = new HashMap<>();

            map.put("name", "自然损坏");
            map.put("code", "1");

            items.add(map);
        }

        @Override
        public CauseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new CauseHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CauseHolder holder, int position) {
            Map<String, String> map = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class CauseHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public CauseHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped map replaces causeMap whole; its code is sent as diseCauses.
                        Map<String, String> map = items.get(getLayoutPosition());
                        String name = map.get("name");
                        causeMap=map;
                        causeText.setText(name + "");
                        if (dialog != null){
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
    }

    /**
     * Six source choices, codes "1" to "6", each labelled through AppUtils.getManagerUnitType with
     * its own code.
     */
    private class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public SourceAdapter(RecyclerView recycler, Dialog dialog) {
            this.recycler = recycler;
            this.dialog = dialog;

            Map<String, String> map;

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("1"));
            map.put("code", "1");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("2"));
            map.put("code", "2");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("3"));
            map.put("code", "3");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("4"));
            map.put("code", "4");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("5"));
            map.put("code", "5");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getManagerUnitType("6"));
            map.put("code", "6");

            items.add(map);
        }

        @Override
        public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new SourceHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SourceHolder holder, int position) {
            Map<String, String> map = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class SourceHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public SourceHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped map replaces sourceMap; its code is sent as diseFrom.
                        Map<String, String> map = items.get(getLayoutPosition());
                        String name = map.get("name");
                        sourceMap=map;
                        sourceText.setText(name + "");
                        if (dialog != null){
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
    }

    /**
     * Six first-type choices, codes "0" to "5", each labelled through AppUtils.getRoadFacilityType
     * with its own code.
     */
    private class DiseaseTypeAdapter extends RecyclerView.Adapter<DiseaseTypeAdapter.DiseaseTypeHolder> {

        private List<Map<String, String>> items = new ArrayList<>();

        private RecyclerView recycler;

        private Dialog dialog;

        public DiseaseTypeAdapter(RecyclerView recycler, Dialog dialog) {
            this.recycler = recycler;
            this.dialog = dialog;

            Map<String, String> map;

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("0"));
            map.put("code", "0");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("1"));
            map.put("code", "1");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("2"));
            map.put("code", "2");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("3"));
            map.put("code", "3");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("4"));
            map.put("code", "4");

            items.add(map);

            map = new HashMap<>();

            map.put("name", AppUtils.getRoadFacilityType("5"));
            map.put("code", "5");

            items.add(map);
        }

        @Override
        public DiseaseTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new DiseaseTypeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DiseaseTypeHolder holder, int position) {
            Map<String, String> map = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class DiseaseTypeHolder extends RecyclerView.ViewHolder {

            private final View iconView;

            private final TextView label;

            public DiseaseTypeHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped map replaces firstTypeMap; its code is sent as diseFirstType.
                        Map<String, String> map = items.get(getLayoutPosition());
                        String name = map.get("name");
                        firstTypeMap=map;
                        firstTypeText.setText(name+"");
                        if (dialog != null){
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
    }

    /**
     * Routes image results by request code: 2 for a camera capture and for crop output from
     * startCrop, 3 and 4 for a URI that is passed on to cropping, and 8 for a gallery pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            // 结果码不等于取消时候
            switch (requestCode) {
                case 2:
                    Bitmap bitmap = null;
                    if (Activity.RESULT_OK == resultCode && data != null) {
                        try {
                            // Takes the "data" extra bitmap first. Only an exception, such as null
                            // extras or a value that is not a Bitmap, moves on to decoding the
                            // returned URI; an extra that is simply absent leaves bitmap null and
                            // adds nothing.
                            bitmap = (Bitmap) data.getExtras().get("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                ContentResolver cr = this.getContentResolver();
                                InputStream in = cr.openInputStream(data.getData());
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    // The stream is closed even when decoding throws.
                                    if (in != null) in.close();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        // When both attempts fail, no thumbnail is added.
                        if (bitmap != null) {
                            addImage(bitmap);
                        }
                    }
                    break;
                case 3:
                    if (Activity.RESULT_OK == resultCode) {
                        // Crops the file at photoUri; the cropped result comes back under code 2.
                        startCrop(photoUri);
                    }
                    break;
                case 4:
                    if (Activity.RESULT_OK == resultCode && data != null) {
                        Uri uri = data.getData();
                        // Crops the URI returned by the picker; the result again comes back under
                        // code 2.
                        startCrop(uri);
                    }
                    break;
                case 8:// 图库选择
                    // Decodes the picked content URI at full size and passes it to addImage; an
                    // exception while opening or decoding is logged and skips addImage.
                    if (Activity.RESULT_OK == resultCode && data != null) {
                        ContentResolver cr = this.getContentResolver();
                        try {
                            InputStream in = cr.openInputStream(data.getData());
                            Bitmap b;
                            try {
                                b = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) in.close();
                            }
                            addImage(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        // The base class still receives every result, including cancelled ones and unknown codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates the launch extras first and finishes early when they are missing, then binds
     * views, sets defaults and wires one click listener per form row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_report);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar back arrow with an empty title; its click is routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These inherited fields have to be set before any showProgress2 call made by the loaders
        // and submit tasks.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        editMode = getIntent().getBooleanExtra("get", false);

        if (!editMode) {
            // The area list comes from the logged-in user; an empty one ends the screen before any
            // view is bound.
            taskAreas = App.getLoginUser().getData().getBaseUserForm().getAreaList();

            if (taskAreas == null || taskAreas.isEmpty()) {
                Toast.makeText(this, "未找到当前用户工区信息，请联系管理员！", Toast.LENGTH_SHORT).show();

                finish();

                return;
            }

            // Reports tied to a task need its code; the "independ" extra skips that requirement
            // and leaves pid null.
            if (!getIntent().getBooleanExtra("independ", false)) {
                pid = getIntent().getStringExtra("pid");

                if (TextUtils.isEmpty(pid)) {
                    Toast.makeText(this, "未找到任务信息！", Toast.LENGTH_SHORT).show();

                    finish();

                    return;
                }
            }
        } else {
            // A failed read is only logged; the null check below then ends the screen.
            try {
                editTaskArea = (MatTBaseTaskAreaForm) getIntent().getSerializableExtra("athat");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (editTaskArea == null || TextUtils.isEmpty(editTaskArea.getTaskAreaCode())) {
                Toast.makeText(this, "未找到工区信息！", Toast.LENGTH_SHORT).show();

                finish();

                return;
            }
        }

        // Bound after the early exits, so a finished screen never touches these views.
        timeText = (TextView) findViewById(R.id.tv);
        roadText = (TextView) findViewById(R.id.tv2);
        laneText = (TextView) findViewById(R.id.tv3);
        extraText = (TextView) findViewById(R.id.tv4);
        causeText = (TextView) findViewById(R.id.tv5);
        directionText = (TextView) findViewById(R.id.tv6);
        taskAreaText = (TextView) findViewById(R.id.tv7);
        tunnelText= (TextView) findViewById(R.id.tv9);
        bridgeText= (TextView) findViewById(R.id.tv10);
        sourceText= (TextView) findViewById(R.id.tv11);
        firstTypeText= (TextView) findViewById(R.id.tv12);

        elaborationEdit = (EditText) findViewById(R.id.editText);
        descriptionEdit = (EditText) findViewById(R.id.editText2);
        suggestionEdit = (EditText) findViewById(R.id.editText3);
        startStakeEdit = (EditText) findViewById(R.id.et1);
        endStakeEdit = (EditText) findViewById(R.id.et2);

        // Chains a date picker into a time picker and writes both into timeText; the current date
        // and time are the starting values.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                new DatePickerDialog(DLYHGLDiseReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // Kept per listener object, so each tap on the row starts with empty strings.
                    String _date = "";
                    String _time = "";
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // The empty check lets only the first date callback of this listener act
                        // and open the time picker; later callbacks are ignored.
                        if (TextUtils.isEmpty(_date)) {
                            try {
                                // The picker's month is zero-based, so it is incremented before
                                // padding; month index 0 becomes "01" and day 5 becomes "05".
                                i1++;
                                _date = i + "-" + (i1 < 10 ? ("0" + i1) : i1) + "-" + (i2 < 10 ? ("0" + i2) : i2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new TimePickerDialog(DLYHGLDiseReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                    if (TextUtils.isEmpty(_time)) {
                                        // Pads both parts and keeps a leading space; hour 9 and
                                        // minute 7 give " 09:07", so the label matches the
                                        // "yyyy-MM-dd HH:mm" default.
                                        _time = " " + (i < 10 ? ("0" + i) : i) + ":" + (i1 < 10 ? ("0" + i1) : i1);
                                        timeText.setText(_date + _time);
                                    }
                                }
                            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The report time defaults to now, in the same pattern the pickers produce.
        Date date = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String time = sdf.format(date);

        timeText.setText(time);

        if (!editMode) {
            // The first area is preselected; taskAreas is known to be non-empty at this point.
            taskArea = taskAreas.get(0);

            taskAreaText.setText(taskArea.getTaskAreaName() + "");

            // The area picker is wired only when there is more than one area; with one area, or in
            // edit mode, the row has no listener and the area stays fixed.
            if (taskAreas.size() > 1) {
                findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                        dialog.setContentView(R.layout.dialog_report_road);

                        dialog.setCanceledOnTouchOutside(true);

                        Window window = dialog.getWindow();

                        window.setGravity(Gravity.BOTTOM);

                        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                        rv.setAdapter(new TaskAreaAdapter(rv, dialog));

                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        dialog.show();
                    }
                });
            }
        } else {
            taskArea = editTaskArea;
            taskAreaText.setText(taskArea.getTaskAreaName() + "");
        }

        // Sections are fetched per area, so an area has to exist before loadParRoads runs.
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskArea == null){
                    Toast.makeText(DLYHGLDiseReportActivity.this, "请选择工区！", Toast.LENGTH_SHORT).show();
                }else{
                    loadParRoads();
                }
            }
        });

        // The direction list is fixed in DirectionAdapter, so it opens without a request.
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                        dialog.setContentView(R.layout.dialog_report_road);

                        dialog.setCanceledOnTouchOutside(true);

                        Window window = dialog.getWindow();

                        window.setGravity(Gravity.BOTTOM);

                        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                        rv.setAdapter(new DirectionAdapter(rv, dialog));

                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        dialog.show();


            }
        });

        // Lanes need both a section, for its lane strings, and a direction, which decides which of
        // those strings are read.
        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parRoad == null) {
                    Toast.makeText(DLYHGLDiseReportActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();

                    return;
                }

                if(directionMap!=null){
                List<Map<String, String>> items = new ArrayList<>();

                List<Map<String, String>> ups = new ArrayList<>();
                List<Map<String, String>> downs = new ArrayList<>();

                // Direction "1" reads up lanes, "2" down lanes, "3" both; any other code, such as
                // "4", gives an empty list. Each comma-separated token becomes an item with the
                // token as both name and code; for example, "1,2" yields two items.
                switch (directionMap.get("code")){
                    case "1":
                        // A lane string that throws on split, such as a null one, leaves that
                        // group empty; the dialog still opens.
                        try {
                            String[] lanes = parRoad.getRoadLaneUp().split(",");

                            for (String lane : lanes) {
                                Map<String, String> map = new HashMap<>();

                                map.put("name", lane + "");

                                map.put("code", lane + "");

                                ups.add(map);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case "2":
                        try {
                            String[] lanes = parRoad.getRoadLaneDown().split(",");

                            for (String lane : lanes) {
                                Map<String, String> map = new HashMap<>();

                                map.put("name", lane + "");

                                map.put("code", lane + "");

                                downs.add(map);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case "3":
                        try {
                            String[] lanes = parRoad.getRoadLaneUp().split(",");

                            for (String lane : lanes) {
                                Map<String, String> map = new HashMap<>();

                                map.put("name", lane + "");

                                map.put("code", lane + "");

                                ups.add(map);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            String[] lanes = parRoad.getRoadLaneDown().split(",");

                            for (String lane : lanes) {
                                Map<String, String> map = new HashMap<>();

                                map.put("name", lane + "");

                                map.put("code", lane + "");

                                downs.add(map);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    default:
                }

                // Up lanes are listed before down lanes.
                items.addAll(ups);

                items.addAll(downs);

                dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                dialog.setContentView(R.layout.dialog_report_road);

                dialog.setCanceledOnTouchOutside(true);

                Window window = dialog.getWindow();

                window.setGravity(Gravity.BOTTOM);

                final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                // Kept final so the OK listener reads the check state from this same adapter.
                final LaneAdapter adapter = new LaneAdapter(items);

                rv.setAdapter(adapter);

                dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);

                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Joins the names and codes of checked items, each followed by a comma,
                        // then drops the last comma; checking codes "1" and "3" gives "1,3".
                        String name = "";
                        String code = "";
                        for (Map<String, String> i : adapter.getItems()) {
                            if ("1".equals(i.get("check"))) {
                                name += (i.get("name") + ",") ;
                                code += (i.get("code") + ",");
                            }
                        }

                        if (name.length() > 0) {
                            name = name.substring(0, name.length() - 1);
                            code = code.substring(0, code.length() - 1);
                        }

                        // With nothing checked, the dialog stays open and the earlier laneCodes
                        // and label remain.
                        if (!TextUtils.isEmpty(name)) {
                            laneCodes=code;
                            laneText.setText(name);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);

                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog without touching laneCodes.
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Puts the placeholder back if the label was left empty when the dialog
                        // closes.
                        if (TextUtils.isEmpty(laneText.getText())) {
                            laneText.setText("请选择");
                        }
                    }
                });

                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.show();
                }else{
                    Toast.makeText(DLYHGLDiseReportActivity.this, "请选择方向！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tunnel and bridge lookups use the section code and the typed stakes, so a section has to
        // be chosen; the stakes are sent as typed, even when empty.
        findViewById(R.id.f9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parRoad == null) {
                    Toast.makeText(DLYHGLDiseReportActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();

                    return;
                }

                loadTunnels();
            }
        });

        findViewById(R.id.f10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parRoad == null) {
                    Toast.makeText(DLYHGLDiseReportActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();

                    return;
                }

                loadBridges();
            }
        });

        // Preselects cause code "2" so the form can be submitted without opening the cause picker.
        findViewById(R.id.f5).setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();

        map.put("name", AppUtils.getDamageCause("2"));
        map.put("code", "2");
        causeMap=map;
        causeText.setText(causeMap.get("name"));
        findViewById(R.id.f5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                dialog.setContentView(R.layout.dialog_report_road);

                dialog.setCanceledOnTouchOutside(true);

                Window window = dialog.getWindow();

                window.setGravity(Gravity.BOTTOM);

                final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                rv.setAdapter(new CauseAdapter(rv, dialog));

                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.show();
            }
        });
        map = new HashMap<>();
        // The default source depends on the user's third-user flag: "1" selects code "1", anything
        // else code "2".
        if("1".equals(App.getLoginUser().getData().getBaseUserForm().getThirdUser())){
        map.put("name", AppUtils.getManagerUnitType("1"));
        map.put("code", "1");}else{
            map.put("name", AppUtils.getManagerUnitType("2"));
            map.put("code", "2");
        }
        sourceMap=map;
        sourceText.setText(sourceMap.get("name"));

        findViewById(R.id.f11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                dialog.setContentView(R.layout.dialog_report_road);

                dialog.setCanceledOnTouchOutside(true);

                Window window = dialog.getWindow();

                window.setGravity(Gravity.BOTTOM);

                final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                rv.setAdapter(new SourceAdapter(rv, dialog));

                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.show();
            }
        });
        // Preselects first type code "1".
        map = new HashMap<>();
        map.put("name", AppUtils.getRoadFacilityType("1"));
        map.put("code", "1");
        firstTypeMap=map;
        firstTypeText.setText(firstTypeMap.get("name"));
        findViewById(R.id.f12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                dialog.setContentView(R.layout.dialog_report_road);

                dialog.setCanceledOnTouchOutside(true);

                Window window = dialog.getWindow();

                window.setGravity(Gravity.BOTTOM);

                final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                rv.setAdapter(new DiseaseTypeAdapter(rv, dialog));

                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.show();
            }
        });

        findViewById(R.id.pic_line).setVisibility(View.VISIBLE);

        findViewById(R.id.pic_view).setVisibility(View.VISIBLE);

        imageContainer = (LinearLayout) findViewById(R.id.ll);

        // Relies on the order of the photo row in the layout: child 0 is the add button and child
        // 1 holds the counter text.
        addImageView = imageContainer.getChildAt(0);

        addImageView.setOnClickListener(imageSourceListener);

        imageCountText = (TextView) imageContainer.getChildAt(1).findViewById(R.id.tv);

        // Both modes use this button; updateReport either returns the record (edit mode) or posts
        // it.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateReport();
            }
        });

        // The second button exists only outside edit mode and runs saveReport, which posts the
        // form and then submits it by its code.
        if (!editMode) {
            findViewById(R.id.button2).setVisibility(View.VISIBLE);

            findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveReport();
                }
            });
        }
    }

    /**
     * Adds one photo thumbnail unless four children without the "add" tag are already present.
     */
    private void addImage(final Bitmap bitmap) {
        int[] counts = countImages();

        if (counts[0] >= 4) {
            return;
        }

        // Inflated with the container as parent only for its layout parameters; it is attached by
        // addView below.
        final View imageView = getLayoutInflater().inflate(R.layout.activity_report_img, imageContainer, false);

        ((ImageView) imageView.findViewById(R.id.iv)).setImageBitmap(bitmap);

        // Deleting removes this thumbnail and lets refreshImageSlots bring back the add button and
        // update the counter.
        imageView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageContainer.removeView(imageView);

                refreshImageSlots();
            }
        });

        // Inserted at index counts[0], the count of children without the "add" tag taken before
        // insertion.
        imageContainer.addView(imageView, counts[0]);

        refreshImageSlots();
    }

    /**
     * Asks a crop activity for a 1200 by 1200 square, with return-data false so the image is not
     * passed back as an extra; the result arrives under request code 2.
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");

        intent.putExtra("output", photoUri); // 输出路径
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1200);
        intent.putExtra("aspectY", 1200);
        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 1200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, 2);
    }

    /**
     * Opens the photo source sheet: a gallery pick under code 8, or a camera capture under code 2
     * after a permission check.
     */
    private View.OnClickListener imageSourceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // photoUri is set before the sheet shows, so the camera branch and startCrop see this
            // value.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                photoUri = Uri.parse("file://"
                        + Environment.getExternalStorageDirectory()
                        + "/tmpavatar");
            } else {
                photoUri = null;
            }

            final Dialog dialog = new Dialog(DLYHGLDiseReportActivity.this,
                    R.style.dialog_editnickname);
            dialog.setContentView(R.layout.activity_usercenter_editavatar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The sheet spans the screen width and is 220 dp high, converted to pixels for the
            // window.
            lp.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            lp.height= (int)AppUtils.dipToPx(DLYHGLDiseReportActivity.this,220);
            window.setAttributes(lp);
            // This button only closes the sheet.
            dialog.findViewById(R.id.btnLogout).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            LinearLayout mSelectImage = (LinearLayout) dialog
                    .findViewById(R.id.ll_content);
            LinearLayout mSelectCapture = (LinearLayout) dialog
                    .findViewById(R.id.ll_capture);
            mSelectImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // setAction replaces ACTION_PICK, so the intent sent is ACTION_GET_CONTENT
                        // for any image type; a missing handler is caught and reported with a
                        // toast.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*"); // 查看类型
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        Toast.makeText(DLYHGLDiseReportActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            mSelectCapture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Without both permissions, the sheet closes and the request goes out with
                    // code 1; onRequestPermissionsResult then launches the camera if all are
                    // granted.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!hasPermissions()){//Android6.0
                        dialog.dismiss();
                        requestPermissions(permissions,1);//动态申请
                        return;
                    }
                    if (photoUri == null){
                        Toast.makeText(DLYHGLDiseReportActivity.this,"SD卡未正确设置或没有读写权限！",Toast.LENGTH_LONG).show();
                    }else {
                        // No output extra is given, so the capture returns a bitmap in the "data"
                        // extra, which the code 2 branch reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 2);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    // [0]: 图片数量, [1]: 添加按钮数量
    private int[] countImages() {
        // Walks all children; any child whose tag is not "add", including one with no tag, counts
        // in [0].
        int[] counts = new int[2];

        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View view = imageContainer.getChildAt(i);

            if (!"add".equals(view.getTag())) {
                counts[0]++;
            } else {
                counts[1]++;
            }
        }

        return counts;
    }

    private void refreshImageSlots() {
        int[] counts = countImages();

        // At four or more, the add button is removed; otherwise it is inserted before the last
        // child only when fewer than two "add"-tagged children are present. The counter then
        // shows, for example, "3/4" when counts[0] is 3.
        if (counts[0] >= 4) {
            imageContainer.removeView(addImageView);
        } else if (counts[1] < 2) {
            int index = imageContainer.getChildCount() - 1;

            imageContainer.addView(addImageView, index);
        }

        imageCountText.setText(counts[0] + "/4");
    }

    /**
     * Fetches the sections of taskArea and opens the two-stage section picker with them; a failure
     * shows the server message or a generic toast.
     */
    private void loadParRoads() {
        showProgress2(true);

        new AsyncTask<String, String, Boolean>() {
            // Filled on the worker thread and read in onPostExecute, which runs after
            // doInBackground returns.
            List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parRoads;

            @Override
            protected Boolean doInBackground(String... args) {
                return request(args);
            }

            protected Boolean request(String... args) {
                boolean rs = false;

                List<NameValuePair> nvs = new ArrayList<>();
                nvs.add(new BasicNameValuePair("taskAreaCode", taskArea.getTaskAreaCode() + ""));

                // Posts with a 30000 ms timeout; result[1] holds the response body once
                // HttpUtil.isOk accepts the result.
                String[] result = HttpUtil.post(ApiUrls.userRoadSectionsUrl, nvs, 30000);

                if (HttpUtil.isOk(result)) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>() {
                    }.getType();

                    try {
                        DLYHGLMatTBaseParRoadForm json = gson.fromJson(result[1], type);
                        if (json != null) {
                            // Code 1000 marks success; any other code stores the server message
                            // for the toast below, and a parse error leaves rs false with no
                            // message, which gives the generic text.
                            if (1000 == json.getCode()) {
                                parRoads = json.getData().getParRoadList();

                                rs = true;
                            } else {
                                App.setErrorMessage(json.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return rs;
            }

            @Override
            protected void onPostExecute(final Boolean rs) {
                super.onPostExecute(rs);

                if (rs) {
                    try {
                        dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                        dialog.setContentView(R.layout.dialog_report_road);

                        dialog.setCanceledOnTouchOutside(true);

                        Window window = dialog.getWindow();

                        window.setGravity(Gravity.BOTTOM);

                        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                        // Seeds the dialog with the section list; RampAdapter later replaces it in
                        // the same RecyclerView.
                        rv.setAdapter(new ParRoadAdapter(parRoads, rv, dialog));

                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        if (dialog != null) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                // Clears the shared error so a later request does not show this message.
                App.setErrorMessage("");

                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches tunnels near the chosen section and stake range, then either shows them in a picker
     * or marks that the section has none.
     */
    private void loadTunnels() {
        showProgress2(true);

        new AsyncTask<String, String, Boolean>() {
            List<TunnelDic.HrBaseTunnelForm> tunnelList;

            @Override
            protected Boolean doInBackground(String... args) {
                return request(args);
            }

            protected Boolean request(String... args) {
                boolean rs = false;

                List<NameValuePair> nvs = new ArrayList<>();
                // Stakes go as typed, so empty stakes are sent as empty strings.
                nvs.add(new BasicNameValuePair("taskAreaCode", taskArea.getTaskAreaCode() + ""));
                nvs.add(new BasicNameValuePair("parRoadCode", parRoad.getParRoadCode() + ""));
                nvs.add(new BasicNameValuePair("startStake", startStakeEdit.getText() + ""));
                nvs.add(new BasicNameValuePair("endStake", endStakeEdit.getText() + ""));

                String[] result = HttpUtil.post(ApiUrls.tunnelAroundUrl, nvs, 30000);

                if (HttpUtil.isOk(result)) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();

                    try {
                        TunnelDic json = gson.fromJson(result[1], type);
                        if (json != null) {
                            if (1000 == json.getCode()) {
                                tunnelList = json.getData().getTunnelList();

                                rs = true;
                            } else {
                                App.setErrorMessage(json.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return rs;
            }

            @Override
            protected void onPostExecute(final Boolean rs) {
                super.onPostExecute(rs);

                if (rs) {
                    // A successful but empty list clears any earlier tunnel and shows the
                    // no-tunnel label, so no connTunnel is sent.
                    if(tunnelList!=null&&!tunnelList.isEmpty()){
                        dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                        dialog.setContentView(R.layout.dialog_report_road);

                        dialog.setCanceledOnTouchOutside(true);

                        Window window = dialog.getWindow();

                        window.setGravity(Gravity.BOTTOM);

                        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                        rv.setAdapter(new TunnelAdapter(tunnelList, rv, dialog));

                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        if (dialog != null) {
                            dialog.show();
                        }
                    }else{
                        tunnel=null;
                        tunnelText.setText("该路段无隧道");
                    }
                } else {
                    Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                App.setErrorMessage("");

                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Follows the loadTunnels flow against the bridge endpoint, without the task area code; the
     * response is parsed as the same TunnelDic type.
     */
    private void loadBridges() {
        showProgress2(true);

        new AsyncTask<String, String, Boolean>() {
            List<TunnelDic.HrBaseTunnelForm> tunnelList;

            @Override
            protected Boolean doInBackground(String... args) {
                return request(args);
            }

            protected Boolean request(String... args) {
                boolean rs = false;

                List<NameValuePair> nvs = new ArrayList<>();
                nvs.add(new BasicNameValuePair("parRoadCode", parRoad.getParRoadCode() + ""));
                nvs.add(new BasicNameValuePair("startStake", startStakeEdit.getText() + ""));
                nvs.add(new BasicNameValuePair("endStake", endStakeEdit.getText() + ""));

                String[] result = HttpUtil.post(ApiUrls.bridgeAroundUrl, nvs, 30000);

                if (HttpUtil.isOk(result)) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();

                    try {
                        TunnelDic json = gson.fromJson(result[1], type);
                        if (json != null) {
                            if (1000 == json.getCode()) {
                                tunnelList = json.getData().getTunnelList();

                                rs = true;
                            } else {
                                App.setErrorMessage(json.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return rs;
            }

            @Override
            protected void onPostExecute(final Boolean rs) {
                super.onPostExecute(rs);

                if (rs) {
                    if(tunnelList!=null&&!tunnelList.isEmpty()){
                        dialog = new Dialog(DLYHGLDiseReportActivity.this, R.style.dialog_editnickname);

                        dialog.setContentView(R.layout.dialog_report_road);

                        dialog.setCanceledOnTouchOutside(true);

                        Window window = dialog.getWindow();

                        window.setGravity(Gravity.BOTTOM);

                        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);

                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLDiseReportActivity.this));

                        rv.setAdapter(new BridgeAdapter(tunnelList, rv, dialog));

                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        if (dialog != null) {
                            dialog.show();
                        }
                    }else{
                        // An empty list clears any earlier bridge and shows the no-bridge label.
                        bridge=null;
                        bridgeText.setText("该路段无桥梁");
                    }
                } else {
                    Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                App.setErrorMessage("");

                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks that every required field is set, snapshots the form and photos, and then either
     * returns the record to the caller (edit mode) or posts it with its photos to reportEventUrl.
     */
    private void updateReport() {
        if (TextUtils.isEmpty(timeText.getText().toString()) ||
                taskArea == null ||
                parRoad == null ||
                rampType==null||
                TextUtils.isEmpty(startStakeEdit.getText().toString()) ||
                TextUtils.isEmpty(endStakeEdit.getText().toString())||
                directionMap==null||
                causeMap==null||
                TextUtils.isEmpty(descriptionEdit.getText().toString())||
                TextUtils.isEmpty(suggestionEdit.getText().toString())||
                sourceMap==null||
                firstTypeMap==null
                ) {
            Toast.makeText(DLYHGLDiseReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
        }else if(!"4".equals(directionMap.get("code"))&&TextUtils.isEmpty(laneCodes)){
            // Reached when the lane list is empty for a direction other than code "4"; every other
            // direction needs at least one lane.
            Toast.makeText(DLYHGLDiseReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
        } else {
            // Only one submission runs at a time; starting this one cancels any earlier task.
            if(currentTask!=null){
                currentTask.cancel(true);
            }

            showProgress2(true);

            // Texts are read here on the UI thread, so the worker and onPostExecute use these
            // snapshots rather than the views.
            final String time = timeText.getText().toString();
            final String startStake = startStakeEdit.getText().toString();
            final String endStake = endStakeEdit.getText().toString();
            final String elaborationDescription = elaborationEdit.getText().toString();
            final String description = descriptionEdit.getText().toString();
            final String suggestion = suggestionEdit.getText().toString();

            final Map<String, Bitmap> images = new HashMap<>();

            // Collects bitmaps from children tagged "img", keyed by the hash of each view's
            // toString text.
            for (int i = 0, l = imageContainer.getChildCount(); i < l; i++) {
                View view = imageContainer.getChildAt(i);

                if ("img".equals(view.getTag())) {
                    Bitmap bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv)).getDrawable()).getBitmap();

                    images.put("" + String.valueOf(view.toString().hashCode()), bitmap);
                }
            }

            if(editMode){
                currentTask= new AsyncTask<String, String, Boolean>() {
                    // Server-side names of uploaded photos; stays null when there are no photos or
                    // the upload fails.
                    List<String> picList;

                    @Override
                    protected Boolean doInBackground(String... args) {
                        return request(args);
                    }

                    protected Boolean request(String... args) {
                        // Starts true so a report without photos goes straight to building the
                        // record.
                        boolean rs = true;

                        if (!images.isEmpty()) {
                            Map<String, String> values = new HashMap<>();
                            values.put("userCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername());
                            // Uploads only the photos, with the username, to the temporary picture
                            // endpoint; the form fields are not sent in this request.
                            String result = AppUtils.uploadForm(ApiUrls.uploadTempPicUrl, values, images);

                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<User>() {}.getType();
                                try {
                                    User json = gson.fromJson(result, type);
                                    if (json != null) {
                                        // Code 1000 supplies the picture list; any other code, a
                                        // null parse, an exception or an empty response sets rs to
                                        // false.
                                        if (1000 == json.getCode()) {
                                            picList = json.getData().getPicList();
                                        } else {
                                            App.setErrorMessage(json.getMessage());

                                            rs = false;
                                        }
                                    } else {
                                        rs = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    rs = false;
                                }
                            } else {
                                rs = false;
                            }
                        }

                        return rs;
                    }

                    @Override
                    protected void onPostExecute(final Boolean rs) {
                        super.onPostExecute(rs);

                        // The record is built and returned whether or not the upload worked; on
                        // failure only the photo list is missing.
                        DLYHGLDiseDetail diseDetail=new DLYHGLDiseDetail();
                        DLYHGLDiseDetail.MatTDiseaseInfoForm d=diseDetail.new MatTDiseaseInfoForm();

                        d.setSysOrgComCode(App.getLoginUser().getData().getBaseUserForm().getSubCompanyId() + "");
                        d.setCreateUserCode(App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                        d.setDiseSubUser(App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                        // The report time gains seconds, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd
                        // HH:mm:00".
                        d.setDiseSubDate(time+":00");
                        d.setMatTaskArea("" + taskArea.getTaskAreaCode());
                        d.setDiseRoadPart(parRoad.getParRoadCode() + "");
                        d.setDiseRoadPosiType(rampType.get("code") + "");
                        try {
                            // Stakes are parsed as Double, so "12.5" becomes 12.5; text that does
                            // not parse leaves the stake unset and is only logged.
                            d.setDiseStartStake(Double.valueOf(startStake+""));
                            d.setDiseEndStake(Double.valueOf(endStake+""));
                        }catch(NumberFormatException nfe)
                        {
                            nfe.printStackTrace();
                        }
                        d.setDiseRoadDirec(directionMap.get("code") + "");
                        d.setDiseRoadLine(laneCodes+ "");
                        // Tunnel and bridge are optional; null leaves them unset on the record.
                        if(tunnel!=null){
                            d.setConnTunnel(tunnel.getTunnelCode());
                        }
                        if(bridge!=null){
                            d.setConnBridge(bridge.getTunnelCode());
                        }
                        d.setDiseCauses(causeMap.get("code"));
                        d.setDiseDecs(description);
                        d.setDiseElaDecs(elaborationDescription);
                        d.setDiseDispSuggestion(suggestion);
                        d.setDiseFrom(sourceMap.get("code") + "");
                        d.setDiseFirstType(firstTypeMap.get("code") + "");

                        if(picList!=null){
                            d.setUploadPicList(picList);
                        }

                        Intent volumeIntent = new Intent();

                        // The record goes back as the "data" extra with RESULT_OK, and the screen
                        // finishes before the failure toast shows.
                        volumeIntent.putExtra("data", d);
                        setResult(Activity.RESULT_OK, volumeIntent);
                        finish();

                        if (!rs) {
                            Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "图片保存异常！" : "图片保存异常！" + App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        App.setErrorMessage("");

                        // Clears the task reference and hides progress after the result is set.
                        currentTask=null;

                        showProgress2(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                return;
            }

            // Outside edit mode the form and photos go together in one upload to reportEventUrl.
            currentTask=new AsyncTask<String, String, Boolean>() {

                @Override
                protected Boolean doInBackground(String... args) {
                    return request(args);
                }

                protected Boolean request(String... args) {
                    boolean rs = false;

                    // Field keys match the setters used in edit mode; here the stakes are sent as
                    // text instead of numbers.
                    Map<String, String> values = new HashMap<>();
                    values.put("sysOrgComCode", App.getLoginUser().getData().getBaseUserForm().getSubCompanyId() + "");
                    values.put("createUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                    values.put("diseSubUser", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                    values.put("diseSubDate", time+":00");
                    values.put("matTaskArea", "" + taskArea.getTaskAreaCode());
                    values.put("diseRoadPart", parRoad.getParRoadCode() + "");
                    values.put("diseRoadPosiType", rampType.get("code") + "");
                    values.put("diseStartStake", startStake + "");
                    values.put("diseEndStake", endStake + "");
                    values.put("diseRoadDirec", directionMap.get("code") + "");
                    values.put("diseRoadLine", laneCodes + "");
                    if(tunnel!=null){
                        values.put("connTunnel", tunnel.getTunnelCode());
                    }
                    if(bridge!=null){
                        values.put("connBridge", bridge.getTunnelCode());
                    }
                    values.put("diseCauses", causeMap.get("code"));
                    values.put("diseDecs", description);
                    values.put("diseElaDecs", elaborationDescription);
                    values.put("diseDispSuggestion", suggestion);
                    // The task code is attached only when the screen was opened for a task.
                    if (!TextUtils.isEmpty(pid)) {
                        values.put("insTaskCode", pid + "");
                    }
                    values.put("diseFrom", sourceMap.get("code") + "");
                    values.put("diseFirstType", firstTypeMap.get("code") + "");

                    String result = AppUtils.uploadForm(ApiUrls.reportEventUrl, values, images);

                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<User>() {}.getType();

                        try {
                            User json = gson.fromJson(result, type);
                            if (json != null) {
                                // Code 1000 counts as saved; other codes keep the server message
                                // for the failure toast.
                                if (1000 == json.getCode()) {
                                    rs = true;
                                } else {
                                    App.setErrorMessage(json.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return rs;
                }

                @Override
                protected void onPostExecute(final Boolean rs) {
                    super.onPostExecute(rs);

                    // On success the caller gets RESULT_OK with no data and the screen closes; on
                    // failure the form stays for another try.
                    if (rs) {
                        Toast.makeText(DLYHGLDiseReportActivity.this, "保存完成！", Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK);

                        finish();
                    } else {
                        Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "保存失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                    App.setErrorMessage("");

                    currentTask=null;

                    showProgress2(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs the same checks and posts the same form as updateReport's posting path, but success
     * also needs a disease code in the response, which then goes to uploadImages for a second
     * request.
     */
    private void saveReport() {
        if (TextUtils.isEmpty(timeText.getText().toString()) ||
                taskArea == null ||
                parRoad == null ||
                rampType==null||
                TextUtils.isEmpty(startStakeEdit.getText().toString()) ||
                TextUtils.isEmpty(endStakeEdit.getText().toString())||
                directionMap==null||
                causeMap==null||
                TextUtils.isEmpty(descriptionEdit.getText().toString())||
                TextUtils.isEmpty(suggestionEdit.getText().toString())||
                sourceMap==null||
                firstTypeMap==null
                ) {
            Toast.makeText(DLYHGLDiseReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
        }else if(!"4".equals(directionMap.get("code"))&&TextUtils.isEmpty(laneCodes)){
            Toast.makeText(DLYHGLDiseReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
        } else {
            if(currentTask!=null){
                currentTask.cancel(true);
            }

            showProgress2(true);

            final String time = timeText.getText().toString();
            final String startStake = startStakeEdit.getText().toString();
            final String endStake = endStakeEdit.getText().toString();
            final String elaborationDescription = elaborationEdit.getText().toString();
            final String description = descriptionEdit.getText().toString();
            final String suggestion = suggestionEdit.getText().toString();

            final Map<String, Bitmap> images = new HashMap<>();

            for (int i = 0, l = imageContainer.getChildCount(); i < l; i++) {
                View view = imageContainer.getChildAt(i);

                if ("img".equals(view.getTag())) {
                    Bitmap bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv)).getDrawable()).getBitmap();

                    images.put("" + String.valueOf(view.toString().hashCode()), bitmap);
                }
            }

            currentTask=new AsyncTask<String, String, Boolean>() {
                // Code of the newly saved record, read from the response on the worker thread and
                // passed on in onPostExecute.
                public String diseCode;

                @Override
                protected Boolean doInBackground(String... args) {
                    return request(args);
                }

                protected Boolean request(String... args) {
                    boolean rs = false;

                    Map<String, String> values = new HashMap<>();
                    values.put("sysOrgComCode", App.getLoginUser().getData().getBaseUserForm().getSubCompanyId() + "");
                    values.put("createUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                    values.put("diseSubUser", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                    values.put("diseSubDate", time+":00");
                    values.put("matTaskArea", "" + taskArea.getTaskAreaCode());
                    values.put("diseRoadPart", parRoad.getParRoadCode() + "");
                    values.put("diseRoadPosiType", rampType.get("code") + "");
                    values.put("diseStartStake", startStake + "");
                    values.put("diseEndStake", endStake + "");
                    values.put("diseRoadDirec", directionMap.get("code") + "");
                    values.put("diseRoadLine", laneCodes + "");
                    if(tunnel!=null){
                        values.put("connTunnel", tunnel.getTunnelCode());
                    }
                    if(bridge!=null){
                        values.put("connBridge", bridge.getTunnelCode());
                    }
                    values.put("diseCauses", causeMap.get("code"));
                    values.put("diseDecs", description);
                    values.put("diseElaDecs", elaborationDescription);
                    values.put("diseDispSuggestion", suggestion);
                    if (!TextUtils.isEmpty(pid)) {
                        values.put("insTaskCode", pid + "");
                    }
                    values.put("diseFrom", sourceMap.get("code") + "");
                    values.put("diseFirstType", firstTypeMap.get("code") + "");

                    String result = AppUtils.uploadForm(ApiUrls.reportEventUrl, values, images);

                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<User>() {}.getType();

                        try {
                            User json = gson.fromJson(result, type);
                            if (json != null) {
                                if (1000 == json.getCode()) {
                                    diseCode = json.getData().getDiseCode();
                                    // Code 1000 without a disease code still counts as a failure,
                                    // since the next step needs that code.
                                    if(!TextUtils.isEmpty(diseCode)){
                                        rs = true;
                                    }
                                } else {
                                    App.setErrorMessage(json.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return rs;
                }

                @Override
                protected void onPostExecute(final Boolean rs) {
                    super.onPostExecute(rs);

                    // On success progress stays shown, because uploadImages runs the next request;
                    // on failure it is hidden here.
                    if (rs) {
                        uploadImages(diseCode);
                    } else {
                        showProgress2(false);

                        Toast.makeText(DLYHGLDiseReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "保存失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                    App.setErrorMessage("");

                    currentTask=null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the saved record's code with the user's third-user flag and username to
     * subCaoGaoDiseaseUrl; the photos already went with saveReport's form upload.
     */
    private void uploadImages(final String diseCode) {
        if(currentTask!=null){
            currentTask.cancel(true);
        }

        showProgress2(true);
        currentTask= new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... args) {
                return request(args);
            }

            protected Boolean request(String... args) {
                boolean rs = false;

                List<NameValuePair> nvs = new ArrayList<>();

                // A failure while reading the user is only logged; the request still goes out with
                // whatever parameters were added.
                try {
                    nvs.add(new BasicNameValuePair("diseCode", diseCode + ""));
                    nvs.add(new BasicNameValuePair("isThird", App.getLoginUser().getData().getBaseUserForm().getThirdUser() + ""));
                    nvs.add(new BasicNameValuePair("updateUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted with a 30000 ms timeout; the body in result[1] is parsed as the same User
                // response type used by the other submit calls.
                String[] result = HttpUtil.post(ApiUrls.subCaoGaoDiseaseUrl, nvs, 30000);

                if (HttpUtil.isOk(result)) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<User>() {
                    }.getType();

                    try {
                        User json = gson.fromJson(result[1], type);
                        if (json != null) {
                            if (1000 == json.getCode()) {
                                rs = true;
                            } else {
                                App.setErrorMessage(json.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return rs;
            }

            @Override
            protected void onPostExecute(final Boolean rs) {
                super.onPostExecute(rs);

                // Success closes the screen with RESULT_OK; failure leaves the saved record and
                // the form, and the toast shows the server message or a generic text.
                if (rs) {
                    setResult(Activity.RESULT_OK);

                    finish();
                }

                Toast.makeText(DLYHGLDiseReportActivity.this, rs ? "提交完成！" : (TextUtils.isEmpty(App.getErrorMessage()) ? "提交失败！" : App.getErrorMessage()), Toast.LENGTH_SHORT).show();

                App.setErrorMessage("");

                currentTask=null;

                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the package manager about this app's own grants and returns false at the first
     * permission not granted.
     */
    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        for (String permission : permissions) {
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Acts only on request code 1, sent from the camera branch of the photo sheet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionArray,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionArray, grantResults);
        if (requestCode == 1) {
            // Starts true, so an empty result array also counts as all granted and leads to the
            // capture.
            boolean isAllGranted=true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // Repeats the camera branch's photoUri check and launches the capture under code
                // 2, so the result goes through the same bitmap handling.
                if (photoUri == null){
                    Toast.makeText(DLYHGLDiseReportActivity.this,"SD卡未正确设置或没有读写权限！",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 2);
                }
            } else {
                // Any denied permission ends with a toast and no capture.
                Toast.makeText(this, "缺少基本的权限!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
