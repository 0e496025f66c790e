/*
 * Shows one daily repair record and lets users of one login type audit it. The activity takes the
 * record passed in its Intent, reloads the full record from the server by record code, and then
 * chooses one fragment from the record's state: a repair-record view, a road-closure application
 * view or a disease report view. Each fragment loads its own detail on a background AsyncTask and
 * binds it into its layout on the main thread. When the user audits, the fragment posts the result
 * and finishes the activity. Fragments can open one another with code 100, which hides their
 * navigation rows and, for the repair-record view, forces a reload by record code. Errors pass
 * from background threads to the UI through App's shared error message, which each task shows in
 * its toast and then clears.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair.HrPicInfoForm;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair.MatTDaylyRecordForm;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLProjectQuantity;
import com.evlalia.smarthighway.bean.DLYHGLProjectQuantity.ProjectQuantityForm;
import com.evlalia.smarthighway.bean.DLYHGLRoadApply;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hosts the detail fragments in R.id.container. record holds what the caller passed in, and
 * detailRecord holds what the server returned. Only detailRecord decides which fragment is shown.
 */
public class DLYHGLDailyRepairDetailActivity extends LoginActivity2 {

    /**
     * At most one detail load runs at a time. loadDetail cancels the previous task before it
     * starts a new one, and onPostExecute sets this field back to null.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    /**
     * 维修详情页面
     */

    private MatTDaylyRecordForm record;

    private ImageLoader imageLoader;

    /**
     * Filled on the background thread by loadDetail and read on the main thread by loadFragment.
     * It stays null until the first successful load.
     */
    private MatTDaylyRecordForm detailRecord;

    /**
     * Chooses the fragment from the server copy of the record. State "3" gives
     * RepairRecordFragment stage 1 and state "1" gives stage 2. A record with no repair content
     * yet goes to RoadApplyFragment when isConnRoad is "1", and to SickDetailFragment otherwise.
     * Any other record that has repair content gives stage 3. For example, state "2" with an empty
     * matContent and isConnRoad "0" opens SickDetailFragment with type 5.
     */
    private void loadFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String state = detailRecord.getState();
        try {
            LoginFragment fragment;
            if ("3".equals(state)) {
                // A mode of 0 makes the fragment bind the record passed here directly, instead of
                // fetching it again by code.
                fragment = RepairRecordFragment.newInstance(1, detailRecord,0);
            } else if ("1".equals(state)) {
                fragment = RepairRecordFragment.newInstance(2, detailRecord,0);
            } else if (TextUtils.isEmpty(detailRecord.getMatContent())) {
                if ("1".equals(detailRecord.getIsConnRoad())) {
                    fragment = RoadApplyFragment.newInstance(4, detailRecord);
                } else {
                    fragment = SickDetailFragment.newInstance(5, detailRecord);
                }
            } else {
                fragment = RepairRecordFragment.newInstance(3, detailRecord,0);
            }
            // The fragment is replaced, not added, and no back stack entry is made. After a reload
            // the new fragment takes the old one's place, and Back leaves the activity.
            transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full record for record.getRecordCode() from the daily record detail endpoint. On
     * success it shows the matching fragment. On failure it closes the activity with a toast.
     */
    private void loadDetail() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The progress view stays visible until onPostExecute hides it, whichever way the request
        // ends.
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // Only the record code of the record passed in is sent, and the server returns the
                // whole record.
                nameValuePairs.add(new BasicNameValuePair("recordCode", "" + record.getRecordCode()));
                // postForm returns a string array. Once isSuccess accepts it, element 1 is parsed
                // as the JSON body. The timeout is 30000 ms.
                String[] strings = HttpUtil.postForm(ApiUrls.repairRecordDetailUrl, nameValuePairs, 30000);
                if (HttpUtil.isSuccess(strings)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLDailyRepair>() {}.getType();
                    try {
                        DLYHGLDailyRepair routeMessage = gson.fromJson(strings[1], type);
                        if (routeMessage != null) {
                            // 1000 is the only code treated as success. Any other code leaves
                            // result false and stores the server message for the toast.
                            if (1000 == routeMessage.getCode()) {
                                detailRecord = routeMessage.getData().getDaylyRecord();
                                result = true;
                            } else {
                                App.setErrorMessage(routeMessage.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                showProgress2(false);
                // Both the flag and the record are checked, because a success response may still
                // carry a null daylyRecord.
                if (success && detailRecord != null) {
                    loadFragment();
                } else {
                    // On failure the activity closes. The toast shows the server message if one
                    // was stored, and the default text otherwise.
                    finish();
                    Toast.makeText(DLYHGLDailyRepairDetailActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "维修信息获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // The shared error message is cleared so that a later task does not show this one.
                App.setErrorMessage("");
                loadTask = null;
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Request codes 1 and 2 are the codes the fragments pass to
     * getActivity().startActivityForResult when they open the road application and commit repair
     * screens, so those results arrive here. On RESULT_OK the record is reloaded, and loadFragment
     * swaps in the fragment for its new state. Other codes and cancelled results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            loadDetail();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_repair);
        try {
            // The extra is read inside a try, so a missing or wrongly typed extra leaves record
            // null and falls into the check below.
            record = (MatTDaylyRecordForm) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a record there is no code to fetch by, so the activity closes at once and no
        // request is made.
        if (record == null) {
            Toast.makeText(this, "维修信息不存在！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            imageLoader = ImageLoader.getInstance();
            loadDetail();
        }
    }
    /**
     * Shows a repair record with its photos and engineering quantities. For an auditor at stage 2
     * it also lets them correct actual quantities, attach up to four photos and submit the
     * acceptance. stage selects the layout branch in bindViews. mode 100 means another fragment
     * opened this one, so the record is reloaded and the navigation rows are hidden.
     */
    public static class RepairRecordFragment extends LoginFragment {

        /**
         * Starts as the record from the arguments. When loadRecord succeeds, it is replaced by the
         * server copy.
         */
        private MatTDaylyRecordForm record;

        /**
         * 1 means audited, 2 means awaiting audit and 3 covers other records with content. It is
         * set from the arguments and may be recomputed by loadRecord. Any value outside 1 to 3
         * matches no case in bindViews, so only the common fields are bound.
         */
        private int stage;

        private AsyncTask<String, String, Boolean> uploadTask;

        private ImageLoader imageLoader;

        /**
         * Read from the type2 argument. Only 100 changes behaviour: it triggers loadRecord and
         * hides the ll, ll2 and ll3 rows.
         */
        private int mode;

        //图片选择
        private LinearLayout picLayout;
        /**
         * The add-photo slot, taken from picLayout's first child. It is removed from the layout
         * once there are four photos and put back when one is deleted.
         */
        private View addButton;
        /**
         * Shows the photo count as "n/4". It is only assigned in the auditor stage 2 branch, the
         * same branch that makes adding photos possible.
         */
        private TextView countText;

        //工程量信息
        private TextView stateText;
        private TextView startText;
        private TextView endText;
        private TextView contentText;
        private TextView factoryText;
        private View emptyView;
        private LinearLayout commitList;
        /**
         * Filled by loadQuantities and edited in place by the quantity rows' text watchers.
         * submitReview sends the facQuanNum values held here.
         */
        private List<ProjectQuantityForm> quantityForms = new ArrayList<>();
        private View submitButton;
        /**
         * Must be ticked before submitReview sends anything.
         */
        private AppCompatCheckBox confirmCheck;

        //审批信息
        private View ryLayout;
        private View picCard;
        private View approvalLayout;
        private View approvalImage;
        private TextView statusText;
        private TextView approvalNoteText;
        private TextView approvalUserText;
        private EditText noteInput;
        /**
         * True only for the auditor login type at stage 2. It decides whether quantity rows are
         * editable and whether they get prefilled.
         */
        private boolean editable;
        private SwitchCompat auditSwitch;

        /**
         * 状态：1 已审核,2 未审核；type2 为 100 时按记录编号重新加载
         */
        public static RepairRecordFragment newInstance(int type, MatTDaylyRecordForm data,int type2) {
            // Packs type as the stage, type2 as the mode and the record into the arguments, and
            // onCreateView reads them back. Arguments survive when the system re-creates the
            // fragment, which constructor parameters would not.
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("type2", type2);
            bundle.putSerializable("rDetail", data);
            RepairRecordFragment fragment = new RepairRecordFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Both permissions must be granted before the camera option goes ahead on Android 6.0 and
         * later.
         */
        private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        /**
         * A file URI under external storage, used as the crop output. It is null when storage is
         * not mounted, and a null value blocks the camera option.
         */
        private Uri photoUri;

        /**
         * Opens a dialog at the bottom of the screen, as wide as the screen and 220 dp high, with
         * three choices: album, camera and cancel. The album result comes back with request code 8
         * and the camera result with code 2, and onActivityResult turns both into thumbnails.
         */
        private View.OnClickListener photoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The literal matches the value of Environment.MEDIA_MOUNTED. Storage in any other
                // state leaves photoUri null.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    photoUri = Uri.parse("file://" + Environment.getExternalStorageDirectory()
                            + "/tmpavatar");
                } else {
                    photoUri = null;
                }
                final Dialog dlg = new Dialog(getActivity(), R.style.dialog_editnickname);
                dlg.setContentView(R.layout.activity_usercenter_editavatar);
                dlg.setCanceledOnTouchOutside(true);
                Window window = dlg.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams ll = window.getAttributes();
                ll.width = AppUtils.getScreenWidth(getActivity().
                        getWindowManager().getDefaultDisplay());
                ll.height = (int) AppUtils.dipToPx(getActivity(), 220.0F);
                window.setAttributes(ll);
                //取消按钮
                dlg.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
                //相册按钮
                LinearLayout linearLayout = (LinearLayout) dlg.findViewById(R.id.ll_content);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // setAction below replaces ACTION_PICK, so the intent actually sent is
                            // ACTION_GET_CONTENT for any image type.
                            Intent i = new Intent(Intent.ACTION_PICK);
                            i.setType("image/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            i.putExtra("return-data", true);
                            startActivityForResult(i, 8);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "未找到相册组件！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        dlg.dismiss();
                    }
                });
                //拍照按钮
                LinearLayout linearLayout1 = (LinearLayout) dlg.findViewById(R.id.ll_capture);
                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0权限
                            // When either permission is missing, the dialog closes, the system
                            // permission prompt is requested with code 1, and the method returns
                            // without starting the camera.
                            if (!hasPermissions()) {
                                dlg.dismiss();
                                // We don't have permission so prompt the user
                                requestPermissions(
                                        PERMISSIONS,
                                        1
                                );
                                return;
                            }
                        }
                        if (photoUri != null) {
                            // No output extra is given, so onActivityResult reads the camera
                            // result from the returned "data" extra under request code 2.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 2);
                        } else {
                            Toast.makeText(getActivity(), "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                        }
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        };
        /**
         * Inserts a photo thumbnail at index count[0], which is right after the existing photos
         * and before the add slot and the counter. Example: with 3 photos, the add slot and the
         * counter, the new view goes to index 3. updateImageCount then removes the add slot,
         * because count[0] reaches 4. Calls made when four photos already exist are dropped.
         */
        private void addImage(Bitmap bitmap) {
            final int[] count = countImageSlots();
            if (count[0] >= 4) {
                return;
            }
            final View view = getLayoutInflater().inflate(R.layout.activity_report_img, picLayout, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            iv.setImageBitmap(bitmap);

            // The delete button removes only this thumbnail and then recounts, which can bring the
            // add slot back.
            view.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picLayout.removeView(view);
                    updateImageCount();
                }
            });
            picLayout.addView(view, count[0]);
            updateImageCount();
        }

        /**
         * Asks the system crop activity for a square 1200 by 1200 JPEG written to photoUri, not
         * returned inside the intent. The result comes back with request code 2 and is handled
         * like a camera result.
         */
        private void cropImage(Uri uri) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("output", photoUri);
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1200);
            intent.putExtra("aspectY", 1200);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 1200);
            intent.putExtra("outputY", 1200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 2);
        }

        /**
         * Used when mode is 100. It fetches the record by code and recomputes stage from the
         * record's state using the same rules as the activity's loadFragment. Then it binds the
         * views and loads the quantities. A record whose state is neither "3" nor "1" and whose
         * matContent is empty keeps the stage passed in the arguments.
         */
        private void loadRecord(final String recordCode) {
            showProgress(true);
            AsyncTask<String,String,Boolean> asyncTask = new AsyncTask<String, String, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("recordCode", "" + recordCode));
                    String[] strings = HttpUtil.postForm(ApiUrls.repairRecordDetailUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLDailyRepair>() {}.getType();
                        try {
                            DLYHGLDailyRepair routeMessage = gson.fromJson(strings[1], type);
                            if (routeMessage != null) {
                                if (1000 == routeMessage.getCode()) {
                                    // Written on the background thread and read only after
                                    // onPostExecute runs on the main thread.
                                    record = routeMessage.getData().getDaylyRecord();
                                    String state = record.getState();
                                    if ("3".equals(state)) {
                                        stage = 1;
                                    } else if ("1".equals(state)) {
                                        stage = 2;
                                    } else if (!TextUtils.isEmpty(record.getMatContent())) {
                                        stage = 3;
                                    }
                                    result = true;
                                } else {
                                    App.setErrorMessage(routeMessage.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    // bindViews has to run before loadQuantities, because showQuantities uses the
                    // views and the editable flag that bindViews sets.
                    if (success && record != null) {
                        bindViews();
                        loadQuantities();
                    } else {
                        // On failure, onBackPressed pops this fragment from the back stack, or
                        // closes the activity if there is no entry, and then the error toast is
                        // shown.
                        getActivity().onBackPressed();
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "维修信息获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        /**
         * Binds the record into the layout and sets visibility from the stage, the login type and
         * the mode. The order matters. The stage switch sets the approval rows first. The login
         * type check then decides editability and the submit controls. The mode 100 check runs
         * last and hides the navigation rows whatever came before. This method must run after
         * content is inflated and record is set.
         */
        private void bindViews() {
            approvalLayout = content.findViewById(R.id.ll_yj);
            ryLayout = content.findViewById(R.id.ll_ry);
            approvalImage = content.findViewById(R.id.ivr);
            statusText = (TextView) content.findViewById(R.id.tvv);
            approvalNoteText = (TextView) content.findViewById(R.id.tvv1);
            approvalUserText = (TextView) content.findViewById(R.id.tvv2);
            noteInput = (EditText) content.findViewById(R.id.editText);

            auditSwitch=(SwitchCompat)content.findViewById(R.id.switch_compat);
            // The switch only mirrors isCheck. The mask view further down swallows every touch, so
            // the user cannot flip it. The b1 button is then dimmed and disabled.
            auditSwitch.setChecked("1".equals(record.getIsCheck()));
            ((TextView)content.findViewById(R.id.b1)).setTextColor(Color.parseColor("#66ffffff"));
            ((TextView)content.findViewById(R.id.b1)).setEnabled(false);
            // Opens the commit-repair screen through the activity with request code 2. On
            // RESULT_OK the activity reloads the record and replaces this fragment.
            content.findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivityForResult(new Intent(getActivity(), DLYHGLCommitRepairActivity.class)
                            .putExtra("data", record), 2);
                }
            });


            switch (stage) {
                // Audited: shows the acceptance note and user, hides the ll2 button row and shows
                // the photo block as read-only.
                case 1://已提交,已审核
                    statusText.setText("已审核");
                    statusText.setTextColor(Color.BLACK);
                    approvalNoteText.setText("" + record.getAcceNote());
                    approvalUserText.setText("" + record.getAcceUser());
                    approvalLayout.setVisibility(View.VISIBLE);
                    ryLayout.setVisibility(View.VISIBLE);
                    approvalImage.setVisibility(View.VISIBLE);

                    content.findViewById(R.id.ll2).setVisibility(View.GONE);
                    content.findViewById(R.id.pic_line).setVisibility(View.VISIBLE);
                    content.findViewById(R.id.pic_view).setVisibility(View.VISIBLE);
                    // picLayout is emptied here, so the audited view shows no add slot or counter.
                    // The photo listener is never attached at this stage, so addImage cannot run.
                    picLayout = (LinearLayout) content.findViewById(R.id.llp);
                    picLayout.removeAllViews();

                    // With focus removed, the note field can be read but not edited.
                    noteInput.setFocusable(false);
                    noteInput.setFocusableInTouchMode(false);

                    try {
                        // A null audit photo list throws here. The exception is caught, and no
                        // audit photos are shown.
                        if (!record.getFormCheckPicList().isEmpty()) {
                            LinearLayout layoutView = (LinearLayout) content.findViewById(R.id.pic5);
                            LinearLayout showLayout = (LinearLayout) layoutView.findViewById(R.id.ll5);
                            layoutView.setVisibility(View.VISIBLE);
                            for (final HrPicInfoForm picInfoForm : record.getFormCheckPicList()) {
                                final View view = getLayoutInflater().inflate(R.layout.activity_report_img, showLayout, false);
                                view.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                                showLayout.addView(view);
                                imageLoader.displayImage(picInfoForm.getPicUrl(), (ImageView) view.findViewById(R.id.iv));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(getActivity(), PicActivity.class)
                                                .putExtra("p", picInfoForm.getPicUrl()));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Awaiting audit: the approval rows are hidden and the grey status text is used.
                case 2:
                    statusText.setText("未审核");
                    statusText.setTextColor(getResources().getColor(R.color.grey_dark1));
                    approvalLayout.setVisibility(View.GONE);
                    ryLayout.setVisibility(View.GONE);
                    approvalImage.setVisibility(View.INVISIBLE);

                    content.findViewById(R.id.ll2).setVisibility(View.GONE);
                    break;
                // Other records with content: the audit section and the approval image are hidden.
                case 3:
                    content.findViewById(R.id.ll_sh).setVisibility(View.GONE);
                    approvalImage.setVisibility(View.GONE);
                    break;
            }
            // Opens the disease report in view-only mode 100 on the back stack, so Back returns to
            // this fragment.
            content.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    try {
                        SickDetailFragment fragment = SickDetailFragment.newInstance(100, record);
                        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the road application in view-only mode 100 on the back stack.
            content.findViewById(R.id.ll3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    try {
                        RoadApplyFragment fragment = RoadApplyFragment.newInstance(100, record);
                        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            commitList=(LinearLayout)content.findViewById(R.id.ll1c);
            commitList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            stateText = (TextView) content.findViewById(R.id.tv);
            startText = (TextView) content.findViewById(R.id.tv2);
            endText = (TextView) content.findViewById(R.id.tv3);
            contentText = (TextView) content.findViewById(R.id.tv4);
            factoryText = (TextView) content.findViewById(R.id.tv6);
            emptyView = content.findViewById(R.id.tv9);
            picCard = content.findViewById(R.id.pic);
            confirmCheck = (AppCompatCheckBox) content.findViewById(R.id.checkBox);
            submitButton = content.findViewById(R.id.button);
            stateText.setText("" + AppUtils.getRepairStatus(record.getState()));
            startText.setText("" + record.getMatStarttime());
            endText.setText("" + record.getMatEndtime());
            contentText.setText("" + record.getMatContent());
            factoryText.setText("" + record.getMatFactout());
            // Returning true consumes every touch on the mask view, so the switch under it never
            // receives the touch.
            content.findViewById(R.id.switch_compat_mask).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Only a login type ending with this fixed suffix can audit. Every other login type,
            // and the auditor outside stage 2, gets the read-only layout, with the confirm box,
            // the submit button and the ys rows hidden.
            if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                if (stage == 2) {
                    content.findViewById(R.id.ll2).setVisibility(View.GONE);
                    editable = true;
                    content.findViewById(R.id.pic_line).setVisibility(View.VISIBLE);
                    content.findViewById(R.id.pic_view).setVisibility(View.VISIBLE);
                    // Child 0 of picLayout is the add slot, and child 1 holds the counter
                    // TextView. addImage, updateImageCount and countImageSlots all rely on this
                    // order.
                    picLayout = (LinearLayout) content.findViewById(R.id.llp);
                    addButton = picLayout.getChildAt(0);
                    addButton.setOnClickListener(photoClickListener);
                    countText = (TextView) picLayout.getChildAt(1).findViewById(R.id.tv);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitReview();
                        }
                    });
                } else {
                    confirmCheck.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    editable=false;
                    content.findViewById(R.id.ys_tv).setVisibility(View.GONE);
                    content.findViewById(R.id.ys_lin1).setVisibility(View.GONE);
                    content.findViewById(R.id.ys_ll).setVisibility(View.GONE);
                    content.findViewById(R.id.ys_lin2).setVisibility(View.GONE);
                }
            } else {
                confirmCheck.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                editable=false;
                content.findViewById(R.id.ys_tv).setVisibility(View.GONE);
                content.findViewById(R.id.ys_lin1).setVisibility(View.GONE);
                content.findViewById(R.id.ys_ll).setVisibility(View.GONE);
                content.findViewById(R.id.ys_lin2).setVisibility(View.GONE);
            }

            try {
                // Shows the record's own photos as read-only thumbnails. Tapping one opens
                // PicActivity with the URL. A null list throws, the exception is caught, and no
                // photos are shown.
                if (!record.getFormPicList().isEmpty()) {
                    LinearLayout layoutView = (LinearLayout) content.findViewById(R.id.pic);
                    LinearLayout showLayout = (LinearLayout) layoutView.findViewById(R.id.ll1);
                    layoutView.setVisibility(View.VISIBLE);
                    for (final HrPicInfoForm picInfoForm : record.getFormPicList()) {
                        final View view = getLayoutInflater().inflate(R.layout.activity_report_img, showLayout, false);
                        view.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                        showLayout.addView(view);
                        imageLoader.displayImage(picInfoForm.getPicUrl(), (ImageView) view.findViewById(R.id.iv));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), PicActivity.class)
                                        .putExtra("p", picInfoForm.getPicUrl()));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs last, so view-only mode hides these rows even where an earlier branch showed
            // them.
            if (mode==100){
                content.findViewById(R.id.ll).setVisibility(View.GONE);
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
                content.findViewById(R.id.ll3).setVisibility(View.GONE);
            }
        }

        /**
         * Checks each permission in PERMISSIONS through PackageManager for this package. It
         * returns false at the first permission not granted, and true only when all are granted.
         */
        private boolean hasPermissions() {
            PackageManager pm = getActivity().getPackageManager();
            for (String permission : PERMISSIONS) {
                int hasPerm = pm.checkPermission(
                        permission,
                        getActivity().getPackageName()
                );
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Keeps the add slot present exactly while there are fewer than four photos. A count[1]
         * below 2 means the add slot is missing while the counter remains, so the slot is
         * re-inserted before the last child, which is the counter. Example: after one of 4 photos
         * is deleted, the children are 3 photos and the counter, the count is {3, 1}, the add slot
         * goes to index 3, and the text reads 3/4.
         */
        private void updateImageCount() {
            final int[] count = countImageSlots();
            if (count[0] >= 4) {
                picLayout.removeView(addButton);
            } else if (count[1] < 2) {
                picLayout.addView(addButton, picLayout.getChildCount() - 1);
            }
            countText.setText(count[0] + "/4");
        }

        /**
         * @return 0:pic slots,1:add slots
         */
        private int[] countImageSlots() {
            // Any child not tagged "add" counts as a photo. For the counts to be right, the add
            // slot and the counter must both carry that tag.
            final int count[] = new int[2];
            for (int i = 0; i < picLayout.getChildCount(); i++) {
                if (!"add".equals(picLayout.getChildAt(i).getTag())) {
                    count[0]++;
                } else {
                    count[1]++;
                }
            }
            return count;
        }

        /**
         * Fetches the quantity list for this record's code and, on success, redraws the rows
         * through showQuantities. quantityForms is replaced on the background thread, so
         * showQuantities must only run after this task completes.
         */
        private void loadQuantities() {
            showProgress(true);
            AsyncTask<String,String,Boolean> asyncTask = new AsyncTask<String, String, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("matRecCode", "" + record.getRecordCode()));
                    String[] strings = HttpUtil.postForm(ApiUrls.daylyQuanDetailItemUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLProjectQuantity>() {}.getType();
                        try {
                            // Cleared before parsing, so an old message cannot end up labelling
                            // this failure.
                            App.setErrorMessage("");
                            DLYHGLProjectQuantity userTop = gson.fromJson(strings[1], type);
                            if (userTop != null) {
                                if (1000 == userTop.getCode()) {
                                    // The list is cleared and refilled, never appended to, so
                                    // repeated loads do not duplicate rows.
                                    quantityForms.clear();
                                    quantityForms.addAll(userTop.getData().getDetailList());
                                    result = true;
                                } else {
                                    App.setErrorMessage(userTop.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    // Errors raised while binding a late result are caught and logged, so they
                    // cannot crash the screen.
                    try {
                        if (success) {
                            showQuantities();
                        } else {
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "工程量获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        App.setErrorMessage("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Sends the acceptance for this record as one multipart upload: the actual quantities as
         * JSON, the auditor's user name, the note in Base64 and the attached photos. An upload
         * that is still running is cancelled first.
         */
        private void submitReview() {
            if (uploadTask != null) {
                uploadTask.cancel(true);
            }
            // Until the confirmation box is ticked, nothing is sent and no progress is shown.
            if (!confirmCheck.isChecked()) {
                Toast.makeText(getActivity(), "请勾选“已确认工程量信息”选项！", Toast.LENGTH_SHORT).show();
                return;
            }
            showProgress(true);
            //图片
            final int count = picLayout.getChildCount();
            View child;
            ImageView imageView;
            final Map<String, Bitmap> fileBodyMap = new HashMap<>();
            for (int i = 0; i < count; i++) {
                child = picLayout.getChildAt(i);
                if ("img".equals(child.getTag())) {
                    imageView = (ImageView) child.findViewById(R.id.iv);
                    fileBodyMap.put("" + child.toString().hashCode(), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
            }
            uploadTask = new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    String itemListString = "";
                    Gson gson = new Gson();
                    Type type1 = new TypeToken<List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_REVIEW>>() {}.getType();
                    try {
                        DLYHGLProjectQuantity ds = new DLYHGLProjectQuantity();
                        List<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_REVIEW> matRecoveryList = new ArrayList<DLYHGLProjectQuantity.U_PROJECT_QUANTITY_REVIEW>();
                        for (ProjectQuantityForm detailForm : quantityForms) {
                            // U_PROJECT_QUANTITY_REVIEW is an inner class, so each item is created
                            // through the ds instance.
                            final DLYHGLProjectQuantity.U_PROJECT_QUANTITY_REVIEW converter = ds.new U_PROJECT_QUANTITY_REVIEW();
                            // Each item carries only the detail id and the actual quantity. That
                            // quantity is the edited or prefilled value from showQuantities.
                            converter.setMatDaylyQuanDetailId("" + detailForm.getMatDaylyQuanDetailId());
                            converter.setFacQuanNum(detailForm.getFacQuanNum());
                            matRecoveryList.add(converter);
                        }
                        // If building the list throws, itemListString stays empty and the request
                        // is still sent.
                        itemListString = gson.toJson(matRecoveryList, type1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params2 = new HashMap<>();
                    try {
                        params2.put("itemListString", "" + itemListString);
                        params2.put("acceUser", "" + App.getLoginUser().getData().getBaseUserForm().getUsername());
                        params2.put("recordCode", "" + record.getRecordCode());
                        String baseString;
                        try {
                            // The note is encoded with Base64.DEFAULT, which wraps the output with
                            // line breaks. The note's bytes come from the platform default
                            // charset.
                            baseString = "" + new String(Base64.encode(noteInput.getText().toString().getBytes(), Base64.DEFAULT), "utf-8");
                            params2.put("acceNote", baseString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty response counts as failure. A non-empty body is parsed as User only
                    // to read its code and message.
                    String response = AppUtils.uploadForm(ApiUrls.authDaylyRecordUrl, params2, fileBodyMap);
                    if (!TextUtils.isEmpty(response)) {
                        Type type = new TypeToken<User>() {}.getType();
                        try {
                            Log.d("hash", response);
                            User baseMessageBeen = gson.fromJson(response, type);
                            if (baseMessageBeen != null) {
                                if (1000 == baseMessageBeen.getCode()) {
                                    result = true;
                                } else {
                                    App.setErrorMessage(baseMessageBeen.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    if (success) {
                        // RESULT_OK and finish close the whole detail activity, so the activity's
                        // caller receives RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(), "审核完成！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "审核失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    uploadTask = null;
                }
            };
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Rebuilds one row per quantity item, or shows the empty view when the list is empty. Each
         * row's EditText holds the actual quantity. In editable mode the field is styled as an
         * input, and a watcher writes every change back to its item.
         */
        private void showQuantities() {
            if (quantityForms != null && !quantityForms.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                LayoutInflater inflater = getLayoutInflater();
                commitList.removeAllViews();
                for (final ProjectQuantityForm quantityForm : quantityForms) {
                    View view = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_commit_item_show, commitList, false);
                    final View background = view.findViewById(R.id.fl);
                    TextView textView = (TextView) view.findViewById(R.id.name);
                    TextView textView2 = (TextView) view.findViewById(R.id.des);
                    TextView textView3 = (TextView) view.findViewById(R.id.tv2);
                    TextView textView4 = (TextView) view.findViewById(R.id.tv1);
                    final EditText textView5 = (EditText) view.findViewById(R.id.tv22);
                    TextView textView6 = (TextView) view.findViewById(R.id.tv21);
                    // Tapping a row opens the item in show mode with request code 90. This
                    // fragment's onActivityResult sends that code to its default branch and
                    // ignores it.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), DLYHGLCommitRepair3MActivity.class)
                                    .putExtra("data", quantityForm).putExtra("show", true), 90);
                        }
                    });
                    // The row background is tagged with its item, so the view can be mapped back
                    // to its data.
                    background.setTag(quantityForm);
                    textView.setText(quantityForm .getItemCode());
                    textView2.setText(quantityForm.getItemName());
                    textView3.setText("" + quantityForm .getMayQuanNum());

                    // When no actual quantity is set yet, an auditor sees the planned quantity
                    // prefilled. The item is updated as well, so submitting without changes sends
                    // the planned value. Example: mayQuanNum 12.5 with facQuanNum 0 shows and
                    // stores 12.5.
                    if(editable && quantityForm.getFacQuanNum()<=0){
                        textView5.setText(quantityForm.getMayQuanNum()+"");
                        quantityForm.setFacQuanNum(quantityForm.getMayQuanNum());
                    }else{
                        textView5.setText(""+quantityForm.getFacQuanNum());
                    }
                    if (TextUtils.isEmpty(quantityForm.getItemUnit())) {
                        textView4.setText("单位");
                        textView6.setText("单位");
                    } else {
                        textView4.setText("" + quantityForm.getItemUnit());
                        textView6.setText("" + quantityForm.getItemUnit());
                    }
                    if(editable){
                        textView5.setFocusable(true);
                        textView5.setBackgroundResource(R.drawable.dlyhgl_sh_proq);
                        textView5.setPadding(6,10,6,10);
                        textView5.setMinWidth(120);

                        try {
                            // The cast expects the field's parent to be a LinearLayout. If it is
                            // not, the cast throws, the margins are skipped and the row still
                            // works.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView5.getLayoutParams();
                            params.leftMargin=10;
                            params.rightMargin=10;
                            textView5.setLayoutParams(params);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textView5.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                            @Override
                            public void afterTextChanged(Editable editable)
                            {
                                try {
                                    // Normalises decimal input. setText inside the watcher fires
                                    // the watcher again on the new text, which no longer matches
                                    // these cases, so it stops after one extra pass. Example:
                                    // typing ".5" becomes "0.5" with the caret after the zero.
                                    String temp = editable.toString();
                                    int posDot = temp.indexOf(".");
                                    if (temp.startsWith(".")) {
                                        textView5.setText("0" + editable);
                                        textView5.setSelection(1);
                                    } else if (temp.endsWith(".")) {
                                        textView5.setText(editable + "0");
                                        textView5.setSelection(textView5.getText().length() - 1);
                                    } else if (temp.startsWith("0") && posDot>1) {
                                        int index = textView5.getSelectionStart();
                                        textView5.setText(editable.subSequence(1, editable.length()));
                                        textView5.setSelection(index-1);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Empty or unparseable text stores 0, and that 0 is what
                                // submitReview then sends for this item.
                                double loncAn_number = 0;

                                try {
                                    loncAn_number = Double.parseDouble(editable.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                quantityForm.setFacQuanNum(loncAn_number);
                            }
                        });
                    }else{
                        textView5.setFocusable(false);
                        textView5.setFocusableInTouchMode(false);
                    }
                    commitList.addView(view);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Turns picker, camera and crop results into thumbnails. Code 8 is the album pick, and the
         * content URI is decoded into a full bitmap. Code 2 is the camera or crop result: the
         * bitmap comes from the "data" extra, or from the returned URI if that fails. Codes 3 and
         * 4 pass a URI to cropImage. Other codes and cancelled results are ignored.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != 8) {
                Uri originalUri;
                Bitmap bitmap;
                switch (requestCode) {
                    case 2:
                        if (Activity.RESULT_OK == resultCode && data != null) {
                            try {
                                // The "data" extra holds the bitmap when the camera returns it
                                // inline. A missing extra or a cast failure falls through to the
                                // URI decode.
                                bitmap = (Bitmap) data.getExtras().get("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
                                            .openInputStream(data.getData()));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    bitmap = null;
                                }
                            }
                            if (bitmap != null) {
                                addImage(bitmap);
                            }
                        }
                        return;
                    default:
                        return;
                    case 3:
                        if (Activity.RESULT_OK == resultCode) {
                            originalUri = photoUri;
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        if (Activity.RESULT_OK == resultCode && data != null) {
                            originalUri = data.getData();
                        } else {
                            return;
                        }
                        break;
                }
                // Reached only from cases 3 and 4, and both of them assign originalUri before the
                // break.
                cropImage(originalUri);
            } else {
                if (Activity.RESULT_OK != resultCode || data == null) {
                    return;
                }
                ContentResolver resolver = getActivity().getContentResolver();
                Bitmap bitmap;
                InputStream in = null;
                try {
                    // The image at the picked URI is decoded at full size. Any exception is logged
                    // and no thumbnail is added.
                    in = resolver.openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    addImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates the layout and makes its toolbar the activity's action bar, with an up
            // arrow that acts as Back. It then reads stage, mode and record from the arguments. In
            // mode 100 the record is reloaded by its code. Otherwise the passed record is bound at
            // once and the quantities are fetched.
            content = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_record_ft, container, false);

            Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity) getActivity()).onBackPressed();
                }
            });

            // These are handed to LoginFragment, and showProgress switches between them.
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            stage = getArguments().getInt("type");
            mode=getArguments().getInt("type2");
            try {
                record = (MatTDaylyRecordForm) getArguments().getSerializable("rDetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stage below 1, or a missing record, closes the whole activity instead of showing
            // an empty fragment.
            if (stage >= 1 && record != null) {
                imageLoader = ImageLoader.getInstance();
                if (mode==100){
                    loadRecord(record.getRecordCode());
                }else {
                    bindViews();
                    loadQuantities();
                }
            } else {
                Toast.makeText(getActivity(), "维修信息异常！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            return content;
        }

    }
    /**
     * Shows the road-closure application linked to a repair record. For the auditor login type,
     * while the application has not passed yet, it also lets them approve it. A type of 100 marks
     * a view-only copy opened from another fragment and hides the navigation and approval areas.
     */
    public static class RoadApplyFragment extends LoginFragment {

        /**
         * Shared by the load and the approval, so starting one cancels the other if it is still
         * running.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        /**
         * 开封申请单
         */

        private int type;

        //维修申请的维修详情
        private MatTDaylyRecordForm record;

        private TextView typeText;
        private TextView startText;
        private TextView endText;
        private TextView locationText;
        private TextView controlTypeText;
        private TextView descText;

        private View approvalLayout;
        private View approvalLayout2;
        private View imageView;
        private TextView statusText;
        private TextView noteText;
        private TextView userText;

        //审核信息
        private String roadApplyCode;
        /**
         * Holds the approval note, which submitApproval encodes in Base64.
         */
        private EditText noteInput;

        public static RoadApplyFragment newInstance(int type, MatTDaylyRecordForm data) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("rDetail", data);
            RoadApplyFragment fragment = new RoadApplyFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Fetches the application by the record's matDaylyRecordId and keeps its roadApplyCode for
         * submitApproval. roadApplyForm lives in the task object, so each load keeps its own
         * result.
         */
        private void loadRoadApply() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                DLYHGLRoadApply.MatTDaylyRoadApplyForm roadApplyForm;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    try {
                        // The record's matDaylyRecordId is sent under the key recdCode. A failure
                        // here only skips the parameter, and the request is still made.
                        nameValuePairs.add(new BasicNameValuePair("recdCode", "" + record.getMatDaylyRecordId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] strings = HttpUtil.postForm(ApiUrls.daylyRoadApllyDetailUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLRoadApply>() {}.getType();
                        try {
                            DLYHGLRoadApply routeMessage = gson.fromJson(strings[1], type);
                            if (routeMessage != null) {
                                if (1000 == routeMessage.getCode()) {
                                    // result is set before the form is read, so a success code
                                    // with a missing detail still counts as success. onPostExecute
                                    // tells that case apart by the null form.
                                    result = true;
                                    try {
                                        roadApplyForm = routeMessage.getData().getDetail();
                                        roadApplyCode = roadApplyForm.getRoadApplyCode();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        roadApplyForm = null;
                                        App.setErrorMessage(routeMessage.getMessage());
                                    }
                                } else {
                                    App.setErrorMessage(routeMessage.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    if (success) {
                        // A success without a form closes this screen as well, with the server
                        // message or the default no-data text.
                        if (roadApplyForm == null) {
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        } else {
                            bindRoadApply(roadApplyForm);
                        }
                    } else {
                        getActivity().onBackPressed();
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * An isPass of "1" shows the approval note, the approver, the image and the ll2 button
         * row. Any other value shows the pending state with those hidden. It then binds the plan
         * fields and wires the link to the disease report.
         */
        private void bindRoadApply(final DLYHGLRoadApply.MatTDaylyRoadApplyForm roadApplyForm) {
            approvalLayout = content.findViewById(R.id.ll_yj);
            approvalLayout2 = content.findViewById(R.id.ll_ry);
            imageView = content.findViewById(R.id.iv);

            statusText = (TextView) content.findViewById(R.id.tvv);
            noteText = (TextView) content.findViewById(R.id.tvv1);
            userText = (TextView) content.findViewById(R.id.tvv2);

            typeText = (TextView) content.findViewById(R.id.tv);
            startText = (TextView) content.findViewById(R.id.tv2);
            endText = (TextView) content.findViewById(R.id.tv3);
            locationText = (TextView) content.findViewById(R.id.tv4);
            controlTypeText = (TextView) content.findViewById(R.id.tv5);
            descText = (TextView) content.findViewById(R.id.tv6);

            noteInput = (EditText) content.findViewById(R.id.editText);
            if ("1".equals(roadApplyForm.getIsPass())) {
                statusText.setText("已审核");
                statusText.setTextColor(Color.BLACK);
                noteText.setText("" + roadApplyForm.getApprNote());
                userText.setText("" + roadApplyForm.getApprUser());
                approvalLayout.setVisibility(View.VISIBLE);
                approvalLayout2.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

                content.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
            } else {
                statusText.setText("未审核");
                statusText.setTextColor(getResources().getColor(R.color.grey_dark1));
                approvalLayout.setVisibility(View.GONE);
                approvalLayout2.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);

                content.findViewById(R.id.ll2).setVisibility(View.GONE);
            }

            // View-only mode hides both the button row and the approval form, whatever the pass
            // state is.
            if (type==100){
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
                content.findViewById(R.id.fl).setVisibility(View.GONE);
            }

            typeText.setText("" + AppUtils.getConstructionType(roadApplyForm.getMatType()));
            startText.setText("" + roadApplyForm.getMatPlanStart());
            endText.setText("" + roadApplyForm.getMatPlanEnd());
            locationText.setText("" + roadApplyForm.getMatLoca());
            controlTypeText.setText("" + AppUtils.getTrafficControlType(roadApplyForm.getControlType()));
            descText.setText("" + roadApplyForm.getMatDesc());
            // Opens the disease report in view-only mode 100 on the back stack.
            content.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    try {
                        SickDetailFragment fragment = SickDetailFragment.newInstance(100, record);
                        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The approval form fl is shown only for the auditor login type, for an application
            // that has not passed, and outside view-only mode. In every other case it is hidden.
            if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb") && !"1".equals(roadApplyForm.getIsPass())&&type!=100) {
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
                if (!"1".equals(roadApplyForm.getIsPass())) {
                    //审批信息，
                    content.findViewById(R.id.fl).setVisibility(View.VISIBLE);
                    content.findViewById(R.id.button_long).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitApproval();
                        }
                    });
                }
            }else {
                content.findViewById(R.id.fl).setVisibility(View.GONE);
            }
        }

        /**
         * Posts the approval for roadApplyCode with the current user's name and the note in
         * Base64. roadApplyCode is set only by a successful loadRoadApply, and the button is wired
         * only after that, so the code is present when this runs.
         */
        private void submitApproval() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    try {
                        nameValuePairs.add(new BasicNameValuePair("roadApplyCode", "" + roadApplyCode));
                        nameValuePairs.add(new BasicNameValuePair("apprUser", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                        try {
                            String baseString = "" + new String(Base64.encode(noteInput.getText().toString().getBytes(), Base64.DEFAULT), "utf-8");
                            nameValuePairs.add(new BasicNameValuePair("apprNote", baseString));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] strings = HttpUtil.postForm(ApiUrls.authDaylyRoadApllyUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {}.getType();
                        try {
                            User baseMessageBeen = gson.fromJson(strings[1], type);
                            if (baseMessageBeen != null) {
                                if (1000 == baseMessageBeen.getCode()) {
                                    result = true;
                                } else {
                                    App.setErrorMessage(baseMessageBeen.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    if (success) {
                        // Finishes the activity without calling setResult, so the activity's
                        // caller gets the default cancelled result.
                        getActivity().finish();
                        Toast.makeText(getActivity(), "审核完成！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "审核失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Sets up the toolbar and progress views just as RepairRecordFragment does, then loads
            // the application.
            content = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_road_apply_ft, container, false);

            Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity) getActivity()).onBackPressed();
                }
            });

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            type = getArguments().getInt("type");
            try {
                record = (MatTDaylyRecordForm) getArguments().getSerializable("rDetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A type below 1, or a missing record, closes the activity. Otherwise the application
            // is always loaded.
            if (type >= 1 && record != null) {
                if (type==100){
                    content.findViewById(R.id.ll).setVisibility(View.GONE);
                    content.findViewById(R.id.ll2).setVisibility(View.GONE);
                }
                else{
                    ((TextView)content.findViewById(R.id.b1)).setTextColor(Color.parseColor("#66ffffff"));
                    ((TextView)content.findViewById(R.id.b1)).setEnabled(false);
                    // Outside view-only mode, b1 is dimmed and disabled. b2 opens the
                    // commit-repair screen through the activity with request code 2, so the
                    // activity reloads the record on RESULT_OK.
                    content.findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().startActivityForResult(new Intent(getActivity(), DLYHGLCommitRepairActivity.class)
                                    .putExtra("data", record), 2);
                        }
                    });
                }
                loadRoadApply();
            } else {
                Toast.makeText(getActivity(), "维修信息异常！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            return content;
        }
    }
    /**
     * 病害上报单详情
     */
    public static class SickDetailFragment extends LoginFragment {

        /**
         * Shows the disease report tied to a record, with approval and work-order sections chosen
         * by the report's state. The task field lets a new load cancel an older one.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        /**
         * Values below 1 are refused in onCreateView. 100 is the view-only mode used when another
         * fragment opens this one.
         */
        private int type;

        //维修申请的维修详情
        private MatTDaylyRecordForm record;
        private TextView subDateText;;
        private TextView descText;
        private TextView locationText;
        private TextView causesText;
        private TextView elaborationText;
        private TextView suggestionText;
        /**
         * An optional toolbar title, supplied only by the three-argument newInstance.
         */
        private String title;
        private TextView userNameText;
        private TextView fromText;
        private TextView firstTypeText;
        private TextView areaText;
        private ImageLoader imageLoader;
        private View approvalLayout;
        private View approvalLayout2;
        private TextView stateText;
        private TextView apprDateText;
        private TextView apprNoteText;
        private TextView apprUserText;
        private View orderLayout;
        private TextView orderTypeText;
        private TextView orderDateText;
        private TextView planEndText;

        /**
         * Same as the titled overload, without a title, so the toolbar text from the layout stays.
         */
        public static SickDetailFragment newInstance(int type, MatTDaylyRecordForm data) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("rDetail", data);
            SickDetailFragment fragment = new SickDetailFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        public static SickDetailFragment newInstance(int type, MatTDaylyRecordForm data, String title) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("rDetail", data);
            bundle.putString("title", title);
            SickDetailFragment fragment = new SickDetailFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Fetches the report by the record's diseCode and keeps only the first entry of diseList.
         * An empty list throws inside the inner try, which gives a success with a null form, and
         * the toast then shows the server message or the default text. Unlike the repair record
         * view, a failure here leaves the screen open.
         */
        private void loadDisease() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    try {
                        nameValuePairs.add(new BasicNameValuePair("diseCode", "" + record.getDiseCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] strings = HttpUtil.postForm(ApiUrls.eventDetailUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLDiseDetail>() {}.getType();
                        try {
                            DLYHGLDiseDetail routeMessage = gson.fromJson(strings[1], type);
                            if (routeMessage != null) {
                                if (1000 == routeMessage.getCode()) {
                                    result = true;
                                    try {
                                        diseForm = routeMessage.getData().getDiseList().get(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        diseForm = null;
                                        App.setErrorMessage(routeMessage.getMessage());
                                    }
                                } else {
                                    App.setErrorMessage(routeMessage.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    try {
                        if (success) {
                            if (diseForm != null) {
                                bindDisease(diseForm);
                            } else {
                                Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Binds the base fields and photos first, then adds sections by state, so the base fields
         * are filled even when the state matches no case.
         */
        private void bindDisease(final DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm) {

            subDateText = (TextView) content.findViewById(R.id.tv);
            descText = (TextView) content.findViewById(R.id.tv2);
            locationText = (TextView) content.findViewById(R.id.tv3);
            causesText = (TextView) content.findViewById(R.id.tv4);
            elaborationText = (TextView) content.findViewById(R.id.tv5);
            suggestionText = (TextView) content.findViewById(R.id.tv6);

            subDateText .setText("" + diseForm.getDiseSubDate());
            descText.setText("" + diseForm.getDiseDecs());
            locationText.setText("" + diseForm.getDiseLoca());
            causesText.setText("" + AppUtils.getDamageCause(diseForm.getDiseCauses()));
            elaborationText.setText("" + diseForm.getDiseElaDecs());
            suggestionText.setText("" + diseForm.getDiseDispSuggestion());

            // Only the auditor suffix changes the layout here, by hiding the ll2 button row.
            String userType = App.getSystemModule().systemCode;

            if (userType.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
            } else if (userType.endsWith("bb7bdeff-c2b1-4480-be59-785c4378d2c8")) {
            } else if (userType.endsWith("e84d24e4-37df-48fb-a63a-d16e78c9c1ef")){
            }

            //显示图片
            try {
                // A null picture list throws, the exception is caught, and no photos are shown.
                if (!diseForm.getStrPicList().isEmpty()) {
                    LinearLayout layoutView = (LinearLayout) content.findViewById(R.id.pic);
                    LinearLayout showLayout = (LinearLayout) layoutView.findViewById(R.id.ll1);

                    layoutView.setVisibility(View.VISIBLE);
                    for (final String picUrl : diseForm.getStrPicList()) {
                        final View view = getLayoutInflater().inflate(R.layout.activity_report_img, showLayout, false);
                        view.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                        showLayout.addView(view);
                        imageLoader.displayImage(picUrl, (ImageView) view.findViewById(R.id.iv));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), PicActivity.class)
                                        .putExtra("p", picUrl));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            userNameText = (TextView) content.findViewById(R.id.tv21);
            fromText = (TextView) content.findViewById(R.id.tv22);
            firstTypeText = (TextView) content.findViewById(R.id.tv23);
            areaText = (TextView) content.findViewById(R.id.tv24);

            userNameText.setText("" + diseForm.getDiseSubUserName());
            fromText.setText("" + AppUtils.getManagerUnitType(diseForm.getDiseFrom()));
            firstTypeText.setText("" + AppUtils.getRoadFacilityType(diseForm.getDiseFirstType()));
            areaText.setText("" + diseForm.getMatTaskAreaName());

            approvalLayout = content.findViewById(R.id.ll_cz);
            approvalLayout2 = content.findViewById(R.id.ll_cz1);
            orderLayout = content.findViewById(R.id.ll_cz2);
            approvalLayout.setVisibility(View.GONE);
            approvalLayout2.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);

            // States map to sections. "3" to "5" add the approval block. "6" also adds the
            // work-order block. "7" adds links to the road application and the repair record as
            // well. "2" and any other state show only the base fields. A null state throws, the
            // try in onPostExecute catches it, and the sections stay hidden.
            switch (diseForm.getDiseState()) {
                case "2":
                    break;
                case "3":
                case "4":
                case "5":
                    bindApprovalState(diseForm);
                    break;
                case "6":
                    bindApprovalState(diseForm);
                    bindOrderInfo(diseForm);
                    break;
                case "7":
                    bindApprovalState(diseForm);
                    bindOrderInfo(diseForm);
                    //申请按钮和下一步按钮显示
                    content.findViewById(R.id.ll).setVisibility(View.VISIBLE);
                    //首先显示开封申请信息
                    content.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            try {
                                RoadApplyFragment fragment = RoadApplyFragment.newInstance(100, record);
                                transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //再显示处理维修信息
                    content.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                    content.findViewById(R.id.ll3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // The repair record fragment gets a new record that holds only the
                            // record code, with type and mode both 100, so it reloads the full
                            // record by that code in loadRecord.
                            MatTDaylyRecordForm recordForm = new DLYHGLDailyRepair().new MatTDaylyRecordForm();
                            recordForm.setRecordCode(diseForm.getRecordCode());
                            try {
                                RepairRecordFragment fragment = RepairRecordFragment.newInstance(100, recordForm,100);
                                transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Shows the ll_cz and ll_cz1 rows, then fills in the state label mapped by AppUtils along
         * with the approval date, note and approver.
         */
        private void bindApprovalState(final DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm) {

            approvalLayout.setVisibility(View.VISIBLE);
            approvalLayout2.setVisibility(View.VISIBLE);

            stateText = (TextView) content.findViewById(R.id.tv31);
            apprDateText = (TextView) content.findViewById(R.id.tv32);
            apprNoteText = (TextView) content.findViewById(R.id.tv33);
            apprUserText = (TextView) content.findViewById(R.id.tv34);

            stateText.setText("" + AppUtils.getIssueStatus(diseForm.getDiseState()));
            apprDateText.setText("" + diseForm.getDiseApprDate());
            apprNoteText.setText("" + diseForm.getDiseApprNote());
            apprUserText.setText("" + diseForm.getDiseApprUser());
        }

        /**
         * Shows ll_cz together with the order row ll_cz2 and fills in the mapped document type,
         * the order date and the planned end date.
         */
        private void bindOrderInfo(DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm) {
            approvalLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);

            orderTypeText = (TextView) content.findViewById(R.id.tv41);
            orderDateText = (TextView) content.findViewById(R.id.tv42);
            planEndText = (TextView) content.findViewById(R.id.tv43);

            //单据类型
            orderTypeText.setText("" + AppUtils.getDocumentType(diseForm.getOrderType()));
            orderDateText.setText("" + diseForm.getOrderDate());
            planEndText.setText("" + diseForm.getPlanEndDate());
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Sets up the toolbar and progress views, reads type, title and record from the
            // arguments, then starts the disease load.
            content = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_sick_ft, container, false);

            Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity) getActivity()).onBackPressed();
                }
            });

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            type = getArguments().getInt("type");
            title = getArguments().getString("title");
            try {
                record = (MatTDaylyRecordForm) getArguments().getSerializable("rDetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type >= 1 && record != null) {
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) content.findViewById(R.id.toolbar_title)).setText(title);
                }
                // View-only mode hides the button row. Otherwise b1 opens the road application
                // form with request code 1 and b2 opens the commit repair form with code 2. Both
                // go through the activity, so its onActivityResult reloads the record.
                if (type == 100){
                    content.findViewById(R.id.ll2).setVisibility(View.GONE);
                }else{
                    content.findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().startActivityForResult(new Intent(getActivity(), DLYHGLRoadApplyActivity.class)
                                    .putExtra("data", record), 1);
                        }
                    });
                    content.findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().startActivityForResult(new Intent(getActivity(), DLYHGLCommitRepairActivity.class)
                                    .putExtra("data", record), 2);
                        }
                    });
                }

                // imageLoader is set right after the load starts. onPostExecute runs later on the
                // same main thread, so bindDisease always finds it set.
                loadDisease();
                imageLoader = ImageLoader.getInstance();
            } else {
                Toast.makeText(getActivity(), "维修信息异常！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            return content;
        }
    }
    /**
     * 病害上报审批
     */
    public static class SickApplyFragment extends LoginFragment {

        /**
         * Shows a disease report for approval, with pass and reject buttons. The ll2 row is always
         * hidden here, and type and title are read the same way as in SickDetailFragment.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        private int type;

        //维修申请的维修详情
        private MatTDaylyRecordForm record;
        private TextView subDateText;;
        private TextView descText;
        private TextView locationText;
        private TextView causesText;
        private TextView elaborationText;
        private TextView suggestionText;
        private String title;
        private TextView userNameText;
        private TextView areaText;
        private TextView firstTypeText;
        private ImageLoader imageLoader;
        private EditText reviewInput;
        private View passButton;
        private View rejectButton;

        public static SickApplyFragment newInstance(int type, MatTDaylyRecordForm data) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("rDetail", data);
            SickApplyFragment fragment = new SickApplyFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Fetches the report by diseCode and keeps the first diseList entry. An empty list yields
         * a success with a null form, and the no-data toast is shown.
         */
        private void loadDisease() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    try {
                        nameValuePairs.add(new BasicNameValuePair("diseCode", "" + record.getDiseCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] strings = HttpUtil.postForm(ApiUrls.eventDetailUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLDiseDetail>() {}.getType();
                        try {
                            DLYHGLDiseDetail routeMessage = gson.fromJson(strings[1], type);
                            if (routeMessage != null) {
                                if (1000 == routeMessage.getCode()) {
                                    result = true;
                                    try {
                                        diseForm = routeMessage.getData().getDiseList().get(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        diseForm = null;
                                        App.setErrorMessage(routeMessage.getMessage());
                                    }
                                } else {
                                    App.setErrorMessage(routeMessage.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    if (success) {
                        if (diseForm != null) {
                            bindDisease(diseForm);
                        } else {
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Binds the report fields and photos and wires the two decision buttons to submitReview
         * with the text typed in reviewInput.
         */
        private void bindDisease(final DLYHGLDiseDetail.MatTDiseaseInfoForm diseForm) {
            subDateText = (TextView) content.findViewById(R.id.tv);
            descText = (TextView) content.findViewById(R.id.tv2);
            locationText = (TextView) content.findViewById(R.id.tv3);
            causesText = (TextView) content.findViewById(R.id.tv4);
            elaborationText = (TextView) content.findViewById(R.id.tv5);
            suggestionText = (TextView) content.findViewById(R.id.tv6);

            userNameText = (TextView) content.findViewById(R.id.tv7);
            areaText = (TextView) content.findViewById(R.id.tv8);
            firstTypeText = (TextView) content.findViewById(R.id.tv9);

            reviewInput = (EditText) content.findViewById(R.id.editText);
            passButton = content.findViewById(R.id.button_long);
            rejectButton = content.findViewById(R.id.button_long2);
            subDateText.setText("" + diseForm.getDiseSubDate());
            descText.setText("" + diseForm.getDiseDecs());
            locationText.setText("" + diseForm.getDiseLoca());
            causesText.setText("" + AppUtils.getDamageCause(diseForm.getDiseCauses()));
            elaborationText.setText("" + diseForm.getDiseElaDecs());
            suggestionText.setText("" + diseForm.getDiseDispSuggestion());
            userNameText.setText("" + diseForm.getDiseSubUserName());
            areaText.setText("" + diseForm.getMatTaskAreaName());
            firstTypeText.setText("" + AppUtils.getRoadFacilityType(diseForm.getDiseFirstType()));

            String userType = App.getSystemModule().systemCode;

            if (userType.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
            } else if (userType.endsWith("bb7bdeff-c2b1-4480-be59-785c4378d2c8")) {
            } else if (userType.endsWith("e84d24e4-37df-48fb-a63a-d16e78c9c1ef")){
            }

            // Pass sends state "4" and reject sends state "3". Both refuse to send an empty
            // conclusion.
            passButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = reviewInput.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getActivity(), "请填写审核结论！", Toast.LENGTH_SHORT).show();
                    } else {
                        submitReview(text, "4");
                    }
                }
            });

            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = reviewInput.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getActivity(), "请填写审核结论！", Toast.LENGTH_SHORT).show();
                    } else {
                        submitReview(text, "3");
                    }
                }
            });
            //显示图片
            try {
                if (!diseForm.getStrPicList().isEmpty()) {
                    LinearLayout layoutView = (LinearLayout) content.findViewById(R.id.pic);
                    LinearLayout showLayout = (LinearLayout) layoutView.findViewById(R.id.ll1);

                    layoutView.setVisibility(View.VISIBLE);
                    for (final String picUrl : diseForm.getStrPicList()) {
                        final View view = getLayoutInflater().inflate(R.layout.activity_report_img, showLayout, false);
                        view.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                        showLayout.addView(view);
                        imageLoader.displayImage(picUrl, (ImageView) view.findViewById(R.id.iv));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), PicActivity.class)
                                        .putExtra("p", picUrl));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts the new disease state, the approver's user name and the conclusion in Base64 for
         * the record's diseCode. On success the activity finishes with RESULT_OK. On failure the
         * screen stays open, so the user can try again.
         */
        private void submitReview(final String text, final String state) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    try {
                        nameValuePairs.add(new BasicNameValuePair("diseCode", "" + record.getDiseCode()));
                        nameValuePairs.add(new BasicNameValuePair("diseState", "" + state));
                        nameValuePairs.add(new BasicNameValuePair("diseApprUser", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                        try {
                            String baseString = "" + new String(Base64.encode(text.getBytes(), Base64.DEFAULT), "utf-8");
                            nameValuePairs.add(new BasicNameValuePair("diseApprNote", baseString));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] strings = HttpUtil.postForm(ApiUrls.authDiseaseUrl, nameValuePairs, 30000);
                    if (HttpUtil.isSuccess(strings)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {
                        }.getType();
                        try {
                            User baseMessageBeen = gson.fromJson(strings[1], type);
                            if (baseMessageBeen != null) {
                                if (1000 == baseMessageBeen.getCode()) {
                                    result = true;
                                } else {
                                    App.setErrorMessage(baseMessageBeen.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    showProgress(false);
                    if (success) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(), "审核完成！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "审核失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_dlyhgl_daily_repair_sick_apply_ft, container, false);

            Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity) getActivity()).onBackPressed();
                }
            });

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            type = getArguments().getInt("type");
            title = getArguments().getString("title");
            try {
                record = (MatTDaylyRecordForm) getArguments().getSerializable("rDetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A type below 1, or a missing record, closes the activity. imageLoader is set after
            // the load starts, and onPostExecute still runs after this method returns.
            if (type >= 1 && record != null) {
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) content.findViewById(R.id.toolbar_title)).setText(title);
                }
                // The ll2 row is hidden for every user, because the pass and reject buttons
                // replace it here.
                content.findViewById(R.id.ll2).setVisibility(View.GONE);
                loadDisease();
                imageLoader = ImageLoader.getInstance();
            } else {
                Toast.makeText(getActivity(), "维修信息异常！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            return content;
        }
    }
}
