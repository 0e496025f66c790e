/*
 * Runs one patrol task on a map screen, chosen by the task id and status passed in the intent.
 * Status "1" loads the task details and wires a start flow: a date check, a confirm dialog, then a
 * weather picker whose row tap calls updateTaskState with state "2". Status "2" shows the
 * in-progress buttons and plots disease markers. A location client and the orientation sensor both
 * write the shared latitude, longitude, accuracy and heading fields, so each rebuilds the same
 * MyLocationData. Network calls run as AsyncTasks on the thread pool and pass server error text
 * through App's error message, which is cleared after every result.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLInspectMission;
import com.evlalia.smarthighway.bean.DLYHGLInspectMission1;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通过百度地图进行巡查
 */
public class PatrolMapActivity extends LoginActivity2 implements SensorEventListener {
	/**
	 * Built in code, not inflated; set to null in onDestroy so location fixes that arrive later
	 * skip all map work.
	 */
	private MapView mapView;
	/**
	 * Stays null until startLocation runs, which is after the permission is granted; onDestroy
	 * checks it for null before stopping it for that reason.
	 */
	LocationClient locationClient;

	private String taskId;
	private int defaultMode = 1;
	private int refreshInterval = 500;
	/**
	 * Registered with the client in startLocation; it receives every periodic fix.
	 */
	public PatrolMapActivity.LocationReceiver locationListener = new PatrolMapActivity.LocationReceiver();

	private SensorManager sensorManager; //传感器管理
	/**
	 * Rebuilt on every location fix and on every heading change larger than one degree, always
	 * from the shared position fields below.
	 */
	private MyLocationData locationData;

	/**
	 * Raw reading from the previous sensor event, not the last heading applied, used for the
	 * one-degree change test.
	 */
	private Double lastHeading = 0.0;
	/**
	 * Whole degrees last pushed to the arrow; the location callback reuses it so new fixes keep
	 * the current direction.
	 */
	private int heading = 0;

	/**
	 * Last fix values shared with onSensorChanged; before the first fix they are 0.0 and accuracy
	 * is 0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private float accuracy;
	/**
	 * Cleared by the first non-null fix, so the map centres and zooms on the user only once.
	 */
	boolean firstFix = true;

	/**
	 * 该应用将要使用的权限
	 */
	private final static String[] locationPermissions = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	/**
	 * One descriptor shared by every disease marker that loadDiseases adds.
	 */
	private BitmapDescriptor markerIcon;
	/**
	 * Written on the background thread by loadMission and read later by the start button's date
	 * check.
	 */
	private DLYHGLInspectMission.MatTInspectTaskForm taskDetail;
	/**
	 * Replaced wholesale by each successful loadDiseases and read in its onPostExecute.
	 */
	private List<DLYHGLDiseDetail.MatTDiseaseInfoForm> diseaseList;
	/**
	 * The loadMission call in flight; a new call cancels it, and onPostExecute clears it.
	 */
	private AsyncTask<String, String, Boolean> missionTask;

	/**
	 * The null check makes repeat calls harmless. It is reached either from onCreate when the
	 * permission is already held or from onRequestPermissionsResult after a grant. The 1000 ms
	 * scan span delivers a fix to LocationReceiver about once a second.
	 */
	private void startLocation() {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setScanSpan(1000);  //设置发起定位请求的间隔时间为1000ms
			locationClient.setLocOption(option);
			locationClient.start();
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Both stay hidden until setupActionButtons shows them; map taps then toggle pingView.
	 */
	private View clickView;
	private View pingView;

	/**
	 * Asks PackageManager about each permission for this package and stops at the first one not
	 * granted. An empty permission array would return true.
	 */
	private boolean hasLocationPermission() {
		boolean hasP = true;
		PackageManager packageManager = getPackageManager();
		for (String permission : locationPermissions) {
			if (packageManager.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				hasP = false;
				break;
			}
		}
		return hasP;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 3 matches the request made at the end of onCreate. Any denied result closes the
		// screen; an empty results array leaves the flag true and starts location.
		if (requestCode == 3) {
			boolean getPerGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					getPerGranted = false;
					break;
				}
			}
			if (getPerGranted) {
				startLocation();
			} else {
				Toast.makeText(this, "缺少定位的权限!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	//巡查任务状态
	private String status;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Both extras are required, and an empty string counts as missing. The early finish
		// happens before setContentView, so no map or location client is ever created.
		super.onCreate(savedInstanceState);
		taskId = getIntent().getStringExtra("pid");
		status = getIntent().getStringExtra("status");
		if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(status)) {
			Toast.makeText(this, "找不到任务信息！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(R.layout.activity_patrol_map);

		// View lookups happen before the status switch because setupActionButtons relies on
		// clickView and pingView already being set.
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.patrol_ing_jtgz_red_mini);

		//构造地图
		BaiduMapOptions options = new BaiduMapOptions()
				.compassEnabled(true);
		// The map is created with the compass on and added into the content frame.
		mapView = new MapView(this, options);
		FrameLayout contentView = (FrameLayout) findViewById(R.id.content);
		contentView.addView(mapView);

		BaiduMap map = mapView.getMap();
		map.setMyLocationEnabled(true);
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.local_arrow);
		// NORMAL mode shows the location arrow without moving the camera; the true flag lets the
		// heading rotate the custom arrow icon.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bd);
		mapView.getMap().setMyLocationConfiguration(config);
		MapStatus.Builder builder = new MapStatus.Builder();
		// An overlook of 0 keeps the map flat with no tilt.
		builder.overlook(0);
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

		// A marker's title carries the disease code set in loadDiseases, and it is forwarded as
		// the "code" extra. Returning true consumes the click.
		mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				startActivity(new Intent(PatrolMapActivity.this, DLYHGLDiseDetailActivity.class)
						.putExtra("code", marker.getTitle())
				);
				return true;
			}
		});

		clickView = findViewById(R.id.click);
		pingView = findViewById(R.id.ping);

		//根据状态确定要展示的活动
		switch (status) {
			case "1":
				// A task that has not started yet only shows its details; the two coordinate
				// arguments are passed as 0.
				loadMission(taskId, 0, 0);
				break;
			case "2":
				// A task already in progress goes straight to the action buttons and its markers.
				// Map taps toggle the ping view, and POI taps are not consumed.
				showStartedTask(taskId);
				break;
			// Any other status closes the screen, and the return skips location startup.
			default:
				Toast.makeText(this, "任务已结束！", Toast.LENGTH_SHORT).show();
				finish();
				return;
		}

		// Runtime permission requests exist only from Android M on. Without the permission,
		// startLocation is deferred to onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasLocationPermission()) {
				requestPermissions(locationPermissions, 3);
				return;
			}
		}
		startLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 8 is used by both disease screens launched in setupActionButtons. RESULT_OK
		// triggers a reload of the markers from the server.
		if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				loadDiseases(taskId);
			}
		}
	}

	/**
	 * Weather picker list for starting a task. It holds four fixed rows with codes "1" to "4" and
	 * names from AppUtils.getWeatherName. Tapping a row posts state "2" with that code and
	 * dismisses the dialog.
	 */
	private class RoadReportAdapter extends RecyclerView.Adapter<PatrolMapActivity.RoadReportAdapter.RoadItemHolder> {

		private List<Map<String, String>> data = new ArrayList<>();
		private RecyclerView mRecyclerView;
		private Dialog dialog;

		protected class RoadItemHolder extends RecyclerView.ViewHolder {

			private final View iconView;
			private final TextView nameView;

			public RoadItemHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The layout position indexes data directly, because the list
								// never changes after construction. The chosen code is sent as the
								// weather parameter.
								final int position = getLayoutPosition();
								Map<String, String> m = data.get(position);
								final String name = m.get("name");
								updateTaskState(taskId, PatrolMapActivity.this, "2", "" + m.get("code"));
								if (dialog != null) dialog.dismiss();
							}
						}
				);
				iconView = itemView.findViewById(R.id.iv);
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}

			public TextView getNameView() {
				return nameView;
			}
		}

		/**
		 * Rows are built once here. The dialog is kept so a row tap can dismiss it.
		 */
		public RoadReportAdapter(@NonNull RecyclerView recyclerView, Dialog dialog) {
			super();
			this.mRecyclerView = recyclerView;
			this.dialog = dialog;
			HashMap<String, String> m1 = new HashMap<>();
			m1.put("name", AppUtils.getWeatherName("1"));
			m1.put("code", "1");
			data.add(m1);
			HashMap<String, String> m2 = new HashMap<>();
			m2.put("name", AppUtils.getWeatherName("2"));
			m2.put("code", "2");
			data.add(m2);
			HashMap<String, String> m3 = new HashMap<>();
			m3.put("name", AppUtils.getWeatherName("3"));
			m3.put("code", "3");
			data.add(m3);
			HashMap<String, String> m4 = new HashMap<>();
			m4.put("name", AppUtils.getWeatherName("4"));
			m4.put("code", "4");
			data.add(m4);
		}

		@NonNull
		@Override
		public PatrolMapActivity.RoadReportAdapter.RoadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.dialog_report_road_item, parent, false);
			return new PatrolMapActivity.RoadReportAdapter.RoadItemHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull PatrolMapActivity.RoadReportAdapter.RoadItemHolder holder, int position) {
			Map<String, String> m = data.get(position);
			holder.getNameView().setText(data.get(position).get("name"));
		}

		@Override
		public int getItemCount() {
			return data.size();
		}
	}

	/**
	 * A started task shows the action buttons and its markers; map taps toggle the ping view.
	 */
	private void showStartedTask(String taskCode) {
		setupActionButtons();
		loadDiseases(taskCode);
		mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				togglePing();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}

	/**
	 * Posts the task code to the disease list URL with a 30 s timeout. Success needs a good
	 * HttpUtil response, a parsed body and a code of 1000; any other code stores the server
	 * message for the toast. On success, the markers are replaced with one per disease.
	 */
	private void loadDiseases(final String taskCode) {
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();
				// String concatenation turns a null code into the text "null" instead of failing.
				postForm.add(new BasicNameValuePair("insTaskCode", "" + taskCode));
				String[] response = HttpUtil.postForm(ApiUrls.taskDiseaseUrl, postForm, 30 * 1000);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type t = new TypeToken<DLYHGLDiseDetail>() {
					}.getType();
					try {
						DLYHGLDiseDetail data = gson.fromJson(response[1], t);
						if (null != data) {
							if (1000 == (data.getCode())) {
								diseaseList = data.getData().getDiseList();
								success = true;
							} else {
								App.setErrorMessage(data.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				if (success) {
					try {
						BaiduMap map = mapView.getMap();
						// Clearing first removes earlier markers so a reload does not stack
						// duplicates. It also removes any other overlays on the map.
						map.clear();
						List<OverlayOptions> ol = new ArrayList<>();
						for (DLYHGLDiseDetail.MatTDiseaseInfoForm e : diseaseList) {
							// LatLng takes latitude first, so the end stake becomes the latitude
							// and the start stake the longitude.
							LatLng latLng = new LatLng(e.getDiseEndStake(), e.getDiseStartStake());//定义Maker坐标点
							ol.add
									(new MarkerOptions()
											.position(latLng)
											.icon(markerIcon)
											.title("" + e.getDiseCode()));
						}
						map.addOverlays(ol);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PatrolMapActivity.this, (TextUtils.isEmpty(App.getErrorMessage()) ? "病害信息更新失败！" : App.getErrorMessage()), Toast.LENGTH_SHORT).show();
				}

				// Reset after every result so a stale message cannot replace the default text of a
				// later failure.
				App.setErrorMessage("");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Cancels any earlier request and shows the progress view, then fetches the task details. On
	 * success it fills six labels and wires the start button, whose click reads taskDetail.
	 */
	private void loadMission(final String taskCode, double lat, double lon) {
		if (missionTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute. Only the newest
			// request hides the progress view and clears missionTask.
			missionTask.cancel(true);
		}
		showProgress2(true);
		missionTask = new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();
				postForm.add(new BasicNameValuePair("insTaskCode", taskCode));
				String[] response = HttpUtil.postForm(ApiUrls.inspectDetailUrl, postForm, 30 * 1000);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type t = new TypeToken<DLYHGLInspectMission1>() {
					}.getType();
					try {
						DLYHGLInspectMission1 data = gson.fromJson(response[1], t);
						if (null != data) {
							if (1000 == (data.getCode())) {
								taskDetail = data.getData().getTaskDetail();
								success = true;
							} else {
								App.setErrorMessage(data.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				showProgress2(false);
				if (success) {
					try {
						((TextView) (findViewById(R.id.tv))).setText("" + AppUtils.getInspectionType(taskDetail.getInspectType()));
						((TextView) (findViewById(R.id.tv1))).setText("" + taskDetail.getTaskAreaName());
						((TextView) (findViewById(R.id.tv2))).setText("" + taskDetail.getTimeslot());
						((TextView) (findViewById(R.id.tv3))).setText("" + taskDetail.getInsStaff());
						((TextView) (findViewById(R.id.tv4))).setText("" + taskDetail.getActuVehicleNo());
						((TextView) (findViewById(R.id.tv5))).setText("" + taskDetail.getInsNote());
						findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Compares the text before the first space of the task date
									// with today's date formatted as yyyy-MM-dd. A null date, or
									// one with no space (indexOf gives -1, so substring throws),
									// lands in the catch and shows the empty-date toast.
									String insTaskDate = taskDetail.getInsTaskDate();
									String d1 = insTaskDate.substring(0, insTaskDate.indexOf(" "));
									String d2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
									if (!d2.equals(d1)) {
										Toast.makeText(getBaseContext(), "只能执行今天的任务！", Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (Exception e) {
									System.out.println(e.getMessage());
									Toast.makeText(getBaseContext(), "任务日期为空，请联系管理员！", Toast.LENGTH_SHORT).show();
									return;
								}
								// Dialog width is the screen width minus 12 dp, centred on the
								// screen.
								final Dialog dialog = new Dialog(PatrolMapActivity.this, R.style.dialog_editnickname);
								dialog.setContentView(R.layout.dialog_confirm);
								dialog.setCanceledOnTouchOutside(true);
								Window window = dialog.getWindow();
								window.setGravity(Gravity.CENTER);
								window.setLayout((int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay())
										- AppUtils.dipToPx(PatrolMapActivity.this, 12)),
										WindowManager.LayoutParams.WRAP_CONTENT);

								((TextView) (dialog.findViewById(R.id.tv))).setText("开始巡查");
								((TextView) (dialog.findViewById(R.id.tv1))).setText("确认开始巡查吗？");
								dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								// Confirming only opens the full-width weather picker at the
								// bottom. The state change is sent later, when a weather row is
								// tapped.
								dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										final Dialog roadDialog = new Dialog(PatrolMapActivity.this,
												R.style.dialog_editnickname);
										roadDialog.setContentView(R.layout.dialog_report_road);
										roadDialog.setCanceledOnTouchOutside(true);
										((TextView) roadDialog.findViewById(R.id.title)).setText("请先选择天气");
										Window window = roadDialog.getWindow();
										window.setGravity(Gravity.BOTTOM);
										window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
												WindowManager.LayoutParams.WRAP_CONTENT);
										RecyclerView wlReport = (RecyclerView) roadDialog.findViewById(R.id.rv);
										wlReport.setLayoutManager(new LinearLayoutManager(PatrolMapActivity.this));
										wlReport.setAdapter(new RoadReportAdapter(wlReport, roadDialog));
										roadDialog.show();
									}
								});
								dialog.show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PatrolMapActivity.this, (TextUtils.isEmpty(App.getErrorMessage()) ? "无任务数据！" : App.getErrorMessage()), Toast.LENGTH_SHORT).show();
				}

				App.setErrorMessage("");
				missionTask = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the task code, state and weather. The reply is parsed as User only to read its code
	 * and message. On success it sets RESULT_OK for the caller; state "2" switches the screen to
	 * in-progress mode and loads markers, and state "3" closes it. Any other state string does
	 * nothing beyond setResult.
	 */
	private void updateTaskState(final String taskCode, final LoginActivity2 context, final String state, final String weather) {
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();
				postForm.add(new BasicNameValuePair("insTaskCode", "" + taskCode));
				postForm.add(new BasicNameValuePair("insState", "" + state));
				postForm.add(new BasicNameValuePair("weather", "" + weather));
				String[] response = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, postForm, 30 * 1000);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type t = new TypeToken<User>() {
					}.getType();
					try {
						User data = gson.fromJson(response[1], t);
						if (null != data) {
							if (1000 == (data.getCode())) {
								success = true;
							} else {
								App.setErrorMessage(data.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				if (success) {
					setResult(Activity.RESULT_OK);
					switch (state) {
						case "2"://开始
							showStartedTask(PatrolMapActivity.this.taskId);
							Toast.makeText(context, "开始巡查计划！", Toast.LENGTH_SHORT).show();
							break;
						case "3"://结束
							// The toast still shows after finish because it is queued on a context
							// that stays valid until destruction.
							finish();
							Toast.makeText(context, "结束巡查计划！", Toast.LENGTH_SHORT).show();
							break;
					}
				} else {
					// A failure leaves the screen as it was, so the user can retry from the same
					// button.
					switch (state) {
						case "2"://开始
							Toast.makeText(context, (TextUtils.isEmpty(App.getErrorMessage()) ? "开始巡查失败，请联系管理员！" : App.getErrorMessage()), Toast.LENGTH_SHORT).show();
							break;
						case "3"://结束
							Toast.makeText(context, (TextUtils.isEmpty(App.getErrorMessage()) ? "结束巡查失败，请联系管理员！" : App.getErrorMessage()), Toast.LENGTH_SHORT).show();
							break;
					}
				}

				App.setErrorMessage("");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Hides the s1 and fl views and shows the action views. It then wires three buttons: disease
	 * entry and disease report both open with request code 8 and the task id, and ending asks for
	 * confirmation and then posts state "3" with empty weather. It runs from onCreate or after a
	 * successful start, and calling it again just replaces the listeners.
	 */
	private void setupActionButtons() {
		findViewById(R.id.s1).setVisibility(View.GONE);
		findViewById(R.id.fl).setVisibility(View.GONE);
		clickView.setVisibility(View.VISIBLE);
		pingView.setVisibility(View.VISIBLE);
		// - 巡查病害录入
		findViewById(R.id.tv8).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PatrolMapActivity.this, DLYHGLPatrolDiseActivity.class).putExtra("pid", PatrolMapActivity.this.taskId), 8);
			}
		});
		// - 病害上报
		findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PatrolMapActivity.this, DLYHGLDiseReportActivity.class).putExtra("pid", PatrolMapActivity.this.taskId), 8);
			}
		});
		// - 结束巡查
		findViewById(R.id.tv9).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(PatrolMapActivity.this, R.style.dialog_editnickname);
				dialog.setContentView(R.layout.dialog_confirm);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout((int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay())
						- AppUtils.dipToPx(PatrolMapActivity.this, 12)),
						WindowManager.LayoutParams.WRAP_CONTENT);

				((TextView) (dialog.findViewById(R.id.tv))).setText("结束巡查");
				((TextView) (dialog.findViewById(R.id.tv1))).setText("确认结束巡查吗？");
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
						updateTaskState(PatrolMapActivity.this.taskId, PatrolMapActivity.this, "3", "");
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onPause() {
		// The map view is paused before the activity itself.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
		//为系统的方向传感器注册监听器
		try {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads value 0 of the orientation sensor event. It redraws only when the reading moves more
	 * than one degree from the previous event. For example, with a previous reading of 90.0, a
	 * reading of 90.6 is ignored, while 91.5 sets heading to 91 and rebuilds the location data
	 * from the last fix. Because lastHeading updates on every event, slow drift below one degree
	 * per event is never applied.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		double x = event.values[SensorManager.DATA_X];
		if (Math.abs(x - lastHeading) > 1.0) {
			heading = (int) x;
			locationData = new MyLocationData.Builder()
					.accuracy(accuracy)
					.direction(heading)
					.latitude(latitude)
					.longitude(longitude).build();
			mapView.getMap().setMyLocationData(locationData);
		}
		lastHeading = x;
	}

	/**
	 * Flips the ping view between visible and gone on each map tap.
	 */
	private void togglePing() {
		if (pingView.getVisibility() == View.VISIBLE) {
			pingView.setVisibility(View.GONE);
		} else {
			pingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		try {
			//取消注册传感器监听
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// locationClient is null if permission was never granted, so it is stopped only when set.
		// mapView is nulled even after a failure, so later fixes skip the map.
		try {
			if (locationClient != null) locationClient.stop();
			mapView.getMap().setMyLocationEnabled(false);
			mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView = null;
		super.onDestroy();
	}

	/**
	 * 监听函数，定位结果
	 */
	public class LocationReceiver extends BDAbstractLocationListener {
		/**
		 * Stores the fix in the shared fields and pushes it with the current heading. Only the
		 * first fix animates the camera to zoom 18 centred on the user; later fixes just move the
		 * arrow.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 如果MapView还没有释放，继续
				if (mapView != null) {
					//更新位置信息
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					accuracy = location.getRadius();
					locationData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(heading)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();

					mapView.getMap().setMyLocationData(locationData);
					//第一次时移动地图的视图范围
					if (firstFix) {
						firstFix = false;
						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(ll).zoom(18f);
						mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
				}
			}
		}
	}
}
