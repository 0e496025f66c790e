/*
 * Shows a read-only diagnostic list with the server address, the module name and app version, and
 * the fields of the signed-in user's base form, one line per row. Each row is a map holding one
 * "text" entry. A SimpleAdapter binds that entry into a platform one-line list item, so the screen
 * needs no layout resource of its own.
 */
package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoActivity extends LoginActivity2 {


    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        List<Map<String, Object>> data = new ArrayList<>();

        // The server row is added outside the try block, so it is always shown even when every
        // later row fails.
        Map<String, Object> t = new HashMap<>();
        t.put("text", "服务器：" + ApiUrls.baseUrl);
        data.add(t);

        // Any exception below, such as a missing user or area list, abandons the remaining rows.
        // Rows already added stay in the list and are still displayed.
        try {

            Map<String, Object> m = new HashMap<>();
            m.put("text", "模块：" + App.getInstance().getModuleName() + " 版本：" + AppUtils.getVersionName(this) + "(" + AppUtils.getVersionCode(this) + ")");
            data.add(m);
            User.BaseUserForm baseUserForm = App.getLoginUser().getData().getBaseUserForm();

            Map<String, Object> user = new HashMap<>();
            user.put("text", "Username-" + baseUserForm.getUsername() + " Cname-" + baseUserForm.getCname() + " RoleName-" + baseUserForm.getRoleName());
            data.add(user);
            Map<String, Object> t1 = new HashMap<>();
            t1.put("text", "RoleId-" + baseUserForm.getRoleId());
            data.add(t1);

            Map<String, Object> t2 = new HashMap<>();
            t2.put("text", "CompanyName-" + baseUserForm.getCompanyName() + " CompanyId-" + baseUserForm.getCompanyId() + " SubCompanyId-" + baseUserForm.getSubCompanyId());
            data.add(t2);

            Map<String, Object> t3 = new HashMap<>();
            t3.put("text", "DeptId  - " + baseUserForm.getDeptId());
            data.add(t3);
            Map<String, Object> t4 = new HashMap<>();
            t4.put("text", "DutyId  - " + baseUserForm.getDutyId());
            data.add(t4);

            Map<String, Object> t5 = new HashMap<>();
            t5.put("text", "InspectTeamId  - " + baseUserForm.getInspectTeamId());
            data.add(t5);

            Map<String, Object> t6 = new HashMap<>();
            t6.put("text", "UserCode  - " + baseUserForm.getUserCode());
            data.add(t6);

            Map<String, Object> t7 = new HashMap<>();
            t7.put("text", "ThirdUser  - " + baseUserForm.getThirdUser());
            data.add(t7);

            Map<String, Object> map = new HashMap<>();
            String mess = "";
            // Each area appends "name-code Service serviceCode," so the text keeps a trailing
            // comma. For example, areas A/01/s1 and B/02/s2 give "area  - 2 A-01 Service s1,B-02
            // Service s2,".
            for (MatTBaseTaskAreaForm matTBaseTaskAreaForm : baseUserForm.getAreaList()) {
                mess += matTBaseTaskAreaForm.getTaskAreaName() + "-" + matTBaseTaskAreaForm.getTaskAreaCode() + " Service " + matTBaseTaskAreaForm.getServiceCode() + ",";

            }
            map.put("text", "area  - " + baseUserForm.getAreaList().size() + " " + mess);
            data.add(map);
        }catch (Exception e){
            e.printStackTrace();
        }


        // The "text" key is bound to android.R.id.text1 inside simple_list_item_1, which gives one
        // plain text line per map.
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
        listView.setAdapter(adapter);


    }

}
