/*
 * Collects a patrol record on one form screen and posts it to the server. Click handlers set in
 * onCreate open pickers: fixed lists for inspection type and weather, date and time dialogs, and
 * server-loaded lists of areas (cached per type), staff and vehicles fetched on AsyncTasks. Each
 * choice is written to an activity field, and diseases returned from the disease screen gather in
 * a list that is redrawn into a container. submitReport checks those fields, stamps each disease
 * with the chosen area and uploads everything as one form. An area must be chosen before a disease
 * can be added, and replacing it afterwards clears the diseases.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLArea;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLMembers;
import com.evlalia.smarthighway.bean.DLYHGLVehicles;
import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLPatrolRecordReportActivity extends LoginActivity2 {
	/**
	 * Both storage write and camera must be granted before the camera path runs; hasPermissions
	 * checks them in this order, and the runtime request under code 1 asks for both at once.
	 */
	private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
	/**
	 * Area lists keyed by inspection type code, filled by loadAreas after a successful fetch, so a
	 * second pick of the same type opens the sheet without a network call. Entries are never
	 * removed, so a list stays as first loaded for the life of the activity.
	 */
	private HashMap<String, List<MatTBaseTaskAreaForm>> areasByType = new HashMap<>();
	private TextView inspectionTypeView;
	private TextView weatherView;
	private TextView taskDateView;
	private TextView timeRangeView;
	private TextView areaView;
	private TextView staffView;
	private TextView vehicleView;
	private EditText noteInput;
	private LinearLayout diseaseContainer;
	private EditText inputOne;
	private EditText inputTwo;
	private EditText inputThree;
	private EditText inputFour;
	private TextView sectionOneView;
	private TextView sectionTwoView;
	/**
	 * Most recently opened picker or confirm dialog. Each opener overwrites it, so a listener
	 * written against this field acts on whichever dialog was assigned last.
	 */
	private Dialog dialog;
	/**
	 * Map with "name" and "code" keys; onCreate presets code "1", and InsTypeAdapter replaces it
	 * with one of its own entry maps. The code drives both the area cache key and the insType sent
	 * when fetching areas.
	 */
	private Map<String, String> inspectionType;
	/**
	 * Area the report belongs to; required by submitReport and by the add-disease click, and its
	 * task area code is stamped onto every disease at submit time. Reset to null whenever an
	 * inspection type is picked.
	 */
	private MatTBaseTaskAreaForm selectedArea;
	/**
	 * Area that was in force when the disease screen was last opened; AreaAdapter compares a new
	 * pick against it to decide whether existing diseases must be cleared. Stays null until the
	 * first disease screen launch, so before then areas change freely.
	 */
	private MatTBaseTaskAreaForm previousArea;
	private Map<String, String> weatherType;
	/**
	 * Start and end of the patrol time slot as HH:mm; both are written together only after the end
	 * picker returns, so either both are set or neither is.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Code of the picked vehicle, set by VehicleAdapter and sent as actuVehicleNo; submitReport
	 * refuses to run while it is empty.
	 */
	private String vehicleCode;
	/**
	 * Staff code to staff name for the confirmed selection. Replaced, not merged, when the staff
	 * sheet's OK is pressed; its keys are sent as insStaff and its values are shown in staffView.
	 */
	private HashMap<String, String> selectedStaff;
	/**
	 * Diseases added on this screen, in the order they came back. refreshDiseases draws one row
	 * per entry, a row's delete confirmation removes that same object, and confirming an area
	 * change clears the whole list.
	 */
	private ArrayList<DLYHGLDiseDetail.MatTDiseaseInfoForm> diseases = new ArrayList<>();
	private View addPhotoButton;
	private LinearLayout photoContainer;
	private TextView photoCountView;
	private Uri photoUri;
	/**
	 * Upload in flight, or null. submitReport cancels a running one before starting another and
	 * onPostExecute clears it; a cancelled AsyncTask does not get onPostExecute, so only the
	 * latest task reports back.
	 */
	private AsyncTask<String, String, Boolean> submitTask;

	/**
	 * Opens a bottom sheet with gallery, camera and cancel choices. photoUri is rebuilt on each
	 * open: a fixed file on external storage when storage is mounted, otherwise null, and a null
	 * value stops the camera path with a toast.
	 */
	private View.OnClickListener photoPickListener = new View.OnClickListener() {
		public void onClick(View v) {
			photoUri =
					Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED) ? Uri.parse(
							"file://" + Environment.getExternalStorageDirectory() + "/tmpavatar")
							: null;
			final Dialog dialog = new Dialog(DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
			dialog.setContentView(R.layout.activity_usercenter_editavatar);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			// The sheet spans the full screen width at a fixed 220 dp height converted to pixels
			// for this display.
			params.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
			params.height = (int) AppUtils.dipToPx(
					DLYHGLPatrolRecordReportActivity.this, 220);
			window.setAttributes(params);
			dialog.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.ll_content);
			LinearLayout llFront = (LinearLayout) dialog.findViewById(R.id.ll_capture);
			llContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Intent intent;
					try {
						intent = new Intent("android.intent.action.PICK");
						intent.setType("image/*");
						intent.setAction("android.intent.action.GET_CONTENT");
						intent.putExtra("return-data", true);
						startActivityForResult(intent, 8);
					} catch (Exception e) {
						Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
						               "未找到相册组件！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					// Dismissed on both outcomes, so the sheet never stays open after this tap.
					dialog.dismiss();
				}
			});
			llFront.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Below Android M permissions are granted at install, so only newer releases
					// need the runtime check. When anything is missing the sheet closes and the
					// camera launch moves to onRequestPermissionsResult under request code 1.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions()) {
						dialog.dismiss();
						requestPermissions(
								PERMISSIONS, 1);
					} else {
						if (photoUri == null) {
							Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
							               "SD卡未正确设置或没有读写权限！",
							               Toast.LENGTH_LONG).show();
						} else {
							final Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera result comes back under request code 2, where the bitmap
							// in the "data" extra is added as a photo tile.
							startActivityForResult(intent, 2);
						}
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	};

	/**
	 * Adds one photo tile with its own delete button, unless four photo tiles already exist, in
	 * which case the bitmap is dropped without notice. The tile goes in at the index equal to the
	 * current photo count, e.g. with two photos it is inserted at index 2. Deleting a tile removes
	 * it and recomputes the counter.
	 */
	private void addPhoto(final Bitmap bitmap) {
		int[] counts = countPhotos();
		if (counts[0] >= 4) {
			return;
		}
		final View photoView = getLayoutInflater().inflate(R.layout.activity_report_img, photoContainer, false);
		((ImageView) photoView.findViewById(R.id.iv)).setImageBitmap(bitmap);
		photoView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoContainer.removeView(photoView);
				refreshPhotoCount();
			}
		});
		photoContainer.addView(photoView, counts[0]);
		refreshPhotoCount();
	}

	/**
	 * Asks an activity handling the CROP action to cut the image at uri into a square 1200 by 1200
	 * JPEG written to photoUri instead of being returned in the intent; the result comes back
	 * under request code 2.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", photoUri);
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
	 * Fetches the staff for the login user's default department on a pool thread and, on success,
	 * opens a multi-select sheet with OK and Cancel. The progress view is shown before the task
	 * and hidden in onPostExecute on both outcomes. Failure toasts the stored server message if
	 * there is one, otherwise a generic text, and the stored message is then cleared so it cannot
	 * carry over to the next request.
	 */
	private void loadStaff() {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			// AsyncTask runs onPostExecute only after doInBackground has returned, so this field
			// carries the parsed list from the pool thread to the UI thread.
			public List<DLYHGLMembers.MatTBaseStaffHrForm> staffs;

			@Override
			protected Boolean doInBackground(String... params) {
				List<NameValuePair> nvps = new ArrayList<>();
				nvps.add(
						new BasicNameValuePair("sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm()
								.getDefaultDeptId()));
				// Request with a 30 000 ms timeout; isValid gates parsing, and the second element
				// of the returned array is the part parsed as JSON.
				String[] result = HttpUtil.request(ApiUrls.membersOfComUrl, nvps, 30000);
				boolean ok = false;
				if (HttpUtil.isValid(result)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLMembers>() {}.getType();
					try {
						DLYHGLMembers DLYHGLMembers = gson.fromJson(result[1], type);
						if (DLYHGLMembers == null) {
						} else {
							// Only code 1000 counts as success; any other code stores the server
							// message for the toast, while a null parse or an exception leaves ok
							// false with no message, which gives the generic text.
							if (1000 == DLYHGLMembers.getCode()) {
								staffs = DLYHGLMembers.getData().getUsers();
								ok = true;
							} else {
								App.setMessage(DLYHGLMembers.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				super.onPostExecute(ok);
				showProgress2(false);
				if (ok) {
					dialog = new Dialog(
							DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
					dialog.setContentView(R.layout.dialog_report_road);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
					final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
					LinearLayoutManager layoutManager = new LinearLayoutManager(DLYHGLPatrolRecordReportActivity.this);
					rv.setLayoutManager(layoutManager);
					StaffAdapter rvArea = new StaffAdapter(staffs, rv, dialog);
					rv.setAdapter(rvArea);
					dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
					dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The adapter's map started as a copy of the previous selection plus
							// the toggles made in this sheet and now becomes the confirmed
							// selection. Cancel or an outside tap skip this step, so toggles made
							// there are discarded.
							selectedStaff =
									((StaffAdapter) rv.getAdapter()).getSelected();
							String pred = "";
							// With names A and B ticked the loop builds "A，B，" before trimming;
							// HashMap iteration order decides which name comes first.
							for (String code : selectedStaff.keySet()) {
								String staff = selectedStaff.get(code);
								pred += staff + "，";
							}
							// drop the trailing separator; an empty selection leaves the text empty
							staffView.setText(pred.isEmpty() ? "" : pred.substring(0, pred.length() - 1));
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
					dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// Runs after OK, Cancel or an outside tap: an empty label, for example after
					// confirming with nothing ticked, falls back to the placeholder text.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							if (TextUtils.isEmpty(staffView.getText())) {
								staffView.setText("请选择");
							}
						}
					});
					dialog.show();
				} else {
					Toast.makeText(
							DLYHGLPatrolRecordReportActivity.this,
							TextUtils
									.isEmpty(App.getMessage()) ? "获取失败！"
									: App.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same fetch-and-show flow as loadStaff, but keyed by the user's sub-company id and with a
	 * single-choice sheet where tapping a vehicle sets vehicleCode and closes it.
	 */
	private void loadVehicles() {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			public List<DLYHGLVehicles.MatTBaseVehicleForm> vehicleList;

			@Override
			protected Boolean doInBackground(String... params) {
				List<NameValuePair> nvps = new ArrayList<>();
				nvps.add(
						new BasicNameValuePair("sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm()
								.getSubCompanyId()));
				String[] result = HttpUtil.request(ApiUrls.vehiclesUrl, nvps, 30000);
				boolean ok = false;
				if (HttpUtil.isValid(result)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLVehicles>() {}.getType();
					try {
						DLYHGLVehicles DLYHGLVehicles = gson.fromJson(result[1], type);
						if (DLYHGLVehicles == null) {
						} else {
							if (1000 == DLYHGLVehicles.getCode()) {
								vehicleList = DLYHGLVehicles.getData().getUsers();
								ok = true;
							} else {
								App.setMessage(DLYHGLVehicles.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				super.onPostExecute(ok);
				showProgress2(false);
				if (ok) {
					dialog = new Dialog(
							DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
					dialog.setContentView(R.layout.dialog_report_road);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
					final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
					LinearLayoutManager layoutManager = new LinearLayoutManager(DLYHGLPatrolRecordReportActivity.this);
					rv.setLayoutManager(layoutManager);
					VehicleAdapter rvArea = new VehicleAdapter(vehicleList, rv, dialog);
					rv.setAdapter(rvArea);
					dialog.show();
				} else {
					Toast.makeText(
							DLYHGLPatrolRecordReportActivity.this,
							TextUtils
									.isEmpty(App.getMessage()) ? "获取失败！"
									: App.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the single-choice area sheet over the given list; AreaAdapter copies the list into its
	 * own, so changes to the cached list do not alter an open sheet.
	 */
	private void showAreaDialog(List<MatTBaseTaskAreaForm> areaFormList) {
		dialog = new Dialog(
				DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
		dialog.setContentView(R.layout.dialog_report_road);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
		final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(DLYHGLPatrolRecordReportActivity.this);
		rv.setLayoutManager(layoutManager);
		AreaAdapter rvArea = new AreaAdapter(areaFormList, rv, dialog);
		rv.setAdapter(rvArea);
		dialog.show();
	}

	/**
	 * Needs an inspection type; shows the cached list for its code when present, otherwise fetches
	 * areas for the sub-company and that type, caches them and then shows the sheet. A failed
	 * fetch caches nothing, so the next tap tries again.
	 */
	private void loadAreas() {
		if (inspectionType == null) {
			Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
			               "请选择巡查类型！",
			               Toast.LENGTH_SHORT).show();
			return;
		}
		// areas are cached per inspection type
		if (areasByType.containsKey(inspectionType.get("code"))) {
			showAreaDialog(areasByType.get(inspectionType.get("code")));
		} else {
			showProgress2(true);
			new AsyncTask<String, String, Boolean>() {
				public List<MatTBaseTaskAreaForm> areas;

				@Override
				protected Boolean doInBackground(String... params) {
					List<NameValuePair> nvps = new ArrayList<>();
					// Type code "1" is sent as insType "0" and code "2" as "1"; any other code
					// sends no insType at all. The code is read when the task runs on the pool
					// thread.
					switch (inspectionType.get("code")) {
						case "1":
							nvps.add(new BasicNameValuePair("insType", "0"));
							break;
						case "2":
							nvps.add(new BasicNameValuePair("insType", "1"));
							break;
						default:
							break;
					}
					nvps.add(
							new BasicNameValuePair("sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm()
									.getSubCompanyId()));
					String[] result = HttpUtil.request(ApiUrls.areaByTypeUrl, nvps, 30000);
					boolean ok = false;
					if (HttpUtil.isValid(result)) {
						Gson gson = new Gson();
						Type type = new TypeToken<DLYHGLArea>() {}.getType();
						try {
							DLYHGLArea DLYHGLArea = gson.fromJson(result[1], type);
							if (DLYHGLArea == null) {
							} else {
								if (1000 == DLYHGLArea.getCode()) {
									areas = DLYHGLArea.getData().getFormList();
									// Only a successful response is cached, under the type code
									// read at this point.
									areasByType.put(inspectionType.get("code"), areas);
									ok = true;
								} else {
									App.setMessage(DLYHGLArea.getMessage());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return ok;
				}

				@Override
				protected void onPostExecute(Boolean ok) {
					super.onPostExecute(ok);
					showProgress2(false);
					if (ok) {
						showAreaDialog(areas);
					} else {
						Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
						               TextUtils.isEmpty(App.getMessage()) ? "获取失败！"
								               : App.getMessage(),
						               Toast.LENGTH_SHORT).show();
					}
					App.setMessage("");
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Dispatches on request code once the result is not a cancellation; each branch still checks
	 * RESULT_OK itself. Disease results (1 or 50) append and redraw, 2 takes a bitmap, 3 and 4
	 * pass an image to cropImage, and 8 decodes a picked image. super is called last, so the base
	 * class sees every result.
	 */
	@Override
	protected void onActivityResult(final int paramInt1, final int paramInt2, final Intent paramIntent) {
		if (paramInt2 != RESULT_CANCELED) {
			switch (paramInt1) {
				// a disease returned from the disease report screen
				case 1:
				case 50:
					if ((RESULT_OK == paramInt2) && (paramIntent != null))
						try {
							DLYHGLDiseDetail.MatTDiseaseInfoForm disease = (DLYHGLDiseDetail.MatTDiseaseInfoForm) paramIntent.getSerializableExtra("data");
							if (disease != null) {
								diseases.add(
										disease);
								refreshDiseases();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				case 2:
					Bitmap bitmap = null;
					if ((RESULT_OK == paramInt2) && (paramIntent != null)) {
						try {
							Bundle extras = paramIntent.getExtras();
							// Reads the bitmap a camera returns in the "data" extra; only when
							// this throws, for example with no extras at all, is the image decoded
							// from the intent's data URI instead.
							bitmap = (Bitmap) extras.get("data");
						} catch (Exception e) {
							e.printStackTrace();
							try {
								bitmap = decodeUri(paramIntent.getData());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						// A null bitmap adds nothing, so a failed or empty result leaves the photo
						// row unchanged.
						if (bitmap != null) {
							addPhoto(bitmap);
						}
					}
					break;
				case 3:
					if (RESULT_OK == paramInt2)
						cropImage(photoUri);
					break;
				case 4:
					if (RESULT_OK == paramInt2 && paramIntent != null) {
						cropImage(paramIntent.getData());
					}
					break;
				case 8:
					if (RESULT_OK == paramInt2 && paramIntent != null) {
						ContentResolver resolver = this.getContentResolver();
						try {
							Uri originalUri = paramIntent.getData();
							// decodeUri returns the image at full size from the content URI; if it
							// throws, the error is logged and no tile is added.
							Bitmap photo = decodeUri(originalUri);
							addPhoto(photo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
	}

	/**
	 * Binds the views, presets inspection type and weather to code "1" so those fields pass
	 * validation without a user choice, and wires each form row to its picker. Date, time slot,
	 * area, staff and vehicle start empty and must be picked before submitReport accepts the form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_patrol_record_report);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				onBackPressed();
			}
		});
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);
		inspectionTypeView = (TextView) findViewById(R.id.tv);
		weatherView = (TextView) findViewById(R.id.tv2);
		taskDateView = (TextView) findViewById(R.id.tv3);
		timeRangeView = (TextView) findViewById(R.id.tv4);
		staffView = (TextView) findViewById(R.id.tv5);
		vehicleView = (TextView) findViewById(R.id.tv6);
		areaView = (TextView) findViewById(R.id.tv7);
		sectionOneView = (TextView) findViewById(R.id.tv9);
		sectionTwoView = (TextView) findViewById(R.id.tv10);
		noteInput = (EditText) findViewById(R.id.editText);
		inputThree = (EditText) findViewById(R.id.editText2);
		inputFour = (EditText) findViewById(R.id.editText3);
		inputOne = (EditText) findViewById(R.id.et1);
		inputTwo = (EditText) findViewById(R.id.et2);
		inspectionType = new HashMap<>();
		inspectionType.put("name", AppUtils.getInspectionName("1"));
		inspectionType.put("code", "1");
		inspectionTypeView.setText(inspectionType.get("name"));
		// Inspection type picker: a fixed two-entry list whose pick also resets the chosen area.
		findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
				dialog.setContentView(R.layout.dialog_report_road);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
				RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
				LinearLayoutManager layoutManager = new LinearLayoutManager(DLYHGLPatrolRecordReportActivity.this);
				rv.setLayoutManager(layoutManager);
				InsTypeAdapter rvAdapter = new InsTypeAdapter(rv, dialog);
				rv.setAdapter(rvAdapter);
				dialog.show();
			}
		});
		findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAreas();
			}
		});
		weatherType = new HashMap<>();
		weatherType.put("name", AppUtils.getWeatherName("1"));
		weatherType.put("code", "1");
		weatherView.setText(weatherType.get("name"));
		findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
				dialog.setContentView(R.layout.dialog_report_road);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
				RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
				LinearLayoutManager layoutManager = new LinearLayoutManager(DLYHGLPatrolRecordReportActivity.this);
				rv.setLayoutManager(layoutManager);
				WeatherAdapter rvAdapter = new WeatherAdapter(rv, dialog);
				rv.setAdapter(rvAdapter);
				dialog.show();
			}
		});
		findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(
						DLYHGLPatrolRecordReportActivity.this, new DatePickerDialog.OnDateSetListener() {
					// selectedDate belongs to this listener instance, a fresh one per tap; once
					// set it makes later callbacks return early, so each dialog writes the date at
					// most once.
					String selectedDate = "";

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						if (!TextUtils.isEmpty(selectedDate)) {
							return;
						}
						// DatePicker months are zero-based; month 0 and day 7 become "01" and
						// "07", and the shown value gets a midnight time suffix, which
						// submitReport sends unchanged as insTaskDate.
						int m = month + 1;
						try {
							selectedDate = year + "-" + (m < 10 ? "0" + m : m) + "-" + (day < 10 ? "0" + day : day);
							taskDateView.setText(selectedDate + " " + "00:00:00");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
				dpd.show();
			}
		});
		findViewById(R.id.f4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				// Two chained 24-hour pickers, both preset to the current time: the start picker's
				// callback opens the end picker, and the fields and label change only after an end
				// time is set. Cancelling the end picker leaves the previous range as it was.
				TimePickerDialog startTime = new TimePickerDialog(
						DLYHGLPatrolRecordReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
					String startTimeText = "";
					String endTimeText = "";

					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						if (!TextUtils.isEmpty(startTimeText)) {
							return;
						}
						// Hours and minutes are zero-padded, e.g. hour 9 and minute 5 become
						// "09:05"; with an end of 17:30 the label reads "09:05~17:30".
						startTimeText =
								(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" +
										(minute < 10 ? "0" + minute : minute);
						TimePickerDialog endTime = new TimePickerDialog(
								DLYHGLPatrolRecordReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
								if (!TextUtils.isEmpty(endTimeText)) {
									return;
								}
								endTimeText = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" +
										(minute < 10 ? "0" + minute : minute);
								beginTime = startTimeText;
								DLYHGLPatrolRecordReportActivity.this.endTime = endTimeText;
								timeRangeView.setText(startTimeText + "~" + endTimeText);
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
						endTime.setTitle("选择结束时间");
						endTime.show();
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
				startTime.setTitle("选择开始时间");
				startTime.show();
			}
		});
		findViewById(R.id.f5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStaff();
			}
		});
		findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadVehicles();
			}
		});
		diseaseContainer = (LinearLayout) findViewById(R.id.ll1c);
		diseaseContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disease is tied to an area, so one must be chosen first. previousArea records
				// the area in force when the disease screen opens, which AreaAdapter later uses to
				// detect a change.
				if (selectedArea == null) {
					Toast.makeText(
							DLYHGLPatrolRecordReportActivity.this,
							"请先选择工区！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				previousArea =
						selectedArea;
				// The disease screen receives "get" set to true and the area under "athat"; its
				// result returns under request code 1 to onActivityResult.
				startActivityForResult(new Intent(
						DLYHGLPatrolRecordReportActivity.this,
						DLYHGLDiseReportActivity.class).putExtra(
						"get",
						true).putExtra(
						"athat",
						selectedArea), 1);
			}
		});
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReport();
			}
		});
	}

	/**
	 * Continues the camera path after the runtime request from the photo sheet. Any result that is
	 * not granted stops with a toast; otherwise it repeats the sheet's storage check and starts
	 * the camera under request code 2.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		if (requestCode == 1) {
			for (int result : results) {
				if (PackageManager.PERMISSION_GRANTED != result) {
					Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (photoUri == null) {
				Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
				               "SD卡未正确设置或没有读写权限！",
				               Toast.LENGTH_LONG).show();
			} else {
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 2);
			}
		}
	}

	// [0] counts photo views, [1] counts "add" placeholders
	private int[] countPhotos() {
		int[] count = new int[]{0, 0};
		for (int i = 0; i < photoContainer.getChildCount(); i++) {
			// Any child whose tag is not exactly "add", untagged ones included, is counted as a
			// photo.
			if (!"add".equals(photoContainer.getChildAt(i).getTag())) {
				count[0]++;
			} else {
				count[1]++;
			}
		}
		return count;
	}

	/**
	 * Keeps the add button only while fewer than four photos exist and updates the counter label,
	 * e.g. three photos show "3/4". With fewer than four photos and fewer than two placeholders
	 * the button is inserted just before the last child.
	 */
	private void refreshPhotoCount() {
		int[] counts = countPhotos();
		if (counts[0] >= 4) {
			photoContainer.removeView(addPhotoButton);
		} else {
			if (counts[1] < 2) {
				int index = photoContainer.getChildCount() - 1;
				photoContainer.addView(addPhotoButton, index);
			}
		}
		photoCountView.setText(counts[0] + "/4");
	}

	/**
	 * Validates the form, builds the payload on the UI thread and uploads it on a pool thread.
	 * Every required field is checked in one condition, and any gap gives a single toast that does
	 * not say which field is missing.
	 */
	private void submitReport() {
		if (inspectionType == null || selectedArea == null || weatherType == null || TextUtils.isEmpty(
				taskDateView.getText().toString()) || TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(
				endTime) || TextUtils.isEmpty(vehicleCode) || selectedStaff == null || selectedStaff.isEmpty() || TextUtils.isEmpty(
				noteInput.getText().toString())) {
			Toast.makeText(DLYHGLPatrolRecordReportActivity.this,
			               "请填写完整信息后提交！",
			               Toast.LENGTH_SHORT).show();
			return;
		}
		if (submitTask != null) {
			submitTask.cancel(true);
		}
		showProgress2(true);
		// Joins staff codes, not names, with commas; validation guarantees a non-empty selection,
		// so there is always a trailing comma to trim, e.g. codes s1 and s2 give "s1,s2".
		String preSt = "";
		for (String code : selectedStaff.keySet()) {
			String staffName = selectedStaff.get(code);
			preSt += code + ",";
		}
		final String staffCodes =
				preSt.substring(0, preSt.length() - 1);
		String diseaseList = "";
		Gson gson = new Gson();
		Type arr = new TypeToken<List<DLYHGLDiseDetail.MatTDiseaseInfoForm>>() {}.getType();
		try {
			// Each disease is stamped with the chosen area code before serialising, so the
			// uploaded diseases carry the area in force at submit time. A serialisation failure is
			// logged and leaves diseaseList empty, and the upload still goes ahead.
			for (DLYHGLDiseDetail.MatTDiseaseInfoForm disease : diseases) {
				disease.setMatTaskArea("" + selectedArea.getTaskAreaCode());
			}
			diseaseList = gson.toJson(diseases, arr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Map<String, Bitmap> ps = new HashMap<>();
		final String DL = diseaseList;
		submitTask = new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// Form values are read when the task runs on the pool thread; each is prefixed
				// with "" so a null becomes the text "null" instead of throwing.
				Map<String, String> params1 = new HashMap<>();
				params1.put("insType", "" + inspectionType.get("code"));
				params1.put("insTaskArea", "" + selectedArea.getTaskAreaCode());
				params1.put("weather", "" + weatherType.get("code"));
				params1.put("insTaskDate", "" + taskDateView.getText());
				params1.put(
						"sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId());
				params1.put("insStaff", "" + staffCodes);
				params1.put("actuVehicleNo", "" + vehicleCode);
				params1.put("timeslotEnd", "" + endTime);
				params1.put("timeslotBeg", "" + beginTime);
				try {
					// The note is Base64 encoded from its bytes in the platform default charset
					// and then turned back into a string for insNote; the catch is required by the
					// String constructor and cannot fire for "utf-8", which Java always supports.
					params1.put("insNote", "" + new String(Base64.encode(noteInput.getText().toString().getBytes(), Base64.DEFAULT),
					                                       "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params1.put("createUserCode",
				            "" + App.getLoginUser().getData().getBaseUserForm()
						            .getUsername());
				params1.put("diseList", "" + DL);
				boolean ok = false;
				// An empty result is treated as failure without parsing.
				String result =
						AppUtils.uploadForm(ApiUrls.submitInspectRecordUrl, params1, ps);
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					// The reply is parsed as User only to read its code and message; code 1000
					// means the record was accepted.
					Type type = new TypeToken<User>() {}.getType();
					try {
						User user = gson.fromJson(result, type);
						if (user == null) {
						} else {
							if (1000 == user.getCode()) {
								ok = true;
							} else {
								App.setMessage(user.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				super.onPostExecute(ok);
				showProgress2(false);
				// On success the caller gets RESULT_OK and the screen closes; otherwise the form
				// stays filled so the user can submit again.
				if (ok) {
					Toast.makeText(
							DLYHGLPatrolRecordReportActivity.this,
							"上报完成！",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(
							DLYHGLPatrolRecordReportActivity.this,
							TextUtils
									.isEmpty(App.getMessage()) ? "上报失败！"
									: App.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				submitTask = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes the whole image at uri at full resolution; the finally closes the stream even when
	 * decoding throws, and a null stream is simply not closed.
	 */
	private Bitmap decodeUri(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Returns false at the first permission in PERMISSIONS that the package manager reports as not
	 * granted to this package, true when every one is granted.
	 */
	private boolean hasPermissions() {
		PackageManager pm = getPackageManager();
		for (String permission : PERMISSIONS) {
			if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the disease rows from scratch: clears the container, then inflates one row per
	 * entry in list order. Called after a disease is added and after the list is cleared on an
	 * area change.
	 */
	private void refreshDiseases() {
		if (diseases == null) {
			return;
		}
		final LayoutInflater inflater = getLayoutInflater();
		diseaseContainer.removeAllViews();
		for (final DLYHGLDiseDetail.MatTDiseaseInfoForm disease : diseases) {
			final View diseaseView = inflater.inflate(R.layout.activity_dlyhgl_patrol_record_report_item, diseaseContainer, false);
			final View iv = diseaseView.findViewById(R.id.iv);
			View iv2 = diseaseView.findViewById(R.id.iv2);
			final TextView tv = (TextView) diseaseView.findViewById(R.id.tv);
			diseaseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// The delete icon asks for confirmation; OK removes this row's view and this exact
			// object from diseases without a full rebuild, so the other rows keep their views.
			iv.setTag(disease);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = new Dialog(
							DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
					dialog.setContentView(R.layout.dialog_confirm);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setLayout((int) (AppUtils.getScreenWidth(
							getWindowManager().getDefaultDisplay()) -
							AppUtils.dipToPx(
									DLYHGLPatrolRecordReportActivity.this, 12)), ViewGroup.LayoutParams.WRAP_CONTENT);
					((TextView) dialog.findViewById(R.id.tv)).setText("删除确认");
					((TextView) dialog.findViewById(R.id.tv1)).setText("是否需要删除该病害？");
					dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							diseaseContainer.removeView(diseaseView);
							diseaseContainer.postInvalidate();
							diseases.remove(disease);
						}
					});
					dialog.show();
				}
			});
			// The second icon is hidden but keeps its space, and the label falls back to
			// placeholder text when the disease has no description.
			iv2.setVisibility(View.INVISIBLE);
			tv.setText(
					TextUtils.isEmpty(disease.getDiseDecs()) ? "新建病害" : disease.getDiseDecs());
			diseaseContainer.addView(diseaseView);
		}
	}

	/**
	 * Single-choice list over a copy of the vehicle list; tapping a row stores its vehicle code,
	 * shows it and dismisses the sheet.
	 */
	private class VehicleAdapter extends RecyclerView.Adapter {
		private List<DLYHGLVehicles.MatTBaseVehicleForm> vehicles = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		public VehicleAdapter(List<DLYHGLVehicles.MatTBaseVehicleForm> vehicles, RecyclerView recyclerView, Dialog dialog) {
			this.recyclerView = recyclerView;
			this.dialog = dialog;
			this.vehicles.addAll(vehicles);
		}

		public VehicleHolder createHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
			final VehicleHolder holder = new VehicleHolder(view);
			return holder;
		}

		public void bindHolder(VehicleHolder holder, int position) {
			final DLYHGLVehicles.MatTBaseVehicleForm form = vehicles.get(position);
			holder.getLabel().setText(form.getVehicleCode());
		}

		@Override
		public int getItemCount() {
			return vehicles.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((VehicleHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class VehicleHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView labelView;

			public VehicleHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getLayoutPosition maps the tapped view back to its list entry, since
						// holders are reused across rows.
						final DLYHGLVehicles.MatTBaseVehicleForm form = vehicles.get(getLayoutPosition());
						String content = form.getVehicleCode();
						vehicleCode = content;
						vehicleView.setText(content);
						dialog.dismiss();
					}
				});
				iconView = itemView.findViewById(R.id.iv);
				labelView = (TextView) itemView.findViewById(R.id.tv);
			}

			public TextView getLabel() {
				return labelView;
			}
		}
	}

	/**
	 * Multi-choice list working on a private copy of the confirmed selection, so ticks only take
	 * effect when the sheet's OK handler reads getSelected.
	 */
	private class StaffAdapter extends RecyclerView.Adapter {
		private List<DLYHGLMembers.MatTBaseStaffHrForm> staffList = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		// staff code -> staff name of the checked entries
		private HashMap<String, String> selected = new HashMap<>();

		public StaffAdapter(List<DLYHGLMembers.MatTBaseStaffHrForm> staffList, RecyclerView recyclerView, Dialog dialog) {
			this.recyclerView = recyclerView;
			this.dialog = dialog;
			this.staffList.addAll(staffList);
			if (selectedStaff != null && !selectedStaff.isEmpty()) {
				selected.putAll(selectedStaff);
			}
		}

		public StaffHolder createHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
			final StaffHolder holder = new StaffHolder(view);
			return holder;
		}

		public HashMap<String, String> getSelected() {
			return selected;
		}

		/**
		 * The check image is set on every bind from the map, since a recycled holder may still
		 * show another row's state.
		 */
		public void bindHolder(StaffHolder holder, int position) {
			final DLYHGLMembers.MatTBaseStaffHrForm form = staffList.get(position);
			if (!selected.containsKey("" + form.getStaffCode())) {
				holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_uncheck);
			} else {
				holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_checked);
			}
			holder.getNameView().setText(form.getStaffName());
		}

		@Override
		public int getItemCount() {
			return staffList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((StaffHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class StaffHolder extends RecyclerView.ViewHolder {
			private final View checkView;
			private final TextView nameView;

			public StaffHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final DLYHGLMembers.MatTBaseStaffHrForm form = staffList.get(getLayoutPosition());
						String code = form.getStaffCode();
						String name = form.getStaffName();
						// Toggles membership by code and flips the check image at once; "" + code
						// turns a null code into the key "null", the same key bindHolder looks up.
						if (selected.containsKey("" + code)) {
							selected.remove("" + code);
							getCheckView().setBackgroundResource(R.drawable.hisense_check_uncheck);
						} else {
							selected.put("" + code, name);
							getCheckView().setBackgroundResource(R.drawable.hisense_check_checked);
						}
					}
				});
				checkView = itemView.findViewById(R.id.iv);
				checkView.setVisibility(View.VISIBLE);
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}

			public View getCheckView() {
				return checkView;
			}

			public TextView getNameView() {
				return nameView;
			}
		}
	}

	/**
	 * Fixed two-entry list of inspection types with codes "1" and "2", their names taken from
	 * AppUtils.
	 */
	private class InsTypeAdapter extends RecyclerView.Adapter {
		private List<Map<String, String>> items = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		public InsTypeAdapter(RecyclerView recyclerView, Dialog dialog) {
			this.recyclerView = recyclerView;
			this.dialog = dialog;
			Map<String, String> temp;
			temp = new HashMap<>();
			temp.put("name", AppUtils.getInspectionName("1"));
			temp.put("code", "1");
			items.add(temp);
			temp = new HashMap<>();
			temp.put("name", AppUtils.getInspectionName("2"));
			temp.put("code", "2");
			items.add(temp);
		}

		public InsTypeHolder createHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
			final InsTypeHolder holder = new InsTypeHolder(view);
			return holder;
		}

		public void bindHolder(InsTypeHolder holder, int position) {
			final Map<String, String> form = items.get(position);
			holder.getLabel().setText(items.get(position).get("name"));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((InsTypeHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class InsTypeHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView labelView;

			public InsTypeHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Map<String, String> form = items.get(getLayoutPosition());
						String content = form.get("name");
						// The picked entry map itself becomes inspectionType. The area is cleared
						// on every pick, even of the same type, because area lists depend on the
						// type.
						inspectionType = form;
						inspectionTypeView.setText("" + content);
						selectedArea = null;
						areaView.setText("请选择");
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				iconView = itemView.findViewById(R.id.iv);
				labelView = (TextView) itemView.findViewById(R.id.tv);
			}

			public TextView getLabel() {
				return labelView;
			}
		}
	}

	/**
	 * Fixed four-entry list with codes "1" to "4"; a pick replaces weatherType and its label.
	 */
	private class WeatherAdapter extends RecyclerView.Adapter {
		private List<Map<String, String>> items = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		public WeatherAdapter(RecyclerView recyclerView, Dialog dialog) {
			this.recyclerView = recyclerView;
			this.dialog = dialog;
			Map<String, String> temp;
			temp = new HashMap<>();
			temp.put("name", AppUtils.getWeatherName("1"));
			temp.put("code", "1");
			items.add(temp);
			temp = new HashMap<>();
			temp.put("name", AppUtils.getWeatherName("2"));
			temp.put("code", "2");
			items.add(temp);
			temp = new HashMap<>();
			temp.put("name", AppUtils.getWeatherName("3"));
			temp.put("code", "3");
			items.add(temp);
			temp = new HashMap<>();
			temp.put("name", AppUtils.getWeatherName("4"));
			temp.put("code", "4");
			items.add(temp);
		}

		public WeatherHolder createHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
			final WeatherHolder holder = new WeatherHolder(view);
			return holder;
		}

		public void bindHolder(WeatherHolder holder, int position) {
			final Map<String, String> form = items.get(position);
			holder.getLabel().setText(items.get(position).get("name"));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((WeatherHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class WeatherHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView labelView;

			public WeatherHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Map<String, String> form = items.get(getLayoutPosition());
						String content = form.get("name");
						weatherType = form;
						weatherView.setText("" + content);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				iconView = itemView.findViewById(R.id.iv);
				labelView = (TextView) itemView.findViewById(R.id.tv);
			}

			public TextView getLabel() {
				return labelView;
			}
		}
	}

	/**
	 * Single-choice area list over a copy of the given list.
	 */
	private class AreaAdapter extends RecyclerView.Adapter {
		private Dialog dialog;
		private List<MatTBaseTaskAreaForm> areas = new ArrayList<>();
		private RecyclerView recyclerView;

		public AreaAdapter(List<MatTBaseTaskAreaForm> formList, RecyclerView recyclerView, Dialog dialog) {
			this.recyclerView = recyclerView;
			this.dialog = dialog;
			this.areas.addAll(formList);
		}

		public AreaHolder createHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
			final AreaHolder holder = new AreaHolder(view);
			return holder;
		}

		public void bindHolder(AreaHolder holder, int position) {
			holder.getLabel().setText(areas.get(position).getTaskAreaName());
		}

		@Override
		public int getItemCount() {
			return areas.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((AreaHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class AreaHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView labelView;

			public AreaHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A first pick, an empty disease list or re-picking the area recorded at
						// the last disease launch applies at once. Example: diseases were added
						// under area A; picking B opens the warning, picking A again does not.
						final MatTBaseTaskAreaForm form = areas.get(getLayoutPosition());
						// switching to another area while diseases exist needs confirmation
						if (previousArea == null || diseases.isEmpty() || previousArea.equals(form)) {
							selectedArea = form;
							areaView.setText(selectedArea.getTaskAreaName());
							if (dialog != null) {
								dialog.dismiss();
							}
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							// This assigns the adapter's own dialog field, which hides the
							// activity's, so the confirm buttons below dismiss this warning and
							// not the already closed list.
							dialog = new Dialog(
									DLYHGLPatrolRecordReportActivity.this, R.style.dialog_editnickname);
							dialog.setContentView(R.layout.dialog_confirm);
							dialog.setCanceledOnTouchOutside(true);
							Window window = dialog.getWindow();
							window.setGravity(Gravity.CENTER);
							window.setLayout((int) (AppUtils.getScreenWidth(
									getWindowManager().getDefaultDisplay()) -
									AppUtils.dipToPx(
											DLYHGLPatrolRecordReportActivity.this, 12)), ViewGroup.LayoutParams.WRAP_CONTENT);
							((TextView) dialog.findViewById(R.id.tv)).setText("警告：更换工区！");
							((TextView) dialog.findViewById(R.id.tv1)).setText("更换工区需要清除所有已添加的病害信息，是否进行工区替换并清除所有病害？");
							dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
							dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming clears every disease and redraws the empty
									// container before switching the area; Cancel leaves both the
									// area and the diseases unchanged.
									diseases.clear();
									refreshDiseases();
									selectedArea = form;
									areaView.setText(selectedArea.getTaskAreaName());
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
							dialog.show();
						}
					}
				});
				iconView = itemView.findViewById(R.id.iv);
				labelView = (TextView) itemView.findViewById(R.id.tv);
			}

			public TextView getLabel() {
				return labelView;
			}
		}
	}
}
