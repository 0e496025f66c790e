/*
 * Edits one daily repair record and sends the changes back to the server. onCreate takes the
 * record from the intent, and loadRecordData fetches its details and its quantity rows in
 * parallel. bindRecord then fills the form and wires the date pickers, the contract chooser, the
 * quantity selector and the photo strip. Quantity additions and deletions gather in
 * addedQuantities and deletedQuantities; syncQuantities pushes them, refetches the rows and
 * redraws them through refreshQuantityList. submitRecord uploads the form fields with new photos
 * and, at the same time, the edited quantity numbers from quantityChanges. Results from the
 * picker, camera, crop and selector screens come back through onActivityResult, keyed by request
 * code.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLProjectQuantity;
import com.evlalia.smarthighway.bean.QuantityInventory;
import com.evlalia.smarthighway.bean.TMP;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uses showProgress2 and the loginForm and loginProgress fields from LoginActivity2. Every server
 * call here is keyed by the record passed in the intent extra "data".
 */
public class DLYHGLCommitRepairActivity extends LoginActivity2 {
    /**
     * File URI under the external storage root that cropImage writes into. It is null when storage
     * is not mounted, and then the camera option refuses to start.
     */
    private Uri cameraUri;
    /**
     * Both permissions must be granted before the camera launches. hasPermissions checks them, and
     * they are requested with request code 1.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Record handed in by the caller. Only its record code is used, as the key for loading,
     * syncing and submitting.
     */
    private DLYHGLDailyRepair.MatTDaylyRecordForm currentRecord;
    private TextView stateView;
    TextView startView;
    TextView endView;
    private TextView detailView;
    private LinearLayout quantityContainer;
    private LinearLayout imageContainer;
    private TextView countText;
    private View addButton;
    private TextView contractNameView;
    private ImageLoader imageLoader;
    private TextView remarkView;
    private EditText contentEdit;
    private EditText factoutEdit;
    private SwitchCompat checkSwitch;
    /**
     * Quantity rows as last returned by the server for this record. Each fetch replaces the whole
     * list, and refreshQuantityList redraws it.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> quantities = new ArrayList();
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> staleQuantities = new ArrayList<>();
    /**
     * Rows chosen in the selector screen but not yet added on the server. syncQuantities empties
     * this list whether or not the add succeeds.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> addedQuantities = new ArrayList();
    /**
     * Rows waiting to be deleted on the server, filled from the selector result and from the row
     * delete buttons. Every syncQuantities run empties it.
     */
    private List<DLYHGLProjectQuantity.ProjectQuantityForm> deletedQuantities = new ArrayList();
    /**
     * Edited quantity text keyed by the row's detail id. A later edit of the same row overwrites
     * the earlier one, and submitRecord sends the whole map.
     */
    private Map<String, String> quantityChanges = new HashMap<>();
    /**
     * Contract whose id goes to the quantity selector as conId. It is derived from the first
     * loaded row or picked in the contract dialog, and stays null until one is known.
     */
    private QuantityInventory.MatTPrjContractDetailItemForm selectedContract;
    private Dialog roadDialog;
    /**
     * Full record from the detail request. It is written on a worker thread and read in
     * onPostExecute once both initial requests have finished.
     */
    private DLYHGLDailyRepair.MatTDaylyRecordForm loadedRecord;
    /**
     * Opens a bottom sheet that offers the gallery or the camera as the photo source.
     */
    private View.OnClickListener addImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The storage state is checked each time the sheet opens, so the camera option follows
            // the current mount state. The file name is fixed.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                cameraUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar");
            } else {
                cameraUri = null;
            }
            final Dialog dlg = new Dialog(DLYHGLCommitRepairActivity.this, R.style.dialog_editnickname);
            dlg.setContentView(R.layout.activity_usercenter_editavatar);
            dlg.setCanceledOnTouchOutside(true);
            Window w = dlg.getWindow();
            w.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = w.getAttributes();
            // The sheet spans the screen width and is 220 dp tall.
            lp.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            lp.height = (int) AppUtils.dipToPx(DLYHGLCommitRepairActivity.this, 220f);
            w.setAttributes(lp);
            dlg.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            ((LinearLayout) dlg.findViewById(R.id.ll_content)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Setting ACTION_GET_CONTENT replaces the ACTION_PICK set just above. The
                        // chosen image returns under request code 8 as a content URI.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        // If no app can handle the intent, the launch throws and this toast
                        // appears. The sheet closes either way.
                        Toast.makeText(DLYHGLCommitRepairActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dlg.dismiss();
                }
            });
            ((LinearLayout) dlg.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Below Android M, permissions are granted at install time, so only newer
                    // versions need the runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions()) {
                        if (cameraUri == null) {
                            Toast.makeText(DLYHGLCommitRepairActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                        } else {
                            //调用系统相机拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // No output URI is given, so the camera returns a small bitmap in the
                            // "data" extra, which case 2 of onActivityResult reads.
                            startActivityForResult(intent, 2);
                        }
                    } else {
                        // When permissions are missing, the sheet closes.
                        // onRequestPermissionsResult then starts the camera for request code 1 if
                        // the user grants them.
                        dlg.dismiss();
                        requestPermissions(permissions, 1);
                        return;
                    }
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    };
    /**
     * Ids of server photos the user removed, each followed by a comma; for ids 12 and 15 it reads
     * "12,15,". submitRecord sends it as picToDel.
     */
    String deletedPicIds = "";
    /**
     * The running contract switch or quantity sync, kept so syncQuantities can cancel it. Each of
     * those tasks sets it back to null in onPostExecute.
     */
    private AsyncTask<String, String, Boolean> task;

    /**
     * Inserts a tile at index info[0], the number of children not tagged "add". Nothing is added
     * once that count reaches four. updateImageCount then adjusts the add button and the counter.
     */
    private void addImage(Bitmap bitmap) {
        int[] info = countImages();
        if (info[0] >= 4) return;
        final View img = getLayoutInflater().inflate(R.layout.activity_report_img, this.imageContainer, false);
        ((ImageView) img.findViewById(R.id.iv)).setImageBitmap(bitmap);
        // Removing a new tile only drops it from the layout. Such a tile has no server id, so
        // nothing goes into deletedPicIds.
        img.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageContainer.removeView(img);
                updateImageCount();
            }
        });
        imageContainer.addView(img, info[0]);
        updateImageCount();
    }

    /**
     * Starts the system crop activity on the given image, writing a 1200 by 1200 JPEG into
     * cameraUri. The result comes back under request code 2, the same code as a camera shot.
     */
    private void cropImage(Uri path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(path, "image/*");
        intent.putExtra("output", cameraUri);
        intent.putExtra("crop", "true");
        // Equal aspect values give a square crop box.
        intent.putExtra("aspectX", 1200);
        intent.putExtra("aspectY", 1200);

        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 1200);
        intent.putExtra("scale", true);
        // A return-data of false asks the crop tool to write to the output URI rather than return
        // a bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// 人脸识别
        startActivityForResult(intent, 2);
    }

    /**
     * Looks up the form views, fills them from the loaded record and attaches every handler. It
     * runs only after loadRecordData succeeds, and it must run before refreshQuantityList because
     * it assigns quantityContainer.
     */
    private void bindRecord(DLYHGLDailyRepair.MatTDaylyRecordForm record) {
        stateView = (TextView) findViewById(R.id.tv);
        startView = (TextView) findViewById(R.id.tv2);
        endView = (TextView) findViewById(R.id.tv3);
        detailView = (TextView) findViewById(R.id.tv4);
        contractNameView = (TextView) findViewById(R.id.tv5);
        remarkView = (TextView) findViewById(R.id.tv6);
        contentEdit = (EditText) findViewById(R.id.editText);
        factoutEdit = (EditText) findViewById(R.id.editText2);
        checkSwitch = (SwitchCompat) findViewById(R.id.switch_compat);
        quantityContainer = (LinearLayout) findViewById(R.id.ll1c);
        // Setting a click listener makes a view clickable, so these empty handlers make the
        // containers consume taps.
        quantityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空事件
            }
        });
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空事件
            }
        });
        // Concatenating an empty string makes setText receive a CharSequence, whatever type
        // getRepairStatus returns.
        stateView.setText(AppUtils.getRepairStatus(record.getState()) + "");
        startView.setText(record.getMatStarttime());
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the date already shown. An empty field leaves the calendar
                // at today.
                Calendar c = Calendar.getInstance();
                if (!TextUtils.isEmpty(startView.getText())) {
                    // The text must be year-month-day, a space, then a time. Splitting on '-' must
                    // give three parts, and the day is the third part cut at its first space. A
                    // third part with no space makes substring throw, and the error toast appears.
                    String[] ds = startView.getText().toString().split("-");
                    if (ds.length != 3) {
                        Toast.makeText(
                                DLYHGLCommitRepairActivity.this,
                                "时间格式有问题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Calendar months are zero-based, hence the minus one here and the plus
                        // one when the picked date is written back.
                        c.set(Integer.parseInt(ds[0]),
                                Integer.parseInt(ds[1]) - 1,
                                Integer.parseInt(ds[2].substring(0,
                                        ds[2].indexOf(" "))));
                    } catch (Exception e) {
                        Toast.makeText(
                                DLYHGLCommitRepairActivity.this,
                                "时间格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new DatePickerDialog(DLYHGLCommitRepairActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picked date always gets a midnight time, which keeps the text in the
                        // form the parser above expects.
                        startView.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth + " 00:00:00");
                    }
                }, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endView.setText(record.getMatEndtime());
        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same seeding and format checks as the start-date handler, applied to the end
                // field.
                Calendar c = Calendar.getInstance();
                if (!TextUtils.isEmpty(endView.getText())) {
                    String[] ds = endView.getText().toString().split("-");
                    if (ds.length != 3) {
                        Toast.makeText(
                                DLYHGLCommitRepairActivity.this,
                                "时间格式有问题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        c.set(Integer.parseInt(ds[0]),
                                Integer.parseInt(ds[1]) - 1,
                                Integer.parseInt(ds[2].substring(0,
                                        ds[2].indexOf(" "))));
                    } catch (Exception e) {
                        Toast.makeText(
                                DLYHGLCommitRepairActivity.this,
                                "时间格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new DatePickerDialog(DLYHGLCommitRepairActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        endView.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth + " 00:00:00");
                    }
                }, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // the start and end fields take a date and a time
        findViewById(R.id.f2).setOnClickListener(new RepairStartDateClick(this));
        findViewById(R.id.f3).setOnClickListener(new RepairEndDateClick(this));
        contentEdit.setText(record.getMatContent());
        factoutEdit.setText(record.getMatFactout());
        // Only the string "1" turns the switch on. Any other value, or null, leaves it off.
        checkSwitch.setChecked("1".equals(record.getIsCheck()));
        // A contract name shows only when loadRecordData derived a contract from the first
        // quantity row.
        if (selectedContract != null)
            contractNameView.setText(selectedContract.getItemName() + "");
        findViewById(R.id.f5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRoads();
            }
        });
        findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector needs a contract id to pass as conId, so it will not open until a
                // contract with an id is chosen.
                if (selectedContract == null || TextUtils.isEmpty(selectedContract.getConDetailId())) {
                    Toast.makeText(DLYHGLCommitRepairActivity.this, "请选择养护清单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the current rows, the road and the stake range. The result is read under
                // request code 1 as the lists pqListAdd and pqListDel.
                startActivityForResult(new Intent(DLYHGLCommitRepairActivity.this, DLYHGLProjectQuantitySelecterActivity.class)
                                .putExtra("data", (Serializable) quantities)
                                .putExtra("road", record.getParRoadName())
                                .putExtra("ss", record.getDiseStartStake())
                                .putExtra("es", record.getDiseEndStake())
                                .putExtra("conId", selectedContract.getConDetailId())
                        , 1);
            }
        });
        findViewById(R.id.pic_line).setVisibility(View.VISIBLE);
        findViewById(R.id.pic_view).setVisibility(View.VISIBLE);
        imageContainer = (LinearLayout) findViewById(R.id.ll);
        // The layout must hold the add button as first child and the counter as second child;
        // these positions are read once, here.
        addButton = imageContainer.getChildAt(0);
        addButton.setOnClickListener(addImageClick);
        countText = (TextView) imageContainer.getChildAt(1).findViewById(R.id.tv);
        // The record's server photos fill the strip next and count toward the four-photo limit.
        loadImages(record);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRecord();
            }
        });
    }

    /**
     * Switches contract by deleting every current quantity row on the server. Local state changes
     * only when the server answers code 1000, so a failed switch keeps the old contract and its
     * rows.
     */
    private void switchContract(QuantityInventory.MatTPrjContractDetailItemForm item) {
        showProgress2(true);
        task = new AsyncTask<String, String, Boolean>() {
            DLYHGLProjectQuantity result;
            TMP tmpB = new TMP(), tmpC = new TMP();

            @Override
            protected Boolean doInBackground(String... aVoid) {
                boolean isSuccess = false;
                String json = "";
                Gson gson = new Gson();
                Type jsonType = new TypeToken<List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL>>() {
                }.getType();
                try {
                    DLYHGLProjectQuantity result = new DLYHGLProjectQuantity();
                    List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL> items = new ArrayList<>();
                    DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL item;
                    // Builds one delete item per current row from its detail id. With no rows, the
                    // request still goes out carrying an empty JSON array.
                    for (DLYHGLProjectQuantity.ProjectQuantityForm form : quantities) {
                        item = result.new U_PROJECT_QUANTITY_DEL();
                        item.setMatDaylyQuanDetailId(form.getMatDaylyQuanDetailId() + "");
                        items.add(item);
                    }
                    json = gson.toJson(items, jsonType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("itemListString", json + ""));
                String[] jsonString = HttpUtil.request(ApiUrls.deleteQuanDetailUrl, params, 30000);
                if (HttpUtil.isSuccess(jsonString)) {
                    Type type = new TypeToken<DLYHGLProjectQuantity>() {
                    }.getType();
                    try {
                        App.showMessage("");
                        result = (DLYHGLProjectQuantity) gson.fromJson(jsonString[1], type);
                        if (result != null) {
                            if (1000 == result.getCode()) {
                                // The server has just deleted these rows, so the row list and the
                                // pending adds and deletes are emptied.
                                quantities.clear();
                                addedQuantities.clear();
                                deletedQuantities.clear();
                                staleQuantities.clear();
                                isSuccess = true;
                            } else {
                                App.showMessage(result.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (isSuccess) {
                    // The new contract is adopted only here, on the main thread, after a confirmed
                    // delete. The redraw then shows an empty row list.
                    selectedContract = item;
                    contractNameView.setText(selectedContract.getItemName() + "");
                    Toast.makeText(DLYHGLCommitRepairActivity.this, "切换清单成功！", Toast.LENGTH_SHORT).show();
                    refreshQuantityList();
                } else {
                    String errMsg = result == null || TextUtils.isEmpty(result.getMessage()) ? "删除工程量失败，未切换清单！" : result.getMessage();
                    Toast.makeText(DLYHGLCommitRepairActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                showProgress2(false);
                App.showMessage("");
                // Clearing task lets a later syncQuantities start without cancelling anything.
                task = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the record detail and its quantity rows on two threads at once and waits for both.
     * It then either binds the screen or closes it.
     */
    private void loadRecordData() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... aVoid) {
                // Slots 0 and 2 record whether the detail request and the quantity request
                // succeeded. Slots 1 and 3 only mark that each thread has finished, whatever the
                // outcome.
                final boolean[] isSuccess = {false, false, false, false};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("recordCode", (currentRecord.getRecordCode() + "")));
                        String[] jsonString = HttpUtil.request(ApiUrls.repairRecordDetailUrl, params, 30000);
                        if (HttpUtil.isSuccess(jsonString)) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<DLYHGLDailyRepair>() {
                            }.getType();
                            try {
                                DLYHGLDailyRepair data = (DLYHGLDailyRepair) gson.fromJson(jsonString[1], type);
                                if (data != null) {
                                    if (1000 == data.getCode()) {
                                        // Written on the worker thread; onPostExecute reads it
                                        // only after the wait loop has seen both threads finish.
                                        loadedRecord = data.getData().getDaylyRecord();
                                        isSuccess[0] = true;
                                    } else {
                                        App.showMessage(data.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Set even after a failure or an exception, so the wait loop below can
                        // end.
                        isSuccess[1] = true;
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("matRecCode", (currentRecord.getRecordCode() + "")));
                        String[] jsonString = HttpUtil.request(ApiUrls.daylyQuanDetailItemUrl, params, 30000);
                        if (HttpUtil.isSuccess(jsonString)) {
                            DLYHGLProjectQuantity result;
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<DLYHGLProjectQuantity>() {
                            }.getType();
                            try {
                                App.showMessage("");
                                result = (DLYHGLProjectQuantity) gson.fromJson(jsonString[1], type);
                                if (result != null) {
                                    if (1000 == result.getCode()) {
                                        quantities.clear();
                                        quantities.addAll(result.getData().getDetailList());
                                        try {
                                            // Recovers the contract from the first row: extend1
                                            // becomes its id and extend2 its name. An empty row
                                            // list makes get(0) throw, and the catch then leaves
                                            // no contract.
                                            DLYHGLProjectQuantity.ProjectQuantityForm pqf = result.getData().getDetailList().get(0);
                                            // Both fields must be present; if either is empty, no
                                            // contract is selected.
                                            if (TextUtils.isEmpty(pqf.getExtend1()) || TextUtils.isEmpty(pqf.getExtend2()))
                                                selectedContract = null;
                                            else {
                                                QuantityInventory qi = new QuantityInventory();
                                                selectedContract = qi.new MatTPrjContractDetailItemForm();
                                                selectedContract.setConDetailId(pqf.getExtend1());
                                                selectedContract.setItemName(pqf.getExtend2());
                                            }
                                        } catch (Exception e) {
                                            selectedContract = null;
                                            e.printStackTrace();
                                        }
                                        isSuccess[2] = true;
                                    } else {
                                        App.showMessage(result.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Set on every path, like slot 1, so the wait loop can end.
                        isSuccess[3] = true;
                    }
                }).start();
                boolean done;
                // Polls every 300 ms until both threads have set their done flags. There is no
                // limit on the waiting here, so it lasts as long as the slower request.
                do {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    done = isSuccess[1] && isSuccess[3];
                } while (done == false);
                // Both requests must succeed; one success alone still counts as failure.
                return isSuccess[0] && isSuccess[2];
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                showProgress2(false);
                if (isSuccess) {
                    // bindRecord must come first because it assigns quantityContainer, which
                    // refreshQuantityList fills.
                    bindRecord(loadedRecord);
                    refreshQuantityList();
                } else {
                    // The screen cannot be edited without both parts, so it closes and shows App's
                    // error message, or a generic text when that message is empty.
                    DLYHGLCommitRepairActivity.this.finish();
                    Toast.makeText(DLYHGLCommitRepairActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                App.showMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the record's existing photos, stopping at four. A null photo list throws in the loop,
     * and the catch swallows it, leaving the strip without server photos.
     */
    private void loadImages(DLYHGLDailyRepair.MatTDaylyRecordForm record) {
        final List<DLYHGLDailyRepair.HrPicInfoForm> fs = record.getFormPicList();
        try {
            for (final DLYHGLDailyRepair.HrPicInfoForm picInfo : fs) {
                int[] info = countImages();
                if (info[0] >= 4) return;
                final View imageView = getLayoutInflater().inflate(R.layout.activity_report_img, this.imageContainer, false);
                // submitRecord uploads only tiles tagged "img", so this tag keeps photos that came
                // from the server out of the upload.
                imageView.setTag("img-old");
                imageLoader.displayImage(picInfo.getPicUrl(), (ImageView) imageView.findViewById(R.id.iv));
                imageView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the photo's server id so submitRecord can send it in picToDel.
                        deletedPicIds += picInfo.getPicId() + ",";
                        imageContainer.removeView(imageView);
                        updateImageCount();
                    }
                });
                // Inserted at the current count of children not tagged "add", the same indexing
                // addImage uses.
                imageContainer.addView(imageView, info[0]);
                updateImageCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the contract list for the user's sub-company and shows it in a bottom dialog.
     * RoadAdapter handles the tap on an entry.
     */
    private void loadRoads() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            List<QuantityInventory.MatTPrjContractDetailItemForm> contracts;

            @Override
            protected Boolean doInBackground(String... aVoid) {
                boolean isSuccess = false;
                List<NameValuePair> params = new ArrayList<>();
                // The user's sub-company id is sent under the key secodePartCode.
                params.add(new BasicNameValuePair("secodePartCode", App.getUserInfo().getData().getBaseUserForm().getSubCompanyId() + ""));
                String[] jsonString = HttpUtil.request(ApiUrls.contractListUrl, params, 30000);
                if (HttpUtil.isSuccess(jsonString)) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<QuantityInventory>() {
                    }.getType();
                    try {
                        QuantityInventory data = (QuantityInventory) gson.fromJson(jsonString[1], type);
                        if (data != null) {
                            if (1000 == data.getCode()) {
                                // The list is handed unchanged to RoadAdapter, which sizes itself
                                // from it.
                                contracts = data.getData().getDetailList();
                                isSuccess = true;
                            } else {
                                App.showMessage(data.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                showProgress2(false);
                if (isSuccess) {
                    try {
                        roadDialog = new Dialog(DLYHGLCommitRepairActivity.this, R.style.dialog_editnickname);
                        roadDialog.setContentView(R.layout.dialog_report_road);
                        roadDialog.setCanceledOnTouchOutside(true);
                        Window dialogWindow = roadDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        // The dialog spans the screen width and wraps its content in height.
                        dialogWindow.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                        RecyclerView rv = (RecyclerView) roadDialog.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLCommitRepairActivity.this));
                        // The adapter gets the dialog so that a row tap can close it, or swap in
                        // the confirm dialog.
                        rv.setAdapter(new RoadAdapter(contracts, rv, roadDialog));
                        if (roadDialog != null) roadDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, shows App's error message, or a generic text when that message
                    // is empty.
                    Toast.makeText(
                            DLYHGLCommitRepairActivity.this,
                            TextUtils.isEmpty(App
                                    .getErrorMessage()) ? "操作失败！"
                                    : App.getErrorMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                App.showMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks that the four required fields are filled, then runs two uploads in parallel: the
     * record form with its new photos, and the edited quantity numbers.
     */
    private void submitRecord() {
        // Each required field is checked in turn; the first empty one stops the submit with the
        // same toast.
        if (TextUtils.isEmpty(startView.getText().toString())) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(endView.getText().toString())) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(factoutEdit.getText().toString())) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress2(true);
        // Only tiles tagged "img" are uploaded. Tiles with any other tag are skipped, including
        // server photos tagged "img-old".
        int childCount = imageContainer.getChildCount();
        final Map<String, Bitmap> files = new HashMap<String, Bitmap>();
        // 收集待上传的图片
        for (int i = 0; i < childCount; i++) {
            View imgItem = imageContainer.getChildAt(i);
            if ("img".equals(imgItem.getTag())) {
                // Keys come from the hash of the tile view's toString(). Two tiles with equal
                // hashes would leave only one bitmap in the map.
                files.put((imgItem.toString().hashCode()) + "",
                        ((BitmapDrawable) ((ImageView) imgItem
                                .findViewById(R.id.iv)).getDrawable())
                                .getBitmap());
            }
        }
        new AsyncTask<String, String, Boolean>() {
            // Same scheme as loadRecordData: slots 0 and 2 are successes, and slots 1 and 3 mark
            // each thread as finished.
            final boolean[] flags = new boolean[]{false, false, false, false};
            User result;
            DLYHGLProjectQuantity quantityResult;

            @Override
            protected Boolean doInBackground(String... aVoid) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> params = new HashMap();
                        params.put("recordCode", currentRecord.getRecordCode() + "");
                        params.put("matStarttime", startView.getText() + "");
                        params.put("matEndtime", endView.getText() + "");
                        try {
                            // Free-text fields are sent Base64-encoded. Base64 output is ASCII,
                            // and UTF-8 is always supported, so the catch exists only for the
                            // checked exception.
                            params.put(
                                    "matContent",
                                    (new String(Base64.encode(contentEdit
                                            .getText().toString().getBytes(),
                                            Base64.DEFAULT), "utf-8")) + "");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            params.put("matFactout", (new String(Base64.encode(
                                    factoutEdit.getText().toString().getBytes(),
                                    Base64.DEFAULT), "utf-8")) + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The switch is sent as "1" when on and "2" when off; bindRecord reads "1"
                        // back as on.
                        params.put("isCheck", (checkSwitch.isChecked() ? "1" : "2") + "");
                        params.put("updateUserCode", App.getUserInfo().getData().getBaseUserForm().getUsername() + "");
                        // Comma-terminated ids of removed server photos; empty when none were
                        // removed.
                        params.put("picToDel", deletedPicIds + "");
                        // Multipart upload of the fields plus the collected bitmaps. An empty or
                        // null reply leaves flags[0] false.
                        final String json = AppUtils.uploadForm(ApiUrls.updateRepairRecordUrl, params, files);
                        if (!TextUtils.isEmpty(json)) {
                            java.lang.reflect.Type type = new TypeToken<User>() {
                            }.getType();
                            Gson gson = new Gson();
                            try {
                                result = gson.fromJson(json, type);
                                if (result != null) {
                                    if (1000 == result.getCode()) {
                                        // Only reply code 1000 counts as success; any other code
                                        // passes the server's message to App.showMessage.
                                        flags[0] = true;
                                    } else {
                                        App.showMessage(result.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Marks this thread finished on every path, so the wait loop can end.
                        flags[1] = true;
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = "";
                        List<NameValuePair> params = new ArrayList<>();
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_MOD>>() {
                        }.getType();
                        try {
                            DLYHGLProjectQuantity result = new DLYHGLProjectQuantity();
                            List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_MOD> items = new ArrayList<>();
                            DLYHGLProjectQuantity.U_PROJECT_QUANTITY_MOD item;
                            // Builds one modify item per edited row, carrying the text as typed.
                            // An empty map still sends an empty JSON array.
                            for (String s : quantityChanges.keySet()) {
                                item = result.new U_PROJECT_QUANTITY_MOD();
                                item.setMatDaylyQuanDetailId(s);
                                item.setMayQuanNum(quantityChanges.get(s));
                                items.add(item);
                            }
                            json = gson.toJson(items, jsonType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.add(new BasicNameValuePair("itemListString", json + ""));
                        String[] jsonString = HttpUtil.request(ApiUrls.modifyQuanDetailUrl, params, 30000);
                        if (HttpUtil.isSuccess(jsonString)) {
                            Type type = new TypeToken<DLYHGLProjectQuantity>() {
                            }.getType();
                            try {
                                App.showMessage("");
                                quantityResult = (DLYHGLProjectQuantity) gson.fromJson(jsonString[1], type);
                                if (quantityResult != null) {
                                    if (1000 == quantityResult.getCode()) {
                                        flags[2] = true;
                                    } else {
                                        App.showMessage(quantityResult.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        flags[3] = true;
                    }
                }).start();
                // Polls every 300 ms until both upload threads report that they have finished.
                boolean done;
                do {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    done = flags[1] && flags[3];
                } while (done == false);
                // The submit counts as complete only if both the record and the quantities
                // succeed.
                return flags[0] && flags[2];
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                showProgress2(false);
                String msg = "提交完成！";
                // Three outcomes. If both succeed, the screen closes. If the record fails, the
                // screen stays open for another try. If only the quantity update fails, the screen
                // closes and reports the quantity problem.
                if (!aBoolean) {
                    // result is null when the reply was empty or could not be parsed, which gives
                    // the generic failure text.
                    if (!flags[0]) msg = result == null ? "提交失败！" : result.getMessage();
                    else {
                        msg = "记录提交部分完成，问题是：\n" +
                                (quantityResult == null ? "修改工程量失败" : quantityResult.getMessage());
                        // The record itself was saved, so the caller still receives RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                Toast.makeText(DLYHGLCommitRepairActivity.this, msg, Toast.LENGTH_SHORT).show();
                App.showMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks PackageManager about this package for each required permission. Any one not granted
     * returns false.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the camera permission request. A denied entry stops with a toast;
            // otherwise the camera starts, as the sheet would have done.
            case 1:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(DLYHGLCommitRepairActivity.this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same mount check as the sheet, because cameraUri was set when the sheet opened.
                if (cameraUri == null) {
                    Toast.makeText(DLYHGLCommitRepairActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                } else {
                    //调用系统相机拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 2);
                }

                break;
        }
    }

    /**
     * Blocking call, run from syncQuantities' worker thread. It adds each pending row to the
     * record with a starting quantity of 0.0, and the returned TMP gets setB1(true) only on reply
     * code 1000.
     */
    private TMP addQuantities() {
        TMP result = new TMP();
        String json = "";
        Gson gson = new Gson();
        Type jsonType = new TypeToken<List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_ADD>>() {
        }.getType();
        try {
            DLYHGLProjectQuantity dq = new DLYHGLProjectQuantity();
            List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_ADD> items = new ArrayList<>();
            DLYHGLProjectQuantity.U_PROJECT_QUANTITY_ADD item;
            for (DLYHGLProjectQuantity.ProjectQuantityForm form : addedQuantities) {
                item = dq.new U_PROJECT_QUANTITY_ADD();
                // The selector's item id is sent as the detail code.
                item.setDetailCode("" + form.getDetailItemId());
                item.setMatRecCode(currentRecord.getRecordCode() + "");
                item.setMayQuanNum("0.0");
                items.add(item);
            }
            json = gson.toJson(items, jsonType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        // The record code and the current user's username go along with the item list.
        params.add(new BasicNameValuePair("recordCode", currentRecord.getRecordCode() + ""));
        params.add(new BasicNameValuePair("itemListString", json + ""));
        params.add(new BasicNameValuePair("userCode", App.getUserInfo().getData().getBaseUserForm().getUsername() + ""));
        String[] jsonString = HttpUtil.request(ApiUrls.addPrjItemToDailyRecordUrl, params, 30000);
        if (HttpUtil.isSuccess(jsonString)) {
            Type type = new TypeToken<DLYHGLProjectQuantity>() {
            }.getType();
            try {
                App.showMessage("");
                DLYHGLProjectQuantity projectQuantity = gson.fromJson(jsonString[1], type);
                result.setO1(projectQuantity);
                result.setS1(projectQuantity.getMessage());
                if (projectQuantity != null) {
                    if (1000 == projectQuantity.getCode()) {
                        result.setB1(true);
                    } else {
                        App.showMessage(projectQuantity.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Blocking counterpart of addQuantities for the rows in deletedQuantities; it sends only their
     * detail ids.
     */
    private TMP deleteQuantities() {
        TMP result = new TMP();
        String json = "";
        Gson gson = new Gson();
        Type jsonType = new TypeToken<List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL>>() {
        }.getType();
        try {
            DLYHGLProjectQuantity dq = new DLYHGLProjectQuantity();
            List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL> items = new ArrayList<>();
            DLYHGLProjectQuantity.U_PROJECT_QUANTITY_DEL item;
            for (DLYHGLProjectQuantity.ProjectQuantityForm form : deletedQuantities) {
                item = dq.new U_PROJECT_QUANTITY_DEL();
                item.setMatDaylyQuanDetailId(form.getMatDaylyQuanDetailId() + "");
                items.add(item);
            }
            json = gson.toJson(items, jsonType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("itemListString", json + ""));
        String[] jsonString = HttpUtil.request(ApiUrls.deleteQuanDetailUrl, params, 30000);
        if (HttpUtil.isSuccess(jsonString)) {
            Type type = new TypeToken<DLYHGLProjectQuantity>() {
            }.getType();
            try {
                App.showMessage("");
                DLYHGLProjectQuantity projectQuantity = gson.fromJson(jsonString[1], type);
                result.setO1(projectQuantity);
                result.setS1(projectQuantity.getMessage());
                if (projectQuantity != null) {
                    if (1000 == projectQuantity.getCode()) {
                        result.setB1(true);
                    } else {
                        App.showMessage(projectQuantity.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pushes the pending adds and deletes, then refetches the row list. It does nothing when both
     * lists are empty.
     */
    private void syncQuantities() {
        if (deletedQuantities.isEmpty() && addedQuantities.isEmpty()) return;
        // Only one switch or sync is tracked at a time, so a running one is cancelled before this
        // one starts.
        if (task != null) task.cancel(true);
        showProgress2(true);
        task = new AsyncTask<String, String, Boolean>() {
            TMP addResult = new TMP(), deleteResult = new TMP();

            @Override
            protected Boolean doInBackground(String... aVoid) {
                // An empty side counts as success, so the partial-result messages below name only
                // the side that actually failed.
                if (addedQuantities != null && !addedQuantities.isEmpty()) addResult = addQuantities();
                else addResult.setB1(true);
                if (deletedQuantities != null && !deletedQuantities.isEmpty())
                    deleteResult = deleteQuantities();
                else deleteResult.setB1(true);
                boolean isSuccess = false;
                // The list is refetched if either side succeeded, because the server rows have
                // changed.
                if (addResult.isB1() || deleteResult.isB1()) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("matRecCode", (currentRecord.getRecordCode() + "")));
                    String[] jsonString = HttpUtil.request(ApiUrls.daylyQuanDetailItemUrl, params, 30000);
                    if (HttpUtil.isSuccess(jsonString)) {
                        DLYHGLProjectQuantity result;
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<DLYHGLProjectQuantity>() {
                        }.getType();
                        try {
                            App.showMessage("");
                            result = (DLYHGLProjectQuantity) gson.fromJson(jsonString[1], type);
                            if (result != null) {
                                if (1000 == result.getCode()) {
                                    quantities.clear();
                                    quantities.addAll(result.getData().getDetailList());
                                    isSuccess = true;
                                } else {
                                    App.showMessage(result.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The pending lists are cleared even after a failure, so adds or deletes that
                // failed are not sent again on the next sync.
                addedQuantities.clear();
                deletedQuantities.clear();
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                String errmsg = "同步失败！";
                if (isSuccess) {
                    // For example, if the add succeeds and the delete fails, the toast shows the
                    // partial message followed by the delete side's text.
                    if (addResult.isB1() && deleteResult.isB1()) errmsg = "同步完成！";
                    else if (addResult.isB1())
                        errmsg = "同步部分完成，问题是：\n" + deleteResult.getS1();
                    else if (deleteResult.isB1())
                        errmsg = "同步部分完成，问题是：\n" + addResult.getS1();
                    Toast.makeText(DLYHGLCommitRepairActivity.this, TextUtils.isEmpty(errmsg) ? "同步失败！" : errmsg, Toast.LENGTH_LONG).show();
                    refreshQuantityList();
                } else {
                    // When the refetch fails, both sides' messages are shown, one per line.
                    errmsg = addResult.getS1() + "\n" + deleteResult.getS1();
                    Toast.makeText(DLYHGLCommitRepairActivity.this, TextUtils.isEmpty(errmsg) ? "同步失败！" : errmsg, Toast.LENGTH_LONG).show();
                }
                showProgress2(false);
                App.showMessage("");
                task = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps the add button and the "n/4" counter in step with the tiles. At four tiles the add
     * button is removed. Below four, it goes back in before the last child whenever fewer than two
     * children are tagged "add".
     */
    private void updateImageCount() {
        int[] info = countImages();
        if (info[0] >= 4) {
            imageContainer.removeView(addButton);
        } else if (info[1] < 2) {
            int lastIndex = imageContainer.getChildCount() - 1;
            imageContainer.addView(addButton, lastIndex);
        }
        countText.setText(info[0] + "/4");
    }

    /**
     * Returns two counts: index 0 holds the children not tagged "add", and index 1 holds those
     * tagged "add".
     */
    private int[] countImages() {
        int[] count = new int[2];
        for (int i = 0, j = imageContainer.getChildCount(); i < j; i++) {
            View v = imageContainer.getChildAt(i);
            if (!"add".equals(v.getTag())) {
                count[0]++;
            } else {
                count[1]++;
            }
        }
        return count;
    }

    /**
     * Rebuilds every row view from quantities. A null list leaves the current views as they are.
     */
    private void refreshQuantityList() {
        if (quantities == null) return;
        LayoutInflater inflater = getLayoutInflater();
        quantityContainer.removeAllViews();
        for (final DLYHGLProjectQuantity.ProjectQuantityForm form : quantities) {
            final View item = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_commit_item, quantityContainer, false);
            View d = item.findViewById(R.id.fl);
            TextView tvname = (TextView) item.findViewById(R.id.name);
            TextView tvdes = (TextView) item.findViewById(R.id.des);
            final EditText numText = (EditText) item.findViewById(R.id.tv2);
            final TextView unitText = (TextView) item.findViewById(R.id.tv1);
            // Tapping a row opens DLYHGLCommitRepair3MActivity with that row, under request code
            // 2.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(DLYHGLCommitRepairActivity.this, DLYHGLCommitRepair3MActivity.class)
                            .putExtra("data", form), 2);
                }
            });
            d.setTag(form);
            // The delete control removes the row view at once and syncs right away, so this
            // deletion does not wait for submit.
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityContainer.removeView(item);
                    quantityContainer.postInvalidate();
                    deletedQuantities.add(form);
                    syncQuantities();
                }
            });
            tvname.setText(form.getItemCode());
            tvdes.setText(form.getItemName());
            numText.setText(form.getMayQuanNum() + "");
            // Normalises decimal input and records each edit for submitRecord.
            numText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    try {
                        String temp = arg0.toString();
                        // 补全开头或结尾的小数点，去掉多余的前导0
                        int posDot = temp.indexOf(".");
                        // Examples: ".5" becomes "0.5" with the cursor after the 0; "5." becomes
                        // "5.0" with the cursor before the final 0; "05.5" loses its leading zero.
                        // "0.5" stays as it is because its dot is at index 1.
                        if (temp.startsWith(".")) {
                            numText.setText("0" + arg0);
                            numText.setSelection(1);
                        } else if (temp.endsWith(".")) {
                            numText.setText(arg0 + "0");
                            numText.setSelection(numText.getText().length() - 1);
                        } else if (temp.startsWith("0") && posDot > 1) {
                            int selectionStart = numText.getSelectionStart();
                            // Each setText here fires this watcher again, with the adjusted text.
                            numText.setText(arg0.subSequence(1, arg0.length()));
                            numText.setSelection(selectionStart - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keyed by the row's detail id as a string, the same id sent to
                    // modifyQuanDetailUrl.
                    quantityChanges.put(form.getMatDaylyQuanDetailId() + "", arg0.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
            });
            // Rows without a unit show a placeholder label.
            unitText.setText(TextUtils.isEmpty(form.getItemUnit()) ? "单位" : form.getItemUnit());
            quantityContainer.addView(item);
        }
    }

    /**
     * Request code 1 is the quantity selector. The other codes handle images: 2 reads a returned
     * bitmap, 3 and 4 pass an image to cropImage, and 8 decodes a picked gallery image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                showProgress2(true);
                Bundle b = data.getExtras();
                try {
                    // The selector returns rows to add and rows to delete. Either list may be
                    // absent, and an absent list is skipped.
                    List<DLYHGLProjectQuantity.ProjectQuantityForm> gotAddedQuantities = (List<DLYHGLProjectQuantity.ProjectQuantityForm>) b.getSerializable("pqListAdd");
                    List<DLYHGLProjectQuantity.ProjectQuantityForm> gotDeletedQuantities = (List<DLYHGLProjectQuantity.ProjectQuantityForm>) b.getSerializable("pqListDel");
                    if (gotAddedQuantities != null) {
                        addedQuantities.addAll(gotAddedQuantities);
                    }
                    if (gotDeletedQuantities != null) {
                        deletedQuantities.addAll(gotDeletedQuantities);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pending changes are sent right away rather than on submit.
                syncQuantities();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showProgress2(false);
            }
        } else {
            switch (requestCode) {
                case 2:
                    if (RESULT_OK == resultCode && data != null) {
                        Bitmap bm = null;
                        try {
                            // The camera puts its bitmap in the "data" extra. If reading it
                            // throws, for example because there are no extras, the image is
                            // decoded from the result URI; a present but null extra adds nothing.
                            bm = (Bitmap) data.getExtras().get("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                ContentResolver resolver = getContentResolver();
                                InputStream in = resolver.openInputStream(data.getData());
                                try {
                                    bm = BitmapFactory.decodeStream(in);
                                } finally {
                                    if (in != null) in.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (bm != null) addImage(bm);
                    }
                    break;
                // Code 3 crops the file at cameraUri and code 4 crops the returned URI. Both crops
                // come back under code 2.
                case 3:
                    if (RESULT_OK == resultCode) {
                        //裁剪图片
                        cropImage(cameraUri);
                    }
                    break;
                case 4:
                    if (RESULT_OK == resultCode && data != null) {
                        //裁剪图片
                        cropImage(data.getData());
                    }
                    break;
                case 8:
                    if (RESULT_OK == resultCode && data != null) {
                        ContentResolver resolver = getContentResolver();
                        try {
                            // The stream is closed in the finally block even when decoding throws.
                            InputStream in = resolver.openInputStream(data.getData());
                            Bitmap bm;
                            try {
                                bm = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) in.close();
                            }
                            addImage(bm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_daily_repair_commit);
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
        // loginForm and loginProgress must be assigned before loadRecordData calls showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        // 初始化数据
        currentRecord = (DLYHGLDailyRepair.MatTDaylyRecordForm) getIntent().getSerializableExtra("data");
        // A record without a record code cannot be loaded, so the screen closes.
        if (currentRecord == null || TextUtils.isEmpty(currentRecord.getRecordCode())) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "维修信息异常！", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Users whose system module code ends with this fixed identifier may not submit repairs,
        // and the screen closes.
        if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
            Toast.makeText(DLYHGLCommitRepairActivity.this, "无提交维修记录权限！", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // loadImages, reached through loadRecordData and bindRecord, uses imageLoader, so it is
        // set first.
        imageLoader = ImageLoader.getInstance();
        loadRecordData();
    }

    /**
     * Lists the contracts in the picker dialog. A tap either selects a contract directly or asks
     * for confirmation before switching away from a contract that already has rows.
     */
    private class RoadAdapter extends RecyclerView.Adapter<RoadAdapter.RoadHolder> {
        private RecyclerView recyclerView;
        private Dialog dialog;
        private List<QuantityInventory.MatTPrjContractDetailItemForm> roads = new ArrayList<>();

        public RoadAdapter(List<QuantityInventory.MatTPrjContractDetailItemForm> roads, RecyclerView recyclerView, Dialog dialog) {
            this.roads = roads;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        /**
         * Inflates one row of the contract list; onCreateViewHolder delegates here.
         */
        public RoadAdapter.RoadHolder createItemView(final ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new RoadAdapter.RoadHolder(root);
        }

        public void bindItem(RoadAdapter.RoadHolder holder, int position) {
            holder.getNameView().setText(roads.get(position).getItemName());
        }

        @Override
        public int getItemCount() {
            return roads.size();
        }

        @Override
        public void onBindViewHolder(RoadAdapter.RoadHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public RoadAdapter.RoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        protected class RoadHolder extends RecyclerView.ViewHolder {

            private final TextView nameView;

            public RoadHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's position in the current layout.
                        final QuantityInventory.MatTPrjContractDetailItemForm form = roads.get(getLayoutPosition());
                        try {
                            // With no contract yet, or no rows loaded, nothing would be lost, so
                            // the pick takes effect at once without a server call.
                            if (selectedContract == null || quantities.isEmpty()) {
                                selectedContract = roads.get(getLayoutPosition());
                                contractNameView.setText(selectedContract.getItemName() + "");
                                if (dialog == null) return;
                                else dialog.dismiss();
                            } else if (selectedContract.getConDetailId().equals(form.getConDetailId())) {
                                if (dialog == null) return;
                                else dialog.dismiss();
                            } else {
                                // Otherwise the picker closes and the dialog field now points to a
                                // confirm dialog, because switching deletes every current row on
                                // the server.
                                if (dialog != null) dialog.dismiss();
                                dialog = new Dialog(DLYHGLCommitRepairActivity.this, R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_confirm);
                                dialog.setCanceledOnTouchOutside(true);
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setGravity(Gravity.CENTER);
                                dialogWindow.setLayout((int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(DLYHGLCommitRepairActivity.this, 12)), ViewGroup.LayoutParams.WRAP_CONTENT);
                                ((TextView) dialog.findViewById(R.id.tv)).setText("*切换清单");
                                ((TextView) dialog.findViewById(R.id.tv1)).setText("切换清单会清除所有已选择的工程量信息（需要先删除工程量下的人机料信息），是否继续操作？");
                                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // switchContract changes selectedContract only after the
                                        // server confirms the deletion.
                                        switchContract(form);
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) dialog.dismiss();
                        }
                    }
                });
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }
    }
}
