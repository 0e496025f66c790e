/*
 * Collects and uploads one highway event report tied to a patrol plan. onCreate wires tappable
 * rows that open bottom dialogs or child screens. Each dialog's RecyclerView swaps adapters to
 * drill down: road section, then road type or station; event type, then child type. Click handlers
 * write the choice into activity fields and a summary TextView. loadData fetches road sections and
 * the event tree in parallel and closes the screen if either fails. submit() validates the fields
 * and sends them with up to four bitmaps through AppUtils.uploadForm, finishing with RESULT_OK on
 * success.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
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
import com.evlalia.smarthighway.bean.BridgeDic;
import com.evlalia.smarthighway.bean.EventDic;
import com.evlalia.smarthighway.bean.HrBdf2DeptForm;
import com.evlalia.smarthighway.bean.RoadSection;
import com.evlalia.smarthighway.bean.StationDic;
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
 * Extends LoginActivity2, whose loginForm and loginProgress fields are bound in onCreate; its
 * showProgress2 is called with true before each network task here and with false when the task
 * ends.
 */
public class ReportActivity extends LoginActivity2
{
    /**
     * Shows the occurrence time as "yyyy-MM-dd HH:mm". It is prefilled with the current time and
     * rewritten only by the date and time pickers. submit() appends ":00" to it, so the text has
     * to keep that shape.
     */
    private TextView timeText;
    /**
     * Filled by a worker thread in loadData and read by the road picker. It stays null if that
     * request fails, and a null value makes loadData report failure and close the screen.
     */
    private List<RoadSection.HrRoadSectionForm> roadSections;
    private EditText descriptionEdit;
    private TextView roadText;
    /**
     * Set only from the location screen's result under request code 50. It shows the returned
     * section text, stake range and any bridge or tunnel name.
     */
    private TextView locationText;
    private TextView eventTypeText;
    /**
     * Taken from the required "pid" extra; onCreate finishes the activity when it is empty. It is
     * passed to the check-item screen and sent as inspectPlanId.
     */
    private String planId;
    /**
     * Taken from the "type" extra. It picks which rows onCreate sets up and is compared with the
     * top-level event codes in loadData to find selectedEvent.
     */
    private String reportType;
    private TextView checkItemText;

    /**
     * Third level of the event-type picker. It lists the children of one second-level entry and is
     * installed into the same dialog RecyclerView by EventTypeAdapter.
     */
    private class EventChildAdapter extends RecyclerView.Adapter
    {
        private List<EventDic.HrSysDicTempForm> items = new ArrayList<>();
        private EventDic.HrSysDicTempForm parentEvent;
        private Dialog dialog;

        public EventChildAdapter(EventDic.HrSysDicTempForm parent, Dialog dialog)
        {
            parentEvent = parent;
            // The child list is copied once at construction, so later changes to the entry's list
            // do not reach this adapter. EventTypeAdapter builds it only when that list is
            // non-null and non-empty.
            items.addAll(parent.getSelfList());
            this.dialog = dialog;
        }

        /**
         * Every adapter in this activity inflates the same row layout and uses its "tv" TextView
         * for the label.
         */
        public EventChildHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new EventChildHolder(itemView);
        }

        public void bindHolder(EventChildHolder holder, int position)
        {
            EventDic.HrSysDicTempForm item = items.get(position);
            holder.getTextView().setText(items.get(position).getLabel());
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((EventChildHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class EventChildHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public EventChildHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // getLayoutPosition is read at click time, so the tapped row maps to the
                        // item shown there now. The top level comes from selectedEvent, which
                        // loadData set. secondaryEvent was already recorded by the
                        // EventTypeAdapter click that opened this list, so it is not set here. The
                        // summary joins the three labels with single spaces.
                        EventDic.HrSysDicTempForm item = items.get(getLayoutPosition());
                        primaryEvent = selectedEvent;
                        tertiaryEvent = item;
                        eventTypeText.setText(primaryEvent.getLabel() + " " + parentEvent.getLabel() + " " + item.getLabel());
                        dialog.dismiss();
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * Second level of the event-type picker, built from selectedEvent's children. It keeps the
     * RecyclerView so that a click can replace this adapter with the child list in place, without
     * opening a new dialog.
     */
    private class EventTypeAdapter extends RecyclerView.Adapter
    {
        private List<EventDic.HrSysDicTempForm> items = new ArrayList<>();
        private EventDic.HrSysDicTempForm parentEvent;
        private Dialog dialog;
        private RecyclerView recyclerView;

        /**
         * The dialog and RecyclerView are handed on to EventChildAdapter, so the third level
         * dismisses the same dialog.
         */
        public EventTypeAdapter(EventDic.HrSysDicTempForm parent, Dialog dialog, RecyclerView recyclerView)
        {
            parentEvent = parent;
            this.recyclerView = recyclerView;
            items.addAll(parent.getSelfList());
            this.dialog = dialog;
        }

        public EventTypeHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new EventTypeHolder(itemView);
        }

        public void bindHolder(EventTypeHolder holder, int position)
        {
            EventDic.HrSysDicTempForm item = items.get(position);
            holder.getTextView().setText(items.get(position).getLabel());
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((EventTypeHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class EventTypeHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public EventTypeHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventDic.HrSysDicTempForm item = items.get(getLayoutPosition());
                        // secondaryEvent is recorded before branching, so it is already set when
                        // the third-level list appears.
                        secondaryEvent = item;
                        // An entry with children keeps the dialog open and drills down. A leaf
                        // ends the choice here with no third level and clears any tertiaryEvent
                        // left from an earlier pick, so a stale third code is not uploaded.
                        if (item.getSelfList() != null && !item.getSelfList().isEmpty())
                        {
                            recyclerView.setAdapter(new EventChildAdapter(item, dialog));
                        }
                        else
                        {
                            primaryEvent = parentEvent;
                            tertiaryEvent = null;
                            eventTypeText.setText(primaryEvent.getLabel() + " " + item.getLabel());
                            dialog.dismiss();
                        }
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * Road-type step shown after a road section is picked. Its list is built in the constructor
     * and holds a single entry with code "1".
     */
    private class MainLineAdapter extends RecyclerView.Adapter
    {
        private List<Map<String, String>> items = new ArrayList<>();
        private RoadSection.HrRoadSectionForm roadSection;
        private Dialog dialog;
        private final RecyclerView recyclerView;

        /**
         * The section is captured here because the RecyclerView is shared. Once this adapter
         * replaces RoadSectionAdapter, the tapped section is no longer reachable from the list.
         */
        public MainLineAdapter(RoadSection.HrRoadSectionForm roadSection, RecyclerView recyclerView, Dialog dialog)
        {
            this.roadSection = roadSection;
            this.dialog = dialog;
            this.recyclerView = recyclerView;
            Map<String, String> map = new HashMap<>();
            map.put("name", "主线");
            map.put("code", "1");
            items.add(map);
        }

        public MainLineHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new MainLineHolder(itemView);
        }

        public void bindHolder(MainLineHolder holder, int position)
        {
            Map<String, String> item = items.get(position);
            holder.getTextView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((MainLineHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class MainLineHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public MainLineHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Map<String, String> item = items.get(getLayoutPosition());
                        RoadSection.HrRoadSectionForm roadSection = MainLineAdapter.this.roadSection;
                        // For code "2" the dialog is hidden rather than dismissed, so
                        // showStationDialog can show it again with a station list. Any other code
                        // completes the road choice at once.
                        if("2".equals(item.get("code")))
                        {
                            dialog.hide();
                            showStationDialog(recyclerView, item, roadSection);
                        }
                        else
                        {
                            // Choosing a road type directly clears selectedStation. That value
                            // later decides the "ty" and "direty" flags for the location screen
                            // and whether stationId is sent.
                            roadTypeMap = item;
                            selectedRoadSection = roadSection;
                            selectedStation = null;
                            roadText.setText(roadSection.getRoadSectionName() + " " + item.get("name"));
                            dialog.dismiss();
                        }
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * Station list placed in the road dialog by showStationDialog. It carries the road type and
     * section chosen earlier, so a station click can commit all three together.
     */
    private class StationAdapter extends RecyclerView.Adapter
    {
        private List<HrBdf2DeptForm> stations;
        private Dialog dialog;
        private Map<String, String> roadTypeMap;
        private RoadSection.HrRoadSectionForm roadSection;

        public StationAdapter(List<HrBdf2DeptForm> stations, Dialog dialog, Map<String, String> roadTypeMap, RoadSection.HrRoadSectionForm roadSection)
        {
            // The station list is kept as given and read by position, so its order is the order
            // returned by the server.
            this.stations = stations;
            this.dialog = dialog;
            this.roadTypeMap = roadTypeMap;
            this.roadSection = roadSection;
        }

        public StationHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new StationHolder(itemView);
        }

        public void bindHolder(StationHolder holder, int position)
        {
            holder.getTextView().setText(stations.get(position).getName());
        }

        @Override
        public int getItemCount()
        {
            return stations.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((StationHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class StationHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public StationHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        HrBdf2DeptForm station = stations.get(getLayoutPosition());
                        selectedStation = station;
                        // roadTypeMap is reached through ReportActivity.this because this
                        // adapter's own roadTypeMap field shadows it. A plain assignment would
                        // only reassign the adapter field.
                        ReportActivity.this.roadTypeMap = StationAdapter.this.roadTypeMap;
                        ReportActivity.this.selectedRoadSection = StationAdapter.this.roadSection;
                        roadText.setText(StationAdapter.this.roadSection.getRoadSectionName() + " " + station.getName());
                        // The dialog comes from the activity's shared dialog field through
                        // showStationDialog, so it is checked for null before dismissing.
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * First step of the road picker, listing roadSections by name. A click chooses nothing yet: it
     * replaces this adapter with MainLineAdapter for the tapped section, in the same RecyclerView
     * and dialog.
     */
    private class RoadSectionAdapter extends RecyclerView.Adapter
    {
        private List<RoadSection.HrRoadSectionForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public RoadSectionAdapter(List<RoadSection.HrRoadSectionForm> items, RecyclerView recyclerView, Dialog dialog)
        {
            // The initial empty list is replaced by the caller's list, so this adapter reads
            // roadSections directly.
            this.items = items;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public RoadSectionHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new RoadSectionHolder(itemView);
        }

        public void bindHolder(RoadSectionHolder holder, int position)
        {
            holder.getTextView().setText(items.get(position).getRoadSectionName());
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((RoadSectionHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class RoadSectionHolder extends RecyclerView.ViewHolder
        {
            private final TextView textView;

            public RoadSectionHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        recyclerView.setAdapter(new MainLineAdapter(items.get(getLayoutPosition()), recyclerView, dialog));
                    }
                });
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * 是否选项列表
     */
    private class YesNoAdapter extends RecyclerView.Adapter
    {
        /**
         * Two fixed entries with codes "1" and "0". A click stores the code in isNextCode, which
         * submit() requires and sends as isNext, and shows the label in yesNoText.
         */
        private List<Map<String, String>> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public YesNoAdapter(RecyclerView recyclerView, Dialog dialog)
        {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> map = new HashMap<>();
            map.put("name", "是");
            map.put("code", "1");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "否");
            map.put("code", "0");
            items.add(map);
        }

        public YesNoHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new YesNoHolder(itemView);
        }

        public void bindHolder(YesNoHolder holder, int position)
        {
            Map<String, String> item = items.get(position);
            holder.getTextView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((YesNoHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class YesNoHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public YesNoHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Map<String, String> typeMap = items.get(getLayoutPosition());
                        String code = typeMap.get("code");
                        String name = typeMap.get("name");
                        isNextCode = code;
                        yesNoText.setText(name);
                        dialog.dismiss();
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * Top-level event whose code equals reportType, found by loadData on a worker thread.
     * EventTypeAdapter is built from its children, and EventChildAdapter copies it into
     * primaryEvent.
     */
    private EventDic.HrSysDicTempForm selectedEvent;
    /**
     * The whole top-level event list. loadData sets it back to null when no entry matches
     * reportType or parsing fails, and a null value makes the load fail.
     */
    private List<EventDic.HrSysDicTempForm> eventTypes;

    /**
     * 环境状况列表
     */
    private class EnvironmentAdapter extends RecyclerView.Adapter
    {
        /**
         * Eight fixed entries coded "1" through "8". A click stores the code in environmentCode,
         * which submit() sends as enrInfo. The row that opens this list is made visible only for
         * report type "1".
         */
        private List<Map<String, String>> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public EnvironmentAdapter(RecyclerView recyclerView, Dialog dialog)
        {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> map = new HashMap<>();
            map.put("name", "正常");
            map.put("code", "1");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "施工");
            map.put("code", "2");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "事故");
            map.put("code", "3");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "特殊天气");
            map.put("code", "4");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "不良路面");
            map.put("code", "5");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "施工加事故");
            map.put("code", "6");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "特殊天气加事故");
            map.put("code", "7");
            items.add(map);
            map = new HashMap<>();
            map.put("name", "冰雪路面");
            map.put("code", "8");
            items.add(map);
        }

        public EnvironmentHolder createHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new EnvironmentHolder(itemView);
        }

        public void bindHolder(EnvironmentHolder holder, int position)
        {
            Map<String, String> item = items.get(position);
            holder.getTextView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((EnvironmentHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        protected class EnvironmentHolder extends RecyclerView.ViewHolder
        {
            private final View icon;
            private final TextView textView;

            public EnvironmentHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Map<String, String> typeMap = items.get(getLayoutPosition());
                        String code = typeMap.get("code");
                        String name = typeMap.get("name");
                        environmentCode = code;
                        environmentText.setText(name);
                        dialog.dismiss();
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                textView = (TextView)itemView.findViewById(R.id.tv);
            }

            public TextView getTextView()
            {
                return textView;
            }
        }
    }

    /**
     * 返回的桥隧信息
     */
    private Bundle extras;
    /**
     * 道路类别
     */
    private Map<String, String> roadTypeMap;
    /**
     * 选中的路段信息
     */
    private RoadSection.HrRoadSectionForm selectedRoadSection;
    /**
     * Station chosen in the road picker, or null when a road type was chosen directly. It changes
     * the flags sent to the location screen, the composed event name and whether stationId is
     * uploaded.
     */
    private HrBdf2DeptForm selectedStation;
    /**
     * The three event levels. submit() always requires primaryEvent and requires secondaryEvent
     * only while hasSubTypes is true. The code of each non-null level is added to the upload.
     */
    private EventDic.HrSysDicTempForm primaryEvent;
    private EventDic.HrSysDicTempForm secondaryEvent;
    private EventDic.HrSysDicTempForm tertiaryEvent;
    /**
     * environmentCode, isNextCode and checkCode stay null until their dialog or screen returns a
     * choice. submit() rejects the form while isNextCode or checkCode is empty.
     */
    private String environmentCode;
    private String isNextCode;
    private String checkCode;
    /**
     * Stored together with checkCode from the check-item result; only checkCode goes into the
     * upload map.
     */
    private String checkItemName;
    private TextView yesNoText;
    private TextView environmentText;

    /**
     * Binds views, validates the intent, installs a click handler for each form row and finally
     * starts loadData. The event-type row gets its handler later, from loadData, once the event
     * tree is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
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

        timeText = findViewById(R.id.tv);
        roadText = findViewById(R.id.tv2);
        locationText = findViewById(R.id.tv3);
        eventTypeText = findViewById(R.id.tv4);
        environmentText = findViewById(R.id.tv5);
        yesNoText = findViewById(R.id.tv6);
        checkItemText = findViewById(R.id.tv7);
        descriptionEdit = findViewById(R.id.editText);

        // Returns before any listener is set, so nothing else in onCreate runs for a report
        // without a plan id.
        planId = getIntent().getStringExtra("pid");
        if(TextUtils.isEmpty(planId))
        {
            Toast.makeText(this, "未找到相关巡查计划！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        reportType = getIntent().getStringExtra("type");
        String reportTypeText = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(reportTypeText))
            reportTypeText = "";
        ((TextView)findViewById(R.id.toolbar_title)).setText("新建" + reportTypeText + "事件");

        // The time row chains a date picker into a time picker, both seeded from the current time.
        // datePart and timePart are fields of the date listener, so they persist across callbacks.
        // Each guard ignores any call after the first, so one tap yields at most one time picker
        // and one text update.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(ReportActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    String datePart = "";
                    String timePart = "";

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        if(!TextUtils.isEmpty(datePart))
                            return;
                        // DatePicker months are zero-based, so the index is shifted before
                        // formatting. A month index of 2 prints as "03", and a day of 7 prints as
                        // "07".
                        month += 1;
                        StringBuilder builder;
                        try
                        {
                            builder = new StringBuilder();
                            builder.append(year).append("-");
                            builder.append(month < 10 ? "0" + month : month).append("-");
                            builder.append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            datePart = builder.toString();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        new TimePickerDialog(ReportActivity.this, new TimePickerDialog.OnTimeSetListener()
                        {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                            {
                                if(!TextUtils.isEmpty(timePart))
                                    return;
                                // Hours and minutes are zero-padded the same way: hour 9 and
                                // minute 5 give " 09:05", which matches the "yyyy-MM-dd HH:mm"
                                // default set below.
                                timePart = new StringBuilder().append(" ")
                                        .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                                        .append(":")
                                        .append(minute < 10 ? "0" + minute : minute).toString();
                                timeText.setText(datePart + timePart);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The default is the current time in the same format the pickers produce, so submit() can
        // always append seconds.
        Date now = new Date();
        String nowString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        timeText.setText(nowString);

        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every picker assigns the shared dialog field. The road dialog opened here is the
                // one MainLineAdapter hides and showStationDialog later shows or dismisses.
                dialog = new Dialog(ReportActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
                // Starts at the road-section level; later clicks swap adapters inside this same
                // RecyclerView.
                recyclerView.setAdapter(new RoadSectionAdapter(roadSections, recyclerView, dialog));
                dialog.show();
            }
        });

        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The location screen needs a section, so it stays blocked until the road picker
                // has committed one.
                if(selectedRoadSection == null)
                {
                    Toast.makeText(ReportActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // "ty" tells the location screen whether a station, rather than a road type,
                    // was chosen.
                    Intent intent = new Intent(ReportActivity.this, ReportLocalActivity.class)
                            .putExtra("section", selectedRoadSection)
                            .putExtra("ty", selectedStation != null);
                    // Once a location has come back, the whole returned bundle is passed again.
                    // Before that, only a "direty" flag is sent, with the same meaning as "ty".
                    // submit() later reads "direty" from extras to choose between the
                    // stationDirection and dire keys.
                    if(extras != null)
                        intent.putExtras(extras);
                    else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("direty", selectedStation != null);
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 50);
                }
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

        // The image strip's first child is the add button, and its second child holds the count
        // label. addImage and updateImageCount then add and remove children in this container.
        imageContainer = (LinearLayout)findViewById(R.id.ll);
        addImageButton = imageContainer.getChildAt(0);
        addImageButton.setOnClickListener(photoClickListener);
        imageCountText = (TextView)imageContainer.getChildAt(1).findViewById(R.id.tv);

        // eventTypeCode picks a drawable for each report type. Only type "1" also reveals and
        // wires the environment row; the other types leave it as the layout defines it.
        int eventTypeCode = R.drawable.patrol_ing_qksb;
        switch(reportType)
        {
            case "1":
                eventTypeCode = R.drawable.patrol_ing_jtsg;
                findViewById(R.id.f5).setVisibility(View.VISIBLE);
                findViewById(R.id.f5).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog = new Dialog(ReportActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = dialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
                        recyclerView.setAdapter(new EnvironmentAdapter(recyclerView, dialog));
                        dialog.show();
                    }
                });
                needsEnvironment = false;
                break;
            case "T_JTGZ":
                eventTypeCode = R.drawable.patrol_ing_jtgz;
                break;
            case "2":
                eventTypeCode = R.drawable.patrol_ing_jtzs;
                break;
            case "3":
                eventTypeCode = R.drawable.patrol_ing_lmyc;
                break;
            case "4":
                eventTypeCode = R.drawable.patrol_ing_lmsh;
                break;
            case "5":
                eventTypeCode = R.drawable.patrol_ing_tstq;
                break;
            case "9":
                eventTypeCode = R.drawable.patrol_ing_qksb;
                break;
        }

        // Opens the yes/no list in a fresh bottom dialog of the same style as the road picker.
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog = new Dialog(ReportActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
                recyclerView.setAdapter(new YesNoAdapter(recyclerView, dialog));
                dialog.show();
            }
        });

        // Opens the check-item screen for this plan. Its result arrives under request code 18 with
        // "name" and "code" extras.
        findViewById(R.id.f7).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ReportActivity.this.startActivityForResult(new Intent(ReportActivity.this, ZHXCPatrolCheckActivity.class)
                        .putExtra("pc", planId)
                        .putExtra("tSel", true), 18);
            }
        });

        // Called last, after every listener exists. Its progress state covers the form while both
        // lists load.
        loadData();
    }

    /**
     * Write access to external storage and the camera permission are checked and requested
     * together before capture. Request code 1 is matched in onRequestPermissionsResult.
     */
    private static final String[] storagePermissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Shared by every picker dialog. Each open replaces it, so it always refers to the most recent
     * one.
     */
    private Dialog dialog;

    /**
     * Checks each permission through PackageManager and returns false at the first one not
     * granted, so true means both are granted.
     */
    private boolean hasPermissions()
    {
        PackageManager pm = ReportActivity.this.getPackageManager();
        for (String permission : storagePermissions)
        {
            int result = pm.checkPermission(permission, ReportActivity.this.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial shows a toast and stops. When all are granted, capture continues as if
        // the capture row were tapped, still refusing when photoUri is null.
        if(requestCode == 1)
        {
            boolean allowed = true;
            for(int result : grantResults)
            {
                if(result != PackageManager.PERMISSION_GRANTED)
                {
                    allowed = false;
                    Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if(allowed)
            {
                if(photoUri == null)
                {
                    Toast.makeText(ReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                }
                else
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
            }
        }
    }

    /**
     * Written by the two loader threads and polled by loadData's background task. volatile makes
     * each write visible to the polling thread.
     */
    private volatile boolean eventsLoaded;
    private volatile boolean roadsLoaded;
    /**
     * Holds the running task, either the initial load or the upload. Each start cancels the
     * previous one, and onPostExecute clears the field.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes: 50 is the location screen, 18 the check item, 8 a gallery pick, 2 a
        // camera or crop result, and 3 and 4 crop inputs. A cancelled result skips the switch
        // entirely, but super is called in every case.
        if(Activity.RESULT_CANCELED != resultCode)
            switch (requestCode)
            {
                case 50:
                    if(Activity.RESULT_OK == resultCode && data != null)
                    {
                        Bundle bundle = data.getExtras();
                        if(bundle != null)
                        {
                            // The full bundle is kept because submit() reads the lane, direction,
                            // stakes and bridge or tunnel from it. The shown text joins "cd", then
                            // "ks" and "ke" around a separator, then any bridge name and then any
                            // tunnel name.
                            extras = bundle;
                            String locationString = bundle.getString("cd") + " " + bundle.getString("ks") + " 至 " + bundle.getString("ke");
                            if(bundle.getSerializable("bridge") != null)
                                locationString += " " + ((BridgeDic.HrBaseBridgeForm)bundle.getSerializable("bridge")).getBridgeName();
                            if(bundle.getSerializable("tunnel") != null)
                                locationString += " " + ((TunnelDic.HrBaseTunnelForm)bundle.getSerializable("tunnel")).getTunnelName();
                            locationText.setText(locationString);
                        }
                    }
                    break;
                case 18:
                    if(Activity.RESULT_OK == resultCode && data != null)
                    {
                        String name = data.getStringExtra("name");
                        String code = data.getStringExtra("code");
                        // Both extras must be non-empty; otherwise a toast is shown and the
                        // previous check-item choice stays.
                        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(code))
                        {
                            Toast.makeText(this, "该盘点项异常，请联系管理员", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            checkCode = code;
                            checkItemName = name;
                            checkItemText.setText(name);
                        }
                    }
                    break;
                case 8:
                    if(Activity.RESULT_OK == resultCode && data != null)
                    {
                        ContentResolver resolver = ReportActivity.this.getContentResolver();
                        try
                        {
                            // The picked image's content Uri is opened and decoded directly. The
                            // stream is closed in finally, and any failure is only logged, so no
                            // image is added.
                            InputStream in = resolver.openInputStream(data.getData());
                            try
                            {
                                addImage(BitmapFactory.decodeStream(in));
                            }
                            finally
                            {
                                if(in != null)
                                    in.close();
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if(Activity.RESULT_OK == resultCode && data != null)
                    {
                        Bitmap photo;
                        try
                        {
                            // The bitmap is first read from the "data" extra. If that throws, for
                            // example because the extras are missing or the value is not a Bitmap,
                            // the result's data Uri is decoded instead. A null from either path
                            // adds nothing.
                            photo = (Bitmap) data.getExtras().get("data");
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            try
                            {
                                InputStream in = getContentResolver().openInputStream(data.getData());
                                try
                                {
                                    photo = BitmapFactory.decodeStream(in);
                                }
                                finally
                                {
                                    if(in != null)
                                        in.close();
                                }
                            }
                            catch(Exception e1)
                            {
                                e1.printStackTrace();
                                photo = null;
                            }
                        }
                        if(photo != null)
                        {
                            addImage(photo);
                        }
                    }
                    break;
                case 3:
                    if(Activity.RESULT_OK == resultCode)
                    {
                        // cropImage reports back under request code 2, where the result is read
                        // like a camera result.
                        cropImage(photoUri);
                    }
                    break;
                case 4:
                    if(Activity.RESULT_OK == resultCode)
                    {
                        if(data != null)
                            cropImage(data.getData());
                    }
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts true and is cleared by loadData when the matched top-level event has no children, so
     * submit() stops demanding a secondary type.
     */
    private boolean hasSubTypes = true;

    /**
     * Runs two requests on separate threads inside one AsyncTask and waits for both. The task
     * returns true only when both roadSections and eventTypes end up non-null; otherwise the
     * activity closes.
     */
    private void loadData()
    {
        // Any earlier task is cancelled before a new one takes its place in loadTask.
        if(loadTask != null)
            loadTask.cancel(true);
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>()
        {
            @Override
            protected Boolean doInBackground(String... params)
            {
                // Each request runs on its own plain thread, so both can be in flight at once; the
                // task's own thread only waits for them.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<NameValuePair> list = new ArrayList<>();
                        // Road sections are requested by the logged-in user's name with a 30000 ms
                        // timeout. A response code of 1000 counts as success; any other code
                        // stores the server message for the failure toast.
                        list.add(new BasicNameValuePair("userName", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                        String[] temp = HttpUtil.request(ApiUrls.userRoadSectionsUrl, list, 30000);
                        if(HttpUtil.isSuccess(temp))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<RoadSection>(){}.getType();
                            try
                            {
                                RoadSection roadSection = gson.fromJson(temp[1], type);
                                if(roadSection != null)
                                {
                                    if(1000 == roadSection.getCode())
                                    {
                                        roadSections = roadSection.getData().getRoadSections().getEntities();
                                    }
                                    else
                                        App.setErrorMessage(roadSection.getMessage());
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The flag is set on every path, success or not, so the waiting loop below
                        // ends once both threads finish.
                        roadsLoaded = true;
                    }
                }).start();
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<NameValuePair> list = new ArrayList<>();
                        // The event tree is requested with no parameters and parsed with the same
                        // code-1000 rule.
                        String[] temp = HttpUtil.request(ApiUrls.eventTreeUrl, list, 30000);
                        if(HttpUtil.isSuccess(temp))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<EventDic>(){}.getType();
                            try
                            {
                                EventDic eventDic = gson.fromJson(temp[1], type);
                                if(eventDic != null)
                                {
                                    if(1000 == eventDic.getCode())
                                    {
                                        eventTypes = eventDic.getData().getPage().getEntities();
                                        String reportTypeTemp = ReportActivity.this.reportType;
                                        // The first top-level entry whose code equals reportType
                                        // wins, and the loop breaks after it. View changes are
                                        // posted with runOnUiThread because this runs on a worker
                                        // thread, while the event fields are assigned here
                                        // directly.
                                        for (EventDic.HrSysDicTempForm temp1 : eventTypes)
                                        {
                                            if(reportTypeTemp.equals(temp1.getCode()))
                                            {
                                                selectedEvent = temp1;
                                                // With no children, the row's listener is removed
                                                // and the matched entry alone becomes primaryEvent,
                                                // so submit() needs no secondary type.
                                                if(selectedEvent.getSelfList() == null || selectedEvent.getSelfList().isEmpty())
                                                {
                                                    hasSubTypes = false;
                                                    runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            findViewById(R.id.f4).setOnClickListener(null);
                                                            eventTypeText.setText("无子类型");
                                                        }
                                                    });
                                                    primaryEvent = temp1;
                                                    secondaryEvent = null;
                                                    tertiaryEvent = null;
                                                }
                                                else
                                                {
                                                    runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // With children, the row opens a dialog that starts
                                                            // at EventTypeAdapter on selectedEvent. primaryEvent
                                                            // stays null until a level is picked, which keeps
                                                            // submit() blocked until then.
                                                            findViewById(R.id.f4).setOnClickListener(new View.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(View v)
                                                                {
                                                                    dialog = new Dialog(ReportActivity.this, R.style.dialog_editnickname);
                                                                    dialog.setContentView(R.layout.dialog_report_road);
                                                                    dialog.setCanceledOnTouchOutside(true);
                                                                    Window window = dialog.getWindow();
                                                                    window.setGravity(Gravity.BOTTOM);
                                                                    window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    RecyclerView recyclerView = dialog.findViewById(R.id.rv);
                                                                    recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
                                                                    recyclerView.setAdapter(new EventTypeAdapter(selectedEvent, dialog, recyclerView));
                                                                    dialog.show();
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                                break;
                                            }
                                        }
                                        // No match counts as a failed load: setting eventTypes to
                                        // null makes the task return false and close the screen.
                                        if(selectedEvent == null)
                                        {
                                            eventTypes = null;
                                        }
                                    }
                                    else
                                        App.setErrorMessage(eventDic.getMessage());
                                }
                            }
                            catch(Exception e)
                            {
                                // A parse failure also sets eventTypes to null, so a response that
                                // is only partly read still counts as failure.
                                eventTypes = null;
                                e.printStackTrace();
                            }
                        }
                        eventsLoaded = true;
                    }
                }).start();
                // Polls every 300 ms until both flags are set. An InterruptedException is logged,
                // and the loop keeps waiting for both flags.
                while(true)
                {
                    try
                    {
                        Thread.sleep(300);
                        if(roadsLoaded && eventsLoaded)
                            break;
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                return roadSections != null && eventTypes != null;
            }

            @Override
            protected void onPostExecute(Boolean resultString)
            {
                super.onPostExecute(resultString);
                // On failure the activity is finished, and the stored server message or a default
                // text is shown. The shared error message is cleared on every outcome, so it
                // cannot leak into a later toast.
                if(!resultString)
                {
                    finish();
                    Toast.makeText(ReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "路段数据获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载收费站列表并显示在路段选择弹窗中
     */
    private void showStationDialog(final RecyclerView recyclerView, final Map<String, String> roadTypeMap, final RoadSection.HrRoadSectionForm roadSection)
    {
        // Progress is shown while the road dialog is hidden. On success the same dialog is shown
        // again with StationAdapter in its RecyclerView; on failure it is dismissed and an error
        // is shown.
        showProgress2(true);
        new AsyncTask<String, String, Boolean>()
        {
            public List<HrBdf2DeptForm> stations;

            @Override
            protected Boolean doInBackground(String... params)
            {
                List<NameValuePair> list = new ArrayList<>();
                // Stations are requested by the user's sub-company id. As with the other calls,
                // code 1000 means success, and the returned page list becomes the adapter's data.
                list.add(new BasicNameValuePair("companyId", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
                String[] temp = HttpUtil.request(ApiUrls.companyStationsUrl, list, 30000);
                if(HttpUtil.isSuccess(temp))
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<StationDic>(){}.getType();
                    try
                    {
                        StationDic stationDic = gson.fromJson(temp[1], type);
                        if(stationDic != null)
                        {
                            if(1000 == stationDic.getCode())
                            {
                                stations = stationDic.getData().getPage();
                                return true;
                            }
                            else
                                App.setErrorMessage(stationDic.getMessage());
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean succeeded)
            {
                super.onPostExecute(succeeded);
                if(succeeded)
                {
                    if(dialog != null)
                        dialog.show();
                    // roadTypeMap and roadSection are the values captured when MainLineAdapter was
                    // clicked. They are passed on so that a station click commits them together
                    // with the station.
                    recyclerView.setAdapter(new StationAdapter(stations, dialog, roadTypeMap, roadSection));
                }
                else
                {
                    if(dialog != null)
                        dialog.dismiss();
                    Toast.makeText(ReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checked by submit(); while it is false, a missing environment choice never blocks
     * submission. onCreate also sets it false for report type "1".
     */
    private boolean needsEnvironment = false;

    /**
     * Validates in three stages and shows one toast for the first failing stage. It then reads the
     * UI values on the main thread and uploads in an AsyncTask.
     */
    private void submit()
    {
        // extras is non-null only after the location screen has returned, so a location is
        // required as well.
        if(extras == null || TextUtils.isEmpty(timeText.getText().toString()) || roadTypeMap == null || selectedRoadSection == null ||
                primaryEvent == null || TextUtils.isEmpty(isNextCode) || TextUtils.isEmpty(checkCode))
            Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
        else if(needsEnvironment && TextUtils.isEmpty(environmentCode))
            Toast.makeText(this, "请选择环境状况后提交！", Toast.LENGTH_SHORT).show();
        else if(hasSubTypes && secondaryEvent == null)
            Toast.makeText(this, "请选择事件子类型后提交！", Toast.LENGTH_SHORT).show();
        else
        {
            // AsyncTask skips onPostExecute for a cancelled task, so the new task's onPostExecute
            // is the one that clears loadTask and the progress state.
            if(loadTask != null)
                loadTask.cancel(true);
            showProgress2(true);

            final String time = timeText.getText().toString();
            final String description = descriptionEdit.getText().toString();

            // Only children tagged "img" are uploaded. Each is keyed by the hash code of its
            // toString text, and its bitmap is taken from the drawable set by addImage.
            int childCount = imageContainer.getChildCount();
            final Map<String, Bitmap> images = new HashMap<>();
            for(int i = 0; i < childCount; i ++)
            {
                View image = imageContainer.getChildAt(i);
                if(!"img".equals(image.getTag()))
                    continue;
                images.put("" + image.toString().hashCode(), ((BitmapDrawable)(((ImageView)image.findViewById(R.id.iv)).getDrawable())).getBitmap());
            }
            loadTask = new AsyncTask<String, String, Boolean>()
            {
                @Override
                protected Boolean doInBackground(String... params)
                {
                    Map<String, String> map = new HashMap<>();
                    map.put("userName", "" + App.getLoginUser().getData().getBaseUserForm().getUsername());
                    // Seconds are appended because the shown time stops at minutes: "HH:mm"
                    // becomes "HH:mm:00".
                    map.put("occurTime", time + ":00");
                    map.put("RoadId", "" + selectedRoadSection.getSectionCd());
                    map.put("inspectPlanId", "" + planId);
                    map.put("evnName", primaryEvent.getLabel());
                    map.put("evnType", primaryEvent.getCode());
                    map.put("description", description);
                    map.put("evnLane", extras.getString("roadCode"));
                    // The direction goes under "stationDirection" when extras carry direty=true
                    // and under "dire" otherwise, with the same "dire" value either way.
                    map.put(extras.getBoolean("direty", false) ? "stationDirection" : "dire", extras.getString("dire"));
                    map.put("roadType", roadTypeMap.get("code"));
                    map.put("startStake", extras.getString("s"));
                    map.put("endStake", extras.getString("e"));

                    // When both a bridge and a tunnel are present, both ids are sent. The tunnel
                    // name then overwrites place because it is read second.
                    String bridgeCode = "";
                    String place = "";
                    if(extras.getSerializable("bridge") != null)
                    {
                        BridgeDic.HrBaseBridgeForm bridge = (BridgeDic.HrBaseBridgeForm)extras.getSerializable("bridge");
                        bridgeCode = "" + bridge.getBridgeId();
                        place = bridge.getBridgeName();
                    }
                    map.put("Bridge", bridgeCode);
                    String tunnelCode = "";
                    if(extras.getSerializable("tunnel") != null)
                    {
                        TunnelDic.HrBaseTunnelForm tunnel = (TunnelDic.HrBaseTunnelForm)extras.getSerializable("tunnel");
                        tunnelCode = "" + tunnel.getTunnelId();
                        place = tunnel.getTunnelName();
                    }
                    map.put("Tunnel", tunnelCode);
                    // eventName gets only the first two levels' labels; the third level is sent by
                    // code alone.
                    String eventName = primaryEvent.getLabel();
                    if(secondaryEvent != null)
                    {
                        map.put("evnSecondType", secondaryEvent.getCode());
                        eventName += " " + secondaryEvent.getLabel();
                    }
                    if(tertiaryEvent != null)
                        map.put("evnThirdType", tertiaryEvent.getCode());
                    map.put("evnSource", "1");
                    // The evnName set earlier is replaced here in every branch. Example: eventName
                    // "A B", section "S", no bridge or tunnel, no station, ks "K1", ke "K2" and
                    // dires "D" give "A B S K1-K2 D". With a station, its name replaces the stake
                    // range, and a bridge or tunnel name replaces both.
                    if(TextUtils.isEmpty(place))
                        if(selectedStation != null)
                            map.put("evnName", "" + eventName + " " + selectedRoadSection.getRoadSectionName() + " " + selectedStation.getName() + " " + extras.getString("dires"));
                        else
                            map.put("evnName", "" + eventName + " " + selectedRoadSection.getRoadSectionName() + " " + extras.getString("ks") + "-" + extras.getString("ke") + " " + extras.getString("dires"));
                    else
                        map.put("evnName", eventName + " " + selectedRoadSection.getRoadSectionName() + " " + place + " " + extras.getString("dires"));

                    map.put("enrInfo", environmentCode);
                    map.put("isNext", isNextCode);
                    if(selectedStation != null)
                        map.put("stationId", "" + selectedStation.getId());
                    map.put("checkCode", "" + checkCode);

                    // uploadForm sends the fields and bitmaps together and returns the response
                    // text. That text is parsed as User only to read its code and message.
                    String jsonString = AppUtils.uploadForm(ApiUrls.reportEventUrl, map, images);
                    if(!TextUtils.isEmpty(jsonString))
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>(){}.getType();
                        try
                        {
                            User user = gson.fromJson(jsonString, type);
                            if(user != null)
                            {
                                if(1000 == user.getCode())
                                {
                                    return true;
                                }
                                else
                                    App.setErrorMessage(user.getMessage());
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean succeeded)
                {
                    super.onPostExecute(succeeded);
                    // Success returns RESULT_OK to the caller and closes the screen. Failure keeps
                    // the form filled, so it can be submitted again.
                    if(succeeded)
                    {
                        Toast.makeText(ReportActivity.this, "上报完成！", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    else
                        Toast.makeText(ReportActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "上报失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    App.setErrorMessage("");
                    loadTask = null;
                    showProgress2(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The add button is detached and reattached by updateImageCount rather than hidden, so its
     * position in the container can change.
     */
    private View addImageButton;
    private LinearLayout imageContainer;
    private TextView imageCountText;

    /**
     * Each tap recomputes photoUri from the current storage state. It then opens a screen-wide
     * bottom dialog 220 dp tall that offers cancel, gallery pick and camera capture.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            photoUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar") : null;
            final Dialog dialog = new Dialog(ReportActivity.this, R.style.dialog_editnickname);
            dialog.setContentView(R.layout.activity_usercenter_editavatar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = AppUtils.getScreenWidth(getWindowManager()
                    .getDefaultDisplay());
            wl.height = (int)AppUtils.dipToPx(ReportActivity.this, 220.0F);
            window.setAttributes(wl);

            dialog.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            LinearLayout ll_content = (LinearLayout)dialog.findViewById(R.id.ll_content);
            ll_content.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Intent picture = new Intent(Intent.ACTION_PICK);
                        picture.setType("image/*");
                        picture.setAction(Intent.ACTION_GET_CONTENT);
                        picture.putExtra("return-data", true);// 是否返回选择值
                        startActivityForResult(picture, 8);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(ReportActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

            });
            LinearLayout ll_capture = (LinearLayout)dialog.findViewById(R.id.ll_capture);
            ll_capture.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // On Android M and later, missing permissions end this tap with a permission
                    // request. onRequestPermissionsResult starts the camera once both are granted.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions())
                    {
                        dialog.dismiss();
                        ReportActivity.this.requestPermissions(storagePermissions, 1);
                        return;
                    }
                    if(photoUri == null)
                    {
                        Toast.makeText(ReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // No EXTRA_OUTPUT is set, so the camera app returns a small Bitmap in the
                        // "data" extra, which the request-code-2 handler reads first.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 2);
                    }
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
    };

    /**
     * Asks a crop activity for a 1200 by 1200 square written to photoUri instead of returned
     * inline. It is reached from results 3 and 4, and its own result comes back under request code
     * 2.
     */
    private void cropImage(Uri inputUri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1200);
        intent.putExtra("aspectY", 1200);
        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 1200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Counts the container's current children: index 0 counts those not tagged "add", index 1
     * those tagged "add". Callers recount on each call instead of keeping a running counter.
     */
    private int[] countImages()
    {
        int[] count = new int[2];
        for(int i = 0; i < imageContainer.getChildCount(); i ++)
        {
            if(!"add".equals(imageContainer.getChildAt(i).getTag()))
                count[0] += 1;
            else
                count[1] += 1;
        }
        return count;
    }

    private Uri photoUri;

    /**
     * Drops the bitmap without notice once four non-add children exist. Example: with counts[0] of
     * 2, the new view is inserted at index 2, and its delete button removes that view and
     * recounts.
     */
    private void addImage(Bitmap photo)
    {
        int[] counts = countImages();
        if(counts[0] >= 4)
            return;
        final View imageView = getLayoutInflater().inflate(R.layout.activity_report_img, imageContainer, false);
        ((ImageView)imageView.findViewById(R.id.iv)).setImageBitmap(photo);
        imageView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageContainer.removeView(imageView);
                updateImageCount();
            }
        });
        imageContainer.addView(imageView, counts[0]);
        updateImageCount();
    }

    private void updateImageCount()
    {
        int[] counts = countImages();
        if(counts[0] >= 4)
        {
            // At the limit the add button is removed, so no more pictures can be started.
            imageContainer.removeView(addImageButton);
        }
        else if(counts[1] < 2)
        {
            // Below the limit, when fewer than two "add"-tagged children exist, the button is
            // inserted just before the last child.
            int index = imageContainer.getChildCount() - 1;
            imageContainer.addView(addImageButton, index);
        }
        // The label shows the non-add count out of four, for example "3/4".
        imageCountText.setText(counts[0] + "/4");
    }
}
