package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;

/**
 * 病害详情：按病害编号显示；审核员打开审核中的病害时显示审核（通过/不通过）。
 */
public class DLYHGLDiseDetailActivity extends LoginActivity2 {

    /** extra "code" */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra("code");
        setTitle("病害详情");
        setContentView(R.layout.activity_dlyhgl_repair);
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "未找到病害信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        DLYHGLDailyRepair.MatTDaylyRecordForm record = new DLYHGLDailyRepair().new MatTDaylyRecordForm();
        record.setDiseCode(code);
        boolean audit = "2".equals(getIntent().getStringExtra("state"))
                && App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb");
        LoginFragment fragment = audit ? DLYHGLDailyRepairDetailActivity.SickApplyFragment.newInstance(1, record)
                : DLYHGLDailyRepairDetailActivity.SickDetailFragment.newInstance(100, record, "病害详情");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
