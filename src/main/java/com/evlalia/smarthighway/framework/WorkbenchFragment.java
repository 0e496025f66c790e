/*
 * Builds the workbench screen: a toolbar with a settings menu, a card with the logged-in user's
 * name and departments, and a grid of shortcut tiles. onCreateView inflates the layout once and
 * caches it in content. It takes the WORK_BENCH menu list from the system module and looks each
 * entry up in the static workbenchItems table. It pads the list with null fillers to a multiple of
 * three and hands it to WorkbenchAdapter. Tapping a tile switches on its "type" enum to start the
 * matching activity. The road-conditions tile may first ask for location permission, and
 * onRequestPermissionsResult finishes that launch under request code 3.
 */
package com.evlalia.smarthighway.framework;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.activities.ChangeShiftActivity;
import com.evlalia.smarthighway.activities.DLYHGLDailyRepairActivity;
import com.evlalia.smarthighway.activities.DLYHGLDiseActivity;
import com.evlalia.smarthighway.activities.DLYHGLNoticeOrderActivity;
import com.evlalia.smarthighway.activities.DLYHGLPatrolRecordActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionActivity;
import com.evlalia.smarthighway.activities.DLYHGLSnowCleanListActivity;
import com.evlalia.smarthighway.activities.DLYHGLSnowInfoActivity;
import com.evlalia.smarthighway.activities.DLYHGLSnowInfoDetailActivity;
import com.evlalia.smarthighway.activities.DLYHGLSnowPackUpActivity;
import com.evlalia.smarthighway.activities.DLYHGLSnowSurfaceInfoActivity;
import com.evlalia.smarthighway.activities.EventListNoticeActivity;
import com.evlalia.smarthighway.activities.IncidentHistoryActivity;
import com.evlalia.smarthighway.activities.LZGLPatrolDiaryDetailActivity;
import com.evlalia.smarthighway.activities.LZGLStatisticsActivity;
import com.evlalia.smarthighway.activities.PatrolActivity;
import com.evlalia.smarthighway.activities.SPJKEventListActivity;
import com.evlalia.smarthighway.activities.SPJKImportVideoFragmentTest;
import com.evlalia.smarthighway.activities.SPJKImportVideoP2Activity;
import com.evlalia.smarthighway.activities.SPJKMapActivity;
import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.SystemModule;
import com.evlalia.smarthighway.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkbenchFragment extends LoginFragment{

    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permissions needed by the road-conditions tile on API 23 and above. hasLocationPermission
     * checks them, and requestPermissions asks for them with request code 3.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Checks each location permission through PackageManager against this app's package name.
     * Returns false at the first one not granted and true when all are granted. Needs an attached
     * activity, because getActivity() is dereferenced directly.
     */
    private boolean hasLocationPermission(){
        PackageManager pm = getActivity().getPackageManager();
        for(String permission: locationPermissions){
            if(pm.checkPermission(permission,getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Table of tile descriptors keyed by menu enum. Each value holds "icon" (a drawable resource
     * id boxed as Integer), "txt" (the tile label) and "type" (the same enum, which the click
     * handler reads back from the view tag). A menu entry with no row here makes get() return
     * null, and that tile is drawn as a blank, disabled filler. Several tiles share an icon.
     */
    static final Map<SystemModule.MenuItem2,Map<String,Object>> workbenchItems = new HashMap<SystemModule.MenuItem2,Map<String,Object>>(){
        {
            put(SystemModule.MenuItem2.WORK_BENCH_XCRW,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_xcrw);
                    put("txt","巡查任务");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_XCRW);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_XCSJ,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_xcsj);
                    put("txt","巡查事件");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_XCSJ);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_DDZL,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_yhtzd);
                    put("txt","调度指令");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_DDZL);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_XCRJ,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_xcrj);
                    put("txt","巡查日记");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_XCRJ);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_TJ,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_tj);
                    put("txt","统计");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_TJ);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_WZXJHSM,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_unexcute);
                    put("txt","未执行计划说明");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_WZXJHSM);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_SP,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_approval);
                    put("txt","审批");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_SP);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_XCJL,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_xcsj);
                    put("txt","巡查记录");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_XCJL);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_RCWX,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_xcrj);
                    put("txt","日常维修");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_RCWX);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_YHBH,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_yhbh);
                    put("txt","养护病害");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_YHBH);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_YHTZ,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_yhtzd);
                    put("txt","养护通知单");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_YHTZ);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_SLSG,new HashMap<String,Object>(){
                {
                    put("icon",R.drawable.workbench_approval);
                    put("txt","涉路施工");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_SLSG);
                }
            });

            put(SystemModule.MenuItem2.WORK_BENCH_JXXX,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.workbench_xcrw);
                    put("txt", "降雪信息");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_JXXX);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_GCGL,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.spjk_tag_slsg);
                    put("txt", "过程管理");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_GCGL);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_LMZK,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.spjk_tag_jtgz);
                    put("txt", "路面状况");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_LMZK);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_JXSB,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.spjk_tag_tstq);
                    put("txt", "降雪上报");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_JXSB);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_CCDB,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.spjk_tag_qtsj);
                    put("txt", "场次打包");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_CCDB);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_ZYSP,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.workbench_spjk_zysp);
                    put("txt", "重要视频");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_ZYSP);
                }
            });
            put(SystemModule.MenuItem2.WORK_BENCH_LWSJ,new HashMap<String,Object>(){{
                put("icon",R.drawable.workbench_spjk_lwsj);
                put("txt","路网事件");
                put("type", SystemModule.MenuItem2.WORK_BENCH_LWSJ);
            }});
            put(SystemModule.MenuItem2.WORK_BENCH_GSLK,new HashMap<String, Object>() {
                {
                    put("icon", R.drawable.workbench_spjk_gslk);
                    put("txt", "高速路况");
                    put("type", SystemModule.MenuItem2.WORK_BENCH_GSLK);
                }
            });

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, so the settings entry would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the R.id.settings item that onOptionsItemSelected reacts to.
        inflater.inflate(R.menu.workbench,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. When the view is requested again, the cached content is
        // returned at once, so the toolbar, the user card and the grid keep the state from the
        // first build. Later changes to the login user or the menus do not show until the fragment
        // is recreated.
        if(content==null){
            content = inflater.inflate(R.layout.ft_workbench,container,false);
        }else{
            return content;
        }
        Toolbar toolbar = (Toolbar)content.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        //显示调班按钮
        content.findViewById(R.id.b1).setVisibility(View.INVISIBLE);
        // The system code prefix picks the variant. "100" shows the shift-change button b1 and
        // wires its click. "400" swaps the card icon, background and portrait to blue artwork. Any
        // other code leaves b1 invisible and the default artwork in place.
        if(App.getSystemModule().systemCode.startsWith("100")){
            content.findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started through the host activity's startActivityForResult with code 3, so
                    // the result goes to the activity's onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(),ChangeShiftActivity.class),3);
                }
            });
            content.findViewById(R.id.b1).setVisibility(View.VISIBLE);
        }else if(App.getSystemModule().systemCode.startsWith("400")){
            ((ImageView)content.findViewById(R.id.mywico)).setImageResource(R.drawable.workbench_mywork_blue);
            content.findViewById(R.id.rcard).setBackgroundResource(R.drawable.sh_workbench_card_blue);
            ((ImageView)content.findViewById(R.id.portrait)).setImageResource(R.drawable.default_user_blue);
        }

        // With no logged-in user, the name and job views keep whatever the layout defines.
        User who = App.getLoginUser();
        if(who!=null) {
            User.BaseUserForm baseUserForm = who.getData().getBaseUserForm();
            ((TextView) content.findViewById(R.id.name)).setText(baseUserForm.getCname());
            // Any exception while building the job text, such as a null department list, is
            // printed, and the job view is left unchanged.
            try {
                // Each department is written as "/" + name + newline. For example, ["A","B"] gives
                // "/A\n/B\n". The text is empty when the list is empty.
                String dept = "";
                for(String d: baseUserForm.getDeptNameList()){
                    dept+="/"+d+"\n";
                }
                // Only when there is neither a company name nor any department does the text
                // become "未知部门" (unknown department).
                if(TextUtils.isEmpty(baseUserForm.getCompanyName()) && TextUtils.isEmpty(dept)){
                    dept = "未知部门";
                }
                // With two or more departments, the company sits on its own line above the list,
                // e.g. "Co\n/A\n/B\n". With one or none, the department follows the company
                // directly, e.g. "Co/A\n".
                if(baseUserForm.getDeptNameList().size()>1){
                    ((TextView)content.findViewById(R.id.job)).setText(baseUserForm.getCompanyName()+"\n"+dept);
                }else{
                    ((TextView)content.findViewById(R.id.job)).setText(baseUserForm.getCompanyName()+dept);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        GridView gv = (GridView)content.findViewById(R.id.gv);
        List<Map<String,Object>> items = new ArrayList<Map<String, Object>>();
        // Tiles appear in the order of the system module's WORK_BENCH menu list. Each entry maps
        // to its descriptor, or to null if the table has no row for it.
        for(SystemModule.MenuItem2 mi:App.getSystemModule().menus.get(SystemModule.MenuCategory.WORK_BENCH)){
            items.add(workbenchItems.get(mi));
        }
        //补齐最后一行的空白格
        int khbc = 3 - (items.size()>3?items.size()%3:items.size());
        // khbc is how many fillers complete the last row of three. For 7 items, 7%3=1, giving 2
        // fillers. For 6 items, 6%3=0 gives 3, meaning the row is already full, so nothing is
        // added. For 2 items the size itself is used, giving 1 filler. For 0 items the result is
        // 3, so an empty grid stays empty.
        if(khbc!=3){
            for(int i=0;i<khbc;i++){
                items.add(null);
            }
        }
        // The adapter copies the list into its own, so later changes to items do not affect the
        // grid.
        gv.setAdapter(new WorkbenchAdapter(items));

        return content;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.settings){
            // Started through the host activity with request code 2, so the activity, not this
            // fragment, receives the result.
            getActivity().startActivityForResult(new Intent(getActivity(), SettingsActivity.class),2);
        }
        // The superclass result is returned even when settings was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Exceptions here, such as getActivity() returning null after detach, are printed and
        // swallowed.
        try{
            // Code 3 comes from the road-conditions tile. Code 1 leads to the import-video screen.
            // For both codes, a single denied result shows a toast and stops. An empty
            // grantResults array skips the loop and still starts the activity.
            if(requestCode==1){
                for(int i : grantResults){
                    if(i!=PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getActivity(),"缺少基本的权限!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when every entry in grantResults was granted.
                getActivity().startActivity(new Intent(getActivity(), SPJKImportVideoP2Activity.class));
            }else if(requestCode==3){
                for(int i : grantResults){
                    if(i!=PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getActivity(),"未授予定位权限，无法定位!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same target the road-conditions tile opens directly when permission is already
                // held or not required.
                getActivity().startActivity(new Intent(getActivity(), SPJKMapActivity.class));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over tile descriptors. A null entry is a filler cell, drawn blank and disabled.
     */
    private class WorkbenchAdapter extends BaseAdapter{

        /**
         * Owned copy filled in the constructor. Positions index straight into it, and a position
         * outside its size throws from List.get.
         */
        private List<Map<String,Object>> items = new ArrayList<>();

        public WorkbenchAdapter(List<Map<String,Object>> items) {
            this.items.addAll(items);
        }

        public Map<String,Object> getItemAt(int location){
            return items.get(location);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the adapter offers no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String,Object> item = getItemAt(position);
            // The click listener is attached only when a view is first inflated. Because GridView
            // recycles views, the listener reads the tile from the view's tag at click time rather
            // than capturing item. This is why the tag is reset on every bind below.
            if(convertView==null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ft_workbench_item,parent,false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filler cells carry a null tag but are disabled below, so their taps do
                        // not reach this cast. Enum values with no case here, such as
                        // WORK_BENCH_SP, do nothing when tapped.
                        switch ((SystemModule.MenuItem2) ((Map<?,?>) v.getTag()).get("type")){
                            case WORK_BENCH_XCRW:
                                getActivity().startActivity(new Intent(getActivity(), PatrolActivity.class));
                                break;
                            case WORK_BENCH_XCSJ:
                                getActivity().startActivity(new Intent(getActivity(), IncidentHistoryActivity.class));
                                break;
                            case WORK_BENCH_DDZL:
                                // Calls AppUtils.startPatrolService with an empty Intent and true
                                // before opening the dispatch notice list.
                                AppUtils.startPatrolService(getActivity(),new Intent(),true);
                                getActivity().startActivity(new Intent(getActivity(),EventListNoticeActivity.class));
                                break;
                            case WORK_BENCH_XCRJ:
                                getActivity().startActivity(new Intent(getActivity(), LZGLPatrolDiaryDetailActivity.class));
                                break;
                            case WORK_BENCH_TJ:
                                getActivity().startActivity(new Intent(getActivity(), LZGLStatisticsActivity.class));
                                break;
                            case WORK_BENCH_WZXJHSM:
                                // Opens the same statistics screen as the WORK_BENCH_TJ tile.
                                getActivity().startActivity(new Intent(getActivity(), LZGLStatisticsActivity.class));
                                break;
                            case WORK_BENCH_XCJL:
                                getActivity().startActivity(new Intent(getActivity(), DLYHGLPatrolRecordActivity.class));
                                break;
                            case WORK_BENCH_RCWX:
                                getActivity().startActivity(new Intent(getActivity(), DLYHGLDailyRepairActivity.class));
                                break;
                            case WORK_BENCH_YHBH:
                                getActivity().startActivity(new Intent(getActivity(), DLYHGLDiseActivity.class));
                                break;
                            case WORK_BENCH_YHTZ:
                                getActivity().startActivity(new Intent(getActivity(), DLYHGLNoticeOrderActivity.class));
                                break;
                            case WORK_BENCH_SLSG:
                                getActivity().startActivity(new Intent(getActivity(), DLYHGLRoadConstructionActivity.class));
                                break;
                            case WORK_BENCH_JXXX:
                                getActivity().startActivity(new Intent(getActivity(),DLYHGLSnowInfoActivity.class));
                                break;
                            case WORK_BENCH_GCGL:
                                getActivity().startActivity(new Intent(getActivity(),DLYHGLSnowCleanListActivity.class));
                                break;
                            case WORK_BENCH_LMZK:
                                getActivity().startActivity(new Intent(getActivity(),DLYHGLSnowSurfaceInfoActivity.class));
                                break;
                            case WORK_BENCH_JXSB:
                                // The extra isRep=true is passed to the snow-info detail screen
                                // for this tile.
                                getActivity().startActivity(new Intent(getActivity(),DLYHGLSnowInfoDetailActivity.class).putExtra("isRep",true));
                                break;
                            case WORK_BENCH_CCDB:
                                getActivity().startActivity(new Intent(getActivity(),DLYHGLSnowPackUpActivity.class));
                                break;
                            case WORK_BENCH_ZYSP:
                                getActivity().startActivity(new Intent(getActivity(), SPJKImportVideoFragmentTest.class));
                                break;
                            case WORK_BENCH_LWSJ:
                                getActivity().startActivity(new Intent(getActivity(), SPJKEventListActivity.class));
                                break;
                            case WORK_BENCH_GSLK:
                                // Runtime permission checks apply only from API 23 (M). Below
                                // that, the map opens directly. requestPermissions here is the
                                // fragment's own, so the answer arrives in this fragment's
                                // onRequestPermissionsResult with code 3, which then opens the
                                // map.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !hasLocationPermission()){
                                    requestPermissions(locationPermissions,3);
                                }else
                                    getActivity().startActivity(new Intent(getActivity(), SPJKMapActivity.class));
                                break;
                        }
                    }
                });
            }
            // The tag must be set on every bind, recycled or new, since the shared click listener
            // dispatches on it.
            convertView.setTag(item);
            if(item==null){
                // A disabled filler ignores taps, and its icon and label are cleared so a recycled
                // view does not show the previous tile.
                convertView.setEnabled(false);
                ((ImageView)convertView.findViewById(R.id.iv)).setImageBitmap(null);
                ((TextView)convertView.findViewById(R.id.tv)).setText("");
            }else {
                // Re-enable the view, because a recycled view may have been a filler. The icon id
                // is recovered by parsing the Integer's string form back to an int resource id.
                convertView.setEnabled(true);
                ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(Integer.valueOf(item.get("icon").toString()));
                ((TextView) convertView.findViewById(R.id.tv)).setText(item.get("txt").toString());
            }
            return convertView;
        }
    }
}
