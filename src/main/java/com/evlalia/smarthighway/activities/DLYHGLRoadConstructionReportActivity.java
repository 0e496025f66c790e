/*
 * Collects a road-construction report and sends it to the server either as a saved draft or as a
 * submitted plan. Each form row opens a bottom-sheet picker: fixed option lists come from
 * OptionAdapter, while road sections, toll stations, bridges or interchanges, tunnels and auditors
 * are fetched in AsyncTasks whose onPostExecute builds the picker with the matching adapter. Every
 * adapter's click handler writes the chosen item into the activity's selection fields and updates
 * the labels, and later choices clear values that depend on earlier ones. submitReport reads those
 * shared fields, checks them according to the road section type, and uploads them with the photos.
 * When submitting, the plan code from that upload is passed to submitConstructPlan, and
 * runningTask ensures only one save or submit request is in flight.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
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
import android.support.v7.app.ActionBar;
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
import com.evlalia.smarthighway.bean.DLYHGLBaseStationForm;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLMatTBaseParRoadForm;
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionList;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 道路养护-管理上报-施工上报
 */

public class DLYHGLRoadConstructionReportActivity extends LoginActivity2 {

	/*
	 * 按key弹出选项列表
	 */
	private void showPickerDialog(String key) {
		// Builds a full-width bottom-sheet dialog whose list is an OptionAdapter filled for the
		// given key. The same key is kept in the adapter, and the row click handler switches on it
		// to decide which selection field and label to update. The dialog replaces the reference
		// in pickerDialog, and the adapter also keeps it so it can dismiss it after a pick.
		pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this,
				R.style.dialog_editnickname);
		pickerDialog.setContentView(R.layout.dialog_report_road);

		// Tapping outside the sheet closes it without changing any selection.
		pickerDialog.setCanceledOnTouchOutside(true);
		Window window = pickerDialog.getWindow();
		// 从底部弹出
		window.setGravity(Gravity.BOTTOM);
		// The window width is set to the full screen width and the height wraps the list, so the
		// sheet spans the bottom edge whatever the number of options.
		int width = AppUtils.getScreenWidth(getWindowManager()
				.getDefaultDisplay());
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		OptionAdapter adapter = new OptionAdapter(rv, pickerDialog, key);
		rv.setAdapter(adapter);

		pickerDialog.show();
	}

	/**
	 * These permissions are checked together by hasPermissions before the camera is launched, and
	 * are requested with request code 1, which is the code onRequestPermissionsResult looks for.
	 */
	private static final String[] requiredPermissions = new String[] {
		    Manifest.permission.WRITE_EXTERNAL_STORAGE,
		    Manifest.permission.CAMERA
		};
	// 字典选项
	protected class OptionAdapter extends RecyclerView.Adapter {

		/**
		 * The row holder's click listener is where every fixed-option choice takes effect: it
		 * looks up the clicked option, stores its map in the field for optionKey, updates the
		 * labels, and reveals or rewires dependent rows before dismissing the adapter's dialog.
		 */
		protected class OptionHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public OptionHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getLayoutPosition maps the clicked row back into options. Each entry is
						// a map with a "name" for display and a "code" that is sent to the server.
						final Map<String, String> item = options.get(getLayoutPosition());//获得item数据
						
						String name = item.get("name");
						String code = item.get("code");
						// Each case corresponds to a key passed to showPickerDialog; a key with no
						// case only reaches the dismiss step at the end.
						switch (optionKey) {
						case "0001":
							constructionType = item;
							//填写上报时设置上报类型
							constructionTypeView.setText("" + name);
							// Construction type code "0" relabels the closure-time row as a
							// planned start; any other code labels it as an actual start. code is
							// never null here because the constructor sets "code" on every option.
							if (code.equals("0")) {
								closureTimeLabel.setText("计划开始封闭时间");
							} else {
								closureTimeLabel.setText("实际开始封闭时间");
							}
							break;
						case "0002":
							constructionContent = item;

							constructionContentView.setText("" + name);
							break;
						case "0003"://路段类型
							roadSectionType = item;
							roadTypeView.setText("" + name);
							// All four detail blocks are hidden first and then only the block for
							// the chosen section type is shown, so switching types never leaves
							// two blocks visible. Values chosen in a now-hidden block are not
							// cleared here.
							typeLayout1.setVisibility(View.GONE);
							typeLayout2.setVisibility(View.GONE);
							typeLayout3.setVisibility(View.GONE);
							typeLayout4.setVisibility(View.GONE);
							switch (code) {
							case "0"://0：主线
								typeLayout1.setVisibility(View.VISIBLE);
								// The detail rows' listeners are attached each time this section
								// type is picked. setOnClickListener replaces any earlier
								// listener, so picking the type again does not stack handlers.
								findViewById(R.id.f6t11).setOnClickListener(
										new View.OnClickListener() {// 方向
											@Override
											public void onClick(View v) {
												showPickerDialog("0005");
											}
										});
								findViewById(R.id.f6t12).setOnClickListener(
										new View.OnClickListener() {// 车道
											@Override
											public void onClick(View v) {
												// The lane picker requires, in this order, a road
												// section, a direction, a section type and a control
												// mode. The first missing one produces a toast and
												// stops.
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												if (directionMap == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择方向！", Toast.LENGTH_SHORT)
															.show();
													return;
												}

												if (roadSectionType == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段类型！",
															Toast.LENGTH_SHORT).show();
													return;
												}

												if (managementMode == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择管制方式！",
															Toast.LENGTH_SHORT).show();
													return;
												}

												// Lanes apply only when the section type is main
												// line ("0") or off-mainline ("3") and the control
												// mode code is "4", which the inline comment marks
												// as closed lanes. Any other combination ends in the
												// toast in the else branch.
												if ((roadSectionType.get("code").equals("0") || roadSectionType
														.get("code").equals("3"))
														&& managementMode.get("code").equals("4")) {//路段为主线或主线外且管制方式是封闭车道
													final List<Map<String, String>> list = new ArrayList<>();
													
													List<Map<String, String>> up = new ArrayList<>();
													List<Map<String, String>> down = new ArrayList<>();
													
													// The direction code chooses which lane strings to
													// read: "0" reads the up lanes, "1" the down lanes
													// and "2" both. Each string is split on commas, and
													// every piece becomes an option whose name and code
													// are the same token; for example, "A,B" yields two
													// options, A and B. If a lane string is null, the
													// exception is caught and that side adds nothing.
													switch (directionMap.get("code")) {
													case "0":
														try {
															String[] split = selectedRoadSection.getRoadLaneUp().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																up.add(st);
															}
														} catch (Exception e) {
														}
														break;
													case "1":
														try {
															String[] split = selectedRoadSection.getRoadLaneDown().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																down.add(st);
															}
														} catch (Exception e) {
														}
														break;
													case "2":
														try {
															String[] split = selectedRoadSection.getRoadLaneUp().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																up.add(st);
															}
														} catch (Exception e) {
														}

														try {
															String[] split = selectedRoadSection.getRoadLaneDown().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																down.add(st);
															}
														} catch (Exception e) {
														}
														break;
													}
													
													// Up lanes come before down lanes, so the list shows
													// one carriageway after the other in a single
													// checkable list.
													list.addAll(up);
													list.addAll(down);
													
													// This assigns the lane dialog to the enclosing
													// OptionAdapter's dialog field. The OK and cancel
													// handlers below, and the final dismiss in the
													// option handler, act on whichever dialog that field
													// holds at that moment.
													dialog = new Dialog(DLYHGLRoadConstructionReportActivity.this,
															R.style.dialog_editnickname);
													dialog.setContentView(R.layout.dialog_report_road);

													dialog.setCanceledOnTouchOutside(true);
													Window window = dialog.getWindow();
													// 从底部弹出
													window.setGravity(Gravity.BOTTOM);
													int width = AppUtils.getScreenWidth(
															getWindowManager().getDefaultDisplay());
													window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

													RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
													rv.setLayoutManager(
															new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
													final LaneCheckAdapter laneCheckAdapter = new LaneCheckAdapter(list);
													rv.setAdapter(laneCheckAdapter);

													// The confirm and cancel buttons are made visible
													// only for this multi-select list. The plain option
													// pickers never show them and close on the first
													// tap.
													dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
													dialog.findViewById(R.id.ok)
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(View v) {
																	// Joins the names and codes of rows whose "check"
																	// value is "1" into comma-separated strings. For
																	// example, checked rows A and C give lanes "A,C" and
																	// codes "A,C", and the trailing comma is trimmed
																	// just below.
																	String lanes = "";
																	String strCodes = "";
																	for (Map<String, String> tmp : laneCheckAdapter.getItems()) {
																		if ("1".equals(tmp.get("check"))) {
																			lanes += tmp.get("name") + ",";
																			strCodes+=tmp.get("code") + ",";
																		}
																	}
																	if (lanes.length() > 0) {
																		lanes = lanes.substring(0, lanes.length() - 1);
																		strCodes = strCodes.substring(0, strCodes.length()-1);
																	}
																	
																	// selectedLanes holds the joined codes, which
																	// submitReport sends as trafficFlenceLaneNum. With
																	// nothing checked it becomes empty and the dialog
																	// stays open, so confirming an empty choice does not
																	// close the sheet.
																	selectedLanes = strCodes;

																	if (!TextUtils.isEmpty(lanes)) {
																		// The same text goes to both the main-line lane
																		// label and the off-mainline lane label, because
																		// both blocks share selectedLanes.
																		laneView.setText(lanes);
																		rampTypeView.setText(lanes);
																		dialog.dismiss();
																	}else {
																		selectedLanes = "";
																	}
																}
															});

													dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
													dialog.findViewById(R.id.cancel)
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(View v) {
																	dialog.dismiss();
																}
															});

													dialog.show();
												} else {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this,
															"只有路段为主线、主线外，并且车道封闭时才需要选择车道！", Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
								// Bridge lookup needs a section and both stake inputs, because
								// loadBridges sends the section code and the stake range. Passing
								// null selects bridge mode, which includes the cancel-choice row.
								findViewById(R.id.f6t13).setOnClickListener(
										new View.OnClickListener() {// 选择桥梁
											@Override
											public void onClick(View v) {
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												if (TextUtils.isEmpty(startStakeInput.getText())
														|| TextUtils.isEmpty(endStakeInput.getText())) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写起止桩号！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												loadBridges(null);
											}
										});
								// Tunnel lookup has the same preconditions as bridges, since
								// loadTunnels posts the same section code and stake range.
								findViewById(R.id.f6t14).setOnClickListener(
										new View.OnClickListener() {// 选择隧道
											@Override
											public void onClick(View v) {
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												if (TextUtils.isEmpty(startStakeInput.getText())
														|| TextUtils.isEmpty(endStakeInput.getText())) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写起止桩号！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												loadTunnels();
											}
										});
								break;
							case "1"://1：收费站
								typeLayout2.setVisibility(View.VISIBLE);
								// The toll-station row only needs a road section, because
								// loadStations posts just the section code.
								findViewById(R.id.f6t21).setOnClickListener(
										new View.OnClickListener() {// 收费站
											@Override
											public void onClick(View v) {
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												loadStations("1");
											}
										});
								// The station-location picker is a fixed list under key "0006" and
								// needs no prior selection.
								findViewById(R.id.f6t22).setOnClickListener(
										new View.OnClickListener() {// 收费站位置
											@Override
											public void onClick(View v) {
												showPickerDialog("0006");
											}
										});
								break;
							case "2"://2：匝道
								typeLayout3.setVisibility(View.VISIBLE);
								// Picking the ramp type under key "0007" later reveals either the
								// interchange row or the ramp toll-station row.
								findViewById(R.id.f6t31).setOnClickListener(
										new View.OnClickListener() {// 匝道类型
											@Override
											public void onClick(View v) {
												showPickerDialog("0007");
											}
										});
								break;
							case "3"://3：主线外
								typeLayout4.setVisibility(View.VISIBLE);
								// Off-mainline direction uses key "00051". That case writes
								// outerSegmentMap and also mirrors the value into directionMap, so
								// this block's lane picker can read directionMap.
								findViewById(R.id.f6t41).setOnClickListener(
										new View.OnClickListener() {// 方向
											@Override
											public void onClick(View v) {
												showPickerDialog("00051");
											}
										});
								findViewById(R.id.f6t42).setOnClickListener(
										new View.OnClickListener() {// 车道
											@Override
											public void onClick(View v) {
												// Same lane-selection flow as the main-line block,
												// using the shared directionMap, section type and
												// control mode. The result is written to both lane
												// labels and to selectedLanes.
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}

												if (directionMap == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择方向！", Toast.LENGTH_SHORT)
															.show();
													return;
												}

												if (roadSectionType == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段类型！",
															Toast.LENGTH_SHORT).show();
													return;
												}

												if (managementMode == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择管制方式！",
															Toast.LENGTH_SHORT).show();
													return;
												}

												if ((roadSectionType.get("code").equals("0") || roadSectionType
														.get("code").equals("3"))
														&& managementMode.get("code").equals("4")) {//路段为主线或主线外且管制方式是封闭车道
													final List<Map<String, String>> list = new ArrayList<>();
													
													List<Map<String, String>> up = new ArrayList<>();
													List<Map<String, String>> down = new ArrayList<>();
													
													// Direction code "0" reads the up lanes, "1" the
													// down lanes and "2" both, with each comma-separated
													// token becoming one option.
													switch (directionMap.get("code")) {
													case "0":
														try {
															String[] split = selectedRoadSection.getRoadLaneUp().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																up.add(st);
															}
														} catch (Exception e) {
														}
														break;
													case "1":
														try {
															String[] split = selectedRoadSection.getRoadLaneDown().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																down.add(st);
															}
														} catch (Exception e) {
														}
														break;
													case "2":
														try {
															String[] split = selectedRoadSection.getRoadLaneUp().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																up.add(st);
															}
														} catch (Exception e) {
														}

														try {
															String[] split = selectedRoadSection.getRoadLaneDown().split(",");
															for (String str : split) {
																Map<String, String> st = new HashMap<>();
																st.put("name", "" + str);
																st.put("code", "" + str);
																down.add(st);
															}
														} catch (Exception e) {
														}
														break;
													}
													
													list.addAll(up);
													list.addAll(down);
													
													// Stored in the outer adapter's dialog field, so the
													// OK and cancel handlers dismiss this lane sheet.
													dialog = new Dialog(DLYHGLRoadConstructionReportActivity.this,
															R.style.dialog_editnickname);
													dialog.setContentView(R.layout.dialog_report_road);

													dialog.setCanceledOnTouchOutside(true);
													Window window = dialog.getWindow();
													// 从底部弹出
													window.setGravity(Gravity.BOTTOM);
													int width = AppUtils.getScreenWidth(
															getWindowManager().getDefaultDisplay());
													window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

													RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
													rv.setLayoutManager(
															new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
													final LaneCheckAdapter laneCheckAdapter = new LaneCheckAdapter(list);
													rv.setAdapter(laneCheckAdapter);

													dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
													dialog.findViewById(R.id.ok)
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(View v) {
																	String lanes = "";
																	String strCodes = "";
																	// Collects checked rows into comma-joined name and
																	// code strings, then trims the trailing comma below.
																	for (Map<String, String> tmp : laneCheckAdapter.getItems()) {
																		if ("1".equals(tmp.get("check"))) {
																			lanes += tmp.get("name") + ",";
																			strCodes+=tmp.get("code") + ",";
																		}
																	}
																	if (lanes.length() > 0) {
																		lanes = lanes.substring(0, lanes.length() - 1);
																		strCodes = strCodes.substring(0, strCodes.length()-1);
																	}
																	
																	selectedLanes = strCodes;

																	if (!TextUtils.isEmpty(lanes)) {
																		laneView.setText(lanes);
																		rampTypeView.setText(lanes);
																		dialog.dismiss();
																	}else {
																		selectedLanes = "";
																	}
																}
															});

													dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
													dialog.findViewById(R.id.cancel)
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(View v) {
																	dialog.dismiss();
																}
															});

													dialog.show();
												} else {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this,
															"只有路段为主线、主线外，并且车道封闭时才需要选择车道！", Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
								break;

							default:
								break;
							}
							break;
						// The control mode is stored. Any mode other than code "4" clears the
						// chosen lanes and both lane labels, because lanes are only collected for
						// that mode.
						case "0004":// 管制方式
							managementMode = item;

							managementModeView.setText("" + name);
							if(!"4".equals(managementMode.get("code"))){
                                selectedLanes = "";
								laneView.setText("");
                                rampTypeView.setText("");
							}
							break;
						case "0005":// 主线方向
							// The main-line direction is copied into outerSegmentMap and the
							// off-mainline direction label as well, so both blocks agree. Lanes
							// are cleared because the lane list depends on the direction.
							directionMap = item;

							directionView.setText("" + name);
							outerSegmentMap = item;
							stationLocationView.setText("" + name);

							// 清空路段车道
							selectedLanes = null;
							laneView.setText("");
							rampTypeView.setText("");
							break;
						case "0006":// 收费站位置
							// The station location is required for toll-station sections and sent
							// as trafficStationLoca.
							stationLocationMap = item;
							stationSummaryView.setText("" + name);
							break;
						case "0007":// 匝道类型
							// Ramp type code "0" shows the interchange row and code "1" shows the
							// ramp toll-station row, each hiding the other. Each row's listener is
							// attached here and requires a road section first.
							rampTypeMap = item;
							crossingView.setText("" + name);
							switch (code) {
							case "0":
								findViewById(R.id.f6t33).setVisibility(View.VISIBLE);
								findViewById(R.id.f6t34).setVisibility(View.GONE);
								findViewById(R.id.f6t33).setOnClickListener(
										new View.OnClickListener() {// 立交
											@Override
											public void onClick(View v) {
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												// Passing "1" makes loadBridges ask only for
												// interchange structures and opens
												// BridgeCrossingAdapter in interchange mode.
												loadBridges("1");
											}
										});
								break;
							case "1":
								findViewById(R.id.f6t33).setVisibility(View.GONE);
								findViewById(R.id.f6t34).setVisibility(View.VISIBLE);
								findViewById(R.id.f6t34).setOnClickListener(
										new View.OnClickListener() {// 收费站
											@Override
											public void onClick(View v) {
												if (selectedRoadSection == null) {
													Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请选择路段！",
															Toast.LENGTH_SHORT).show();
													return;
												}
												// The ramp toll station uses the same station
												// lookup. StationAdapter writes the choice to both
												// the toll-station label and the ramp station label.
												loadStations("2");
											}
										});
								break;

							default:
								break;
							}
							break;
						case "0008":// 匝道方向
							// submitReport checks the ramp-direction label's text rather than this
							// map, and sends that text as rampInfo.
							laneDirectionMap = item;
							laneDirectionView.setText("" + name);
							break;
						case "00051":// 主线外方向
							// Mirror of the main-line direction case: sets both direction maps and
							// both labels and clears the lane selection.
							outerSegmentMap = item;
							stationLocationView.setText("" + name);
							
							directionMap = item;
							directionView.setText("" + name);
							
							// 清空路段车道
							selectedLanes = null;
							laneView.setText("");
							rampTypeView.setText("");
							break;
						}


						// Closes the dialog held by the adapter. For an option pick this is the
						// picker sheet itself.
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});

				iconView = itemView.findViewById(R.id.iv);
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}
		/**
		 * Filled once in the constructor; the list does not change afterwards.
		 */
		private List<Map<String, String>> options = new ArrayList<Map<String, String>>();
		private RecyclerView recyclerView;
		private Dialog dialog;
		private String optionKey;

		/**
		 * Builds the option list for the key from fixed code arrays, with names from DictUtil. An
		 * unrecognised key leaves the list empty, so the sheet opens with no rows.
		 */
		public OptionAdapter(RecyclerView rv, Dialog dialog, String key) {
			this.recyclerView = rv;
			this.dialog = dialog;
			this.optionKey = key;

			Map<String, String> option;
			switch (key) {
			// Only construction type codes "0", "5" and "4" are offered, in that order, so other
			// codes cannot be picked here.
			case "0001":// 施工类型
				option = new HashMap<>();
				option.put("name", DictUtil.getConstructionTypeName("0"));
				option.put("code", "0");
				this.options.add(option);
				option = new HashMap<>();
				option.put("name", DictUtil.getConstructionTypeName("5"));
				option.put("code", "5");
				this.options.add(option);
				option = new HashMap<>();
				option.put("name", DictUtil.getConstructionTypeName("4"));
				option.put("code", "4");
				this.options.add(option);
				break;
			case "0002":// 施工内容
				for (String c : new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getMaintenanceTypeName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			case "0003":// 路段类型
				for (String c : new String[] { "0", "1", "2", "3" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getRoadTypeName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			case "0004":// 管制方式
				for (String c : new String[] { "0", "1", "2", "3", "4", "5", "6", "7" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getClosureTypeName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			// All three direction keys share codes "0", "1" and "2". In the lane pickers, code "2"
			// loads both the up and the down lanes.
			case "0005":
			case "0008":
			case "00051":// 方向
				for (String c : new String[] { "0", "1", "2" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getDirectionName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			case "0006":// 收费站位置
				for (String c : new String[] { "0", "1", "2", "3" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getLaneTypeName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			case "0007":// 匝道类型
				for (String c : new String[] { "0", "1" }) {
					option = new HashMap<>();
					option.put("name", DictUtil.getInterchangeTypeName(c));
					option.put("code", c);
					this.options.add(option);
				}
				break;
			default:
				break;
			}
		}


		@Override
		public int getItemCount() {
			return options.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((OptionHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		/**
		 * Inflates the shared row layout with attachToRoot false, since RecyclerView attaches the
		 * row itself.
		 */
		public OptionHolder createItemHolder(ViewGroup parent, int viewType) {
			OptionHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new OptionHolder(view);
			return holder;
		}


		/**
		 * Only the name is bound; the click handler reads the whole map again by position.
		 */
		public void bindItem(OptionHolder holder, int position) {
			final Map<String, String> item = this.options.get(position);
			holder.getNameView().setText(this.options.get(position).get("name"));
		}
	}

	//管制车道
	private class LaneCheckAdapter extends RecyclerView.Adapter {

		/**
		 * Each row toggles its item's "check" entry between "1" and "0" and swaps the icon. The
		 * first check also records whether it was an up or a down lane.
		 */
		protected class LaneCheckHolder extends RecyclerView.ViewHolder {
			private final View iconView;
			private final TextView nameView;

			public View getIconView() {
				return iconView;
			}

			public TextView getNameView() {
				return nameView;
			}

			public LaneCheckHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A missing "check" key counts as unchecked, because only the exact value
						// "1" is treated as checked.
						Map<String, String> map = items.get(getLayoutPosition());

						// check:0未选中，1已选中
						if ("1".equals(map.get("check"))) {// 如果已选中，则取消选中

							map.put("check", "0");
							iconView.setBackgroundResource(R.drawable.hisense_check_uncheck);

							// 检查是否还有其他选中项
							boolean fromOneDirection = false;
							// After unchecking a row, the loop looks for any row still checked. If
							// none remains, the recorded direction is reset so that the next check
							// records a new one.
							for (Map<String, String> tmp : items) {
								if ("1".equals(tmp.get("check"))) {
									fromOneDirection = true;
									break;
								}
							}
							if (fromOneDirection) {
								return;
							}

							selectedDirection = "";
							selectedDirectionName = "";
							return;
						}
						// 如果未选中
						if (!TextUtils.isEmpty(selectedDirection)) {// 已有选中项
							String name = map.get("name");
							name.startsWith("上行");

							// Once a direction is recorded, further rows are checked without
							// changing it.
							map.put("check", "1");
							iconView.setBackgroundResource(R.drawable.hisense_check_checked);
							return;
						}

						// The first checked row sets the direction from its name: a name starting
						// with "上行" gives "0", and any other name gives "1". For example, checking
						// a row named "下行2" first records "1".
						map.put("check", "1");
						iconView.setBackgroundResource(R.drawable.hisense_check_checked);

						// 记录首个选中项的上下行
						String name = map.get("name");
						if (name.startsWith("上行")) {
							selectedDirection = "0";
							selectedDirectionName = "上行";
						} else {
							selectedDirection = "1";
							selectedDirectionName = "下行";
						}
					}
				});

				iconView = itemView.findViewById(R.id.iv);
				// Unlike the option pickers, lane rows show the icon view, which acts as the
				// checkbox.
				iconView.setVisibility(View.VISIBLE);
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		/**
		 * The constructor stores the caller's list itself, so the check marks set on these maps
		 * are exactly what getItems returns to the OK handler.
		 */
		private List<Map<String, String>> items = new ArrayList<>();
		private String selectedDirection = "";
		private String selectedDirectionName = "";

		public LaneCheckAdapter(List<Map<String, String>> laneList) {
			items = laneList;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((LaneCheckHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		/**
		 * 返回车道选项（含选中状态）
		 */
		public List<Map<String, String>> getItems() {
			return items;
		}

		public LaneCheckHolder createItemHolder(ViewGroup parent, int viewType) {
			LaneCheckHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent,
					false);

			holder = new LaneCheckHolder(view);
			return holder;
		}

		// 按选中状态设置图标
		public void bindItem(LaneCheckHolder holder, int position) {
			// The icon is set from the item's state on every bind, so recycled rows show the right
			// check mark after scrolling.
			if ("1".equals(items.get(position).get("check"))) {
				holder.getIconView().setBackgroundResource(R.drawable.hisense_check_checked);
			} else {
				holder.getIconView().setBackgroundResource(R.drawable.hisense_check_uncheck);
			}

			holder.getNameView().setText(items.get(position).get("name"));
		}
	}

	/**
	 * Lists tunnels for the chosen section. When the list is not empty, a row named "取消选择" is
	 * prepended, and tapping it clears the chosen tunnel instead of selecting one.
	 */
	private class TunnelAdapter extends RecyclerView.Adapter {

		protected class TunnelHolder extends RecyclerView.ViewHolder {
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public TunnelHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sentinel row is recognised only by its name, so a real tunnel with
						// that exact name would also clear the selection.
						if ("取消选择".equals(tunnels.get(getLayoutPosition()).getTunnelName())) {
							selectedTunnel = null;
							tunnelView.setText("");
						}else {
							selectedTunnel = tunnels.get(getLayoutPosition());
							tunnelView.setText("" + selectedTunnel.getTunnelName());
						}
						
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		/**
		 * The sentinel is inserted into the list that was passed in. loadTunnels already returns
		 * early with a toast for an empty list, so the dialog never shows the sentinel alone.
		 */
		public TunnelAdapter(List<TunnelDic.HrBaseTunnelForm> bgos,
				RecyclerView rv, Dialog dialog) {
			this.tunnels = bgos;
			
			if (this.tunnels != null && !this.tunnels.isEmpty()) {
				TunnelDic dic = new TunnelDic();
				TunnelDic.HrBaseTunnelForm tg = dic.new HrBaseTunnelForm();
				tg.setTunnelName("取消选择");
				this.tunnels.add(0, tg);
			}
			
			this.recyclerView = rv;
			this.dialog = dialog;
		}


		@Override
		public int getItemCount() {
			return tunnels.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((TunnelHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		public TunnelHolder createItemHolder(ViewGroup parent, int viewType) {
			TunnelHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new TunnelHolder(view);
			return holder;
		}


		public void bindItem(TunnelHolder holder, int position) {
			holder.getNameView().setText(this.tunnels.get(position).getTunnelName());
		}

	}

	/**
	 * A tap stores the station in selectedStation and writes its name to both the toll-station
	 * label and the ramp toll-station label, which are shared by section types "1" and "2".
	 */
	private class StationAdapter extends RecyclerView.Adapter {

		protected class StationHolder extends RecyclerView.ViewHolder {
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public StationHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedStation = stations.get(getLayoutPosition());
						stationView.setText("" + selectedStation.getStationName());
						outerLaneView.setText("" + selectedStation.getStationName());
						
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		private List<DLYHGLBaseStationForm.BaseStationForm> stations = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;
		private String filterCode;

		public StationAdapter(List<DLYHGLBaseStationForm.BaseStationForm> bgos,
				RecyclerView rv, Dialog dialog, String filterCode) {
			this.stations = bgos;
			this.recyclerView = rv;
			this.dialog = dialog;
			this.filterCode = filterCode;
		}


		@Override
		public int getItemCount() {
			return stations.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((StationHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		public StationHolder createItemHolder(ViewGroup parent, int viewType) {
			StationHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new StationHolder(view);
			return holder;
		}


		public void bindItem(StationHolder holder, int position) {
			holder.getNameView().setText(this.stations.get(position).getStationName());
		}

	}

	/**
	 * Serves two lists. With an empty tunnelType it lists bridges and prepends a cancel-choice
	 * row; with a type, it lists interchanges without that row and writes the choice to
	 * selectedCrossing.
	 */
	private class BridgeCrossingAdapter extends RecyclerView.Adapter {

		protected class BridgeCrossingHolder extends RecyclerView.ViewHolder {
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public BridgeCrossingHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final TunnelDic.HrBaseTunnelForm item = tunnels.get(getLayoutPosition());//获得item数据
						
						// An empty tunnelType means bridge mode, which is the mode loadBridges
						// uses when called with a null filter.
						if (TextUtils.isEmpty(tunnelType)) {//桥梁
							if ("取消选择".equals(item.getTunnelName())) {
								selectedBridge = null;
								bridgeView.setText("");
							}else {
								selectedBridge = tunnels.get(getLayoutPosition());
								bridgeView.setText("" + selectedBridge.getTunnelName());
							}
						}else {//立交
							selectedCrossing = tunnels.get(getLayoutPosition());
							outerSegmentView.setText("" + selectedCrossing.getTunnelName());
						}
						
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;
		private String tunnelType;

		public BridgeCrossingAdapter(List<TunnelDic.HrBaseTunnelForm> bgos,
				RecyclerView rv, Dialog dialog, String tunnelType) {
			
			this.tunnels = bgos;
			
			// The cancel row is added only in bridge mode, so an interchange, once chosen, can
			// only be replaced with another, not cleared.
			if (TextUtils.isEmpty(tunnelType) && this.tunnels != null && !this.tunnels.isEmpty()) {
				TunnelDic dic = new TunnelDic();
				TunnelDic.HrBaseTunnelForm tg = dic.new HrBaseTunnelForm();
				tg.setTunnelName("取消选择");
				this.tunnels.add(0, tg);
			}
			
			this.recyclerView = rv;
			this.dialog = dialog;
			this.tunnelType = tunnelType;
		}


		@Override
		public int getItemCount() {
			return tunnels.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((BridgeCrossingHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		public BridgeCrossingHolder createItemHolder(ViewGroup parent, int viewType) {
			BridgeCrossingHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new BridgeCrossingHolder(view);
			return holder;
		}


		public void bindItem(BridgeCrossingHolder holder, int position) {
			holder.getNameView().setText(this.tunnels.get(position).getTunnelName());
		}

	}

	/**
	 * Picking a road section resets everything that depends on it: the lanes, the four stake
	 * inputs, the bridge, the interchange, the tunnel and the toll station. Section type, control
	 * mode and directions are kept.
	 */
	private class RoadSectionAdapter extends RecyclerView.Adapter {

		protected class RoadSectionHolder extends RecyclerView.ViewHolder {
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public RoadSectionHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedRoadSection = roadSections.get(getLayoutPosition());//获得item数据
						roadSectionView.setText("" + selectedRoadSection.getParRoadName());
						
						// 清空路段车道
						selectedLanes = null;
						laneView.setText("");
						rampTypeView.setText("");
						
						if(dialog != null){
							dialog.dismiss();
						}
						
						// 清空起止桩号
						startStakeInput.setText("");
						endStakeInput.setText("");
						sideStartStakeInput.setText("");
						sideEndStakeInput.setText("");
						// After clearing, the stake inputs show the section's start and end stakes
						// as hints; these are the same bounds that submitReport checks typed
						// stakes against.
						startStakeInput.setHint("" + selectedRoadSection.getParRoadStartStake());
						endStakeInput.setHint("" + selectedRoadSection.getParRoadEndStake());
						sideStartStakeInput.setHint("" + selectedRoadSection.getParRoadStartStake());
						sideEndStakeInput.setHint("" + selectedRoadSection.getParRoadEndStake());
						
						// 清空桥梁
						selectedBridge = null;
						bridgeView.setText("");
						
						// 清空立交
						selectedCrossing = null;
						outerSegmentView.setText("");
						
						// 清空隧道
						selectedTunnel = null;
						tunnelView.setText("");

						// 清空收费站
						selectedStation = null;
						stationView.setText("");
						outerLaneView.setText("");

					}
				});
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> roadSections = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;

		public RoadSectionAdapter(List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> sections,
				RecyclerView rv, Dialog dialog) {
			this.roadSections = sections;
			this.recyclerView = rv;
			this.dialog = dialog;
		}


		@Override
		public int getItemCount() {
			return roadSections.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((RoadSectionHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		public RoadSectionHolder createItemHolder(ViewGroup parent, int viewType) {
			RoadSectionHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new RoadSectionHolder(view);
			return holder;
		}


		public void bindItem(RoadSectionHolder holder, int position) {
			holder.getNameView().setText(this.roadSections.get(position).getParRoadName());
		}
	}

	/**
	 * Lists auditors. A tap stores the auditor's code in auditCode, which submitReport requires
	 * and sends, and shows the name in the review row.
	 */
	private class AuditorAdapter extends RecyclerView.Adapter {

		protected class AuditorHolder extends RecyclerView.ViewHolder {
			private final TextView nameView;

			public TextView getNameView() {
				return nameView;
			}

			public AuditorHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final DLYHGLRoadConstructionList.EmpConstructPlanForm item = auditors.get(getLayoutPosition());//获得item数据
						
						auditCode  = item.getAuditCode();
						((TextView) findViewById(R.id.rtv4)).setText("" + item.getAuditName());
						
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});
				nameView = (TextView) itemView.findViewById(R.id.tv);
			}
		}

		private List<DLYHGLRoadConstructionList.EmpConstructPlanForm> auditors = new ArrayList<>();
		private RecyclerView recyclerView;
		private Dialog dialog;
		private String filterCode;

		public AuditorAdapter(List<DLYHGLRoadConstructionList.EmpConstructPlanForm> bgos,
				RecyclerView rv, Dialog dialog2) {
			
			this.auditors = bgos;
			
			this.recyclerView = rv;
			this.dialog = dialog2;
			this.filterCode = filterCode;
		}


		@Override
		public int getItemCount() {
			return auditors.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((AuditorHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}


		public AuditorHolder createItemHolder(ViewGroup parent, int viewType) {
			AuditorHolder holder = null;
			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

			holder = new AuditorHolder(view);
			return holder;
		}


		public void bindItem(AuditorHolder holder, int position) {
			holder.getNameView().setText(this.auditors.get(position).getAuditName());
		}

	}

	/**
	 * Holds the most recently built picker sheet. Each showPickerDialog call or loader success
	 * replaces it.
	 */
	private Dialog pickerDialog;

	private TextView constructionTypeView;// 施工类型

	private TextView constructionContentView;// 施工内容

	private TextView startDateView;// 开始时间

	private TextView endDateView;// 结束时间

	private TextView durationView;// 时长

	private TextView roadSectionView;// 路段

	private TextView roadTypeView;// 路段类型

	/**
	 * The four detail blocks correspond to section type codes "0" to "3" (main line, toll station,
	 * ramp, off-mainline), and only one is visible at a time.
	 */
	private View typeLayout1;
	private View typeLayout2;
	private View typeLayout3;
	private View typeLayout4;

	private EditText startStakeInput;// 起始桩号

	private EditText endStakeInput;// 结束桩号

	private TextView directionView;// 方向

	private TextView laneView;// 车道

	private TextView bridgeView;// 桥梁

	private TextView tunnelView;// 隧道

	private TextView stationView;// 收费站

	private TextView stationSummaryView;// 收费站位置

	private TextView crossingView;// 匝道类型
	
	private TextView laneDirectionView;// 匝道方向

	private TextView outerSegmentView;// 立交桥
	
	private TextView outerLaneView;// 匝道收费站

	private TextView stationLocationView;// 主线外方向

	private TextView rampTypeView;// 主线外车道
	
	private TextView managementModeView;// 管制方式

	private EditText sideStartStakeInput;// 主线外起始桩号

	private EditText sideEndStakeInput;// 主线外结束桩号

	private TextView labelView;

	private TextView closureTimeLabel;// 开始封闭时间标签

	private EditText measuresInput;// 拟采取的安全措施

	private EditText descriptionInput;// 施工描述

	/**
	 * All date strings in this screen use this pattern. substring(5) drops the four-digit year and
	 * the dash for display.
	 */
	final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Map<String, String> constructionType;//施工类型
	
	private Map<String, String> constructionContent;//施工内容
	
	/**
	 * Both start in the df pattern. endDateTime becomes "" when the user clears it, and then
	 * planEndDate is left out of the upload.
	 */
	private String startDateTime;
	private String endDateTime;
	/**
	 * Written only by updateDuration and sent as hourDurration and minuteDurration.
	 */
	private long durationHours;
	private long durationMinutes;

	private Map<String, String> roadSectionType;//路段类型

	private Map<String, String> managementMode;//管制方式

	private Map<String, String> directionMap;// 方向
	
	private Map<String, String> stationLocationMap;// 收费站位置
	
	private Map<String, String> rampTypeMap;// 匝道类型

	private Map<String, String> laneDirectionMap;// 匝道方向
	
	/**
	 * The off-mainline direction. For section type "3" it is required and sent as
	 * trafficDirection.
	 */
	private Map<String, String> outerSegmentMap;// 主线外路段方向

	//正在运行的任务，用于控制请求是否需要重复发起
	private AsyncTask<String, String, Boolean> runningTask;
	private String auditCode;

	private LinearLayout photoContainer;
	private View addPhotoButton;

	private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selectedRoadSection;// 路段
	
	/**
	 * Comma-joined lane codes from the lane picker. It is null or empty when no lanes are chosen,
	 * and submitReport treats both the same.
	 */
	private String selectedLanes;//选中的车道

	private DLYHGLBaseStationForm.BaseStationForm selectedStation;// 收费站

	private TunnelDic.HrBaseTunnelForm selectedBridge;// 桥梁

	private TunnelDic.HrBaseTunnelForm selectedTunnel;// 隧道

	private TunnelDic.HrBaseTunnelForm selectedCrossing;// 立交

	private TextView photoCountView;

    /**
     * Used both for the camera capture and for the crop activity's result, so onActivityResult
     * handles them in one branch.
     */
    private static final int CAMERA_REQUEST = 2;

	/**
	 * A file URI under external storage, or null when storage is not mounted. It is set each time
	 * the photo menu opens and serves as the crop output target.
	 */
	private Uri cameraUri;


	/**
	 * Does nothing once four photos are present. The new image row is inserted at the index equal
	 * to the current image count, so images stay in the order they were added, and its delete
	 * button removes the row and recomputes the slots.
	 */
	private void addPhoto(Bitmap bitmap) {
		int[] counts = countPhotos();
		if (counts[0] >= 4) {
			return;
		}

		final View v = getLayoutInflater().inflate(R.layout.activity_report_img, photoContainer, false);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		iv.setImageBitmap(bitmap);
		v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v2) {
				photoContainer.removeView(v);
				refreshPhotoSlots();
			}
		});
		photoContainer.addView(v, counts[0]);

		refreshPhotoSlots();
	}

	private static final int PICTURE_REQUEST = 8;

	/**
	 * Decodes the whole image at full size. The stream is closed in finally even if decoding
	 * fails, and an exception opening the URI propagates to the caller.
	 */
	private Bitmap decodeUri(ContentResolver resolver, Uri uri) throws Exception {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Launches the system crop activity with a square 1200x1200 output written to cameraUri. Since
	 * return-data is false, the cropped image arrives as the file rather than in the result
	 * extras, and the result comes back under CAMERA_REQUEST.
	 */
	private void cropPhoto(Uri dataUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(dataUri, "image/*");
		intent.putExtra("output", cameraUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1200);
		intent.putExtra("aspectY", 1200);
		intent.putExtra("outputX", 1200);
		intent.putExtra("outputY", 1200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/*
	 * 获取返回的内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Gallery picks are decoded from the returned URI. Camera
		// and crop results first try the bitmap in the "data" extra and fall back to decoding the
		// returned URI. Codes 3 and 4 forward an image to cropPhoto.
		Bitmap bitmap;
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case PICTURE_REQUEST:// 相册
				if (RESULT_OK == resultCode && data != null) {
					// 拿到图片
					ContentResolver resolver = this.getContentResolver();
					try {
						addPhoto(decodeUri(resolver, data.getData()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CAMERA_REQUEST://相机或裁剪结果
				if (RESULT_OK == resultCode && data != null) {
					try {
						// getExtras can be null here; the resulting exception is caught and the
						// bitmap is decoded from data.getData instead.
						bitmap = (Bitmap) data.getExtras().get("data");
					} catch (Exception e) {
						e.printStackTrace();
						bitmap = null;

						try {
							ContentResolver resolver = this.getContentResolver();
							bitmap = decodeUri(resolver, data.getData());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					
					// A photo is added only if one of the two decoding attempts produced a bitmap.
					if (null != bitmap) {
						addPhoto(bitmap);
					}
				}
				break;
			case 3:// 裁剪相机图片
				if (RESULT_OK == resultCode) {
					Uri origin = cameraUri;
					cropPhoto(origin);
				}
				break;
			case 4:// 裁剪返回的图片
				if (RESULT_OK == resultCode && data != null) {
					cropPhoto(data.getData());
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 默认最多只添加4张图片
	private void refreshPhotoSlots() {
		int[] counts = countPhotos();
		if (counts[0] >= 4) {
			photoContainer.removeView(addPhotoButton);
		} else if (counts[1] < 2) {
			int len = photoContainer.getChildCount() - 1;
			photoContainer.addView(addPhotoButton, len);
		}

		photoCountView.setText("" + counts[0] + "/4");
	}

	/**
	 * Returns {image count, add count}: children tagged "add" count as add slots, and every other
	 * child counts as an image.
	 */
	private int[] countPhotos() {
		int imgCount = 0;
		int addCount = 0;
		for (int i = 0; i < photoContainer.getChildCount(); i++) {
			Object tag = photoContainer.getChildAt(i).getTag();
			if ("add".equals(tag)) {
				addCount++;
			} else {
				imgCount++;
			}
		}

		return new int[] { imgCount, addCount };
	}

	/**
	 * Opens the photo-source sheet. The capture target depends on storage state and is computed
	 * before the dialog opens. The gallery choice starts an image GET_CONTENT request, and the
	 * camera choice checks permissions first on Android 6 and later.
	 */
	private View.OnClickListener photoOptionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 照相机返回值
			if ("mounted".equals(Environment.getExternalStorageState())) {//判断sd card是否存在
				cameraUri = Uri
						.parse("file://" + Environment.getExternalStorageDirectory() + "/" + "tmpavatar");
			} else {
				cameraUri = null;
			}

			final Dialog dialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
			dialog.setContentView(R.layout.activity_usercenter_editavatar);

			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			// 从底部弹出
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wl = window.getAttributes();
			int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());

			wl.width = width;
			// The sheet height is fixed at 220 dp converted to pixels, and the width spans the
			// screen.
			wl.height = (int) AppUtils.dipToPx(DLYHGLRoadConstructionReportActivity.this, 220.0F);

			window.setAttributes(wl);

			View cancelButton = dialog.findViewById(R.id.btnLogout);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			LinearLayout lLayout = (LinearLayout) dialog.findViewById(R.id.ll_content);
			lLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent pickImageIntent = new Intent("android.intent.action.PICK");
						pickImageIntent.setType("image/*");
						// setAction replaces the PICK action given in the constructor, so the
						// request actually sent is GET_CONTENT for image types. The result is
						// handled under PICTURE_REQUEST.
						pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
						pickImageIntent.putExtra("return-data", true);
						startActivityForResult(pickImageIntent, PICTURE_REQUEST);
					} catch (Exception e) {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}

					dialog.dismiss();
				}
			});

			LinearLayout lLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_capture);
			lLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without the permissions, the sheet closes and a request with code 1 is made
					// instead. onRequestPermissionsResult then starts the capture if all
					// permissions are granted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions()) {
						dialog.dismiss();
						requestPermissions(requiredPermissions, 1);
						return;
					}
					if (cameraUri == null) {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
					} else {
						//创建拍照的intent
						Intent shootImgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// No output URI is attached to the capture intent, so onActivityResult
						// reads the bitmap from the "data" extra of the result.
						startActivityForResult(shootImgIntent, CAMERA_REQUEST);
					}

					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	/**
	 * Validates the form, then uploads the fields and photos in a background task. With create
	 * false the screen closes after saving; with create true, a successful save is followed by
	 * submitConstructPlan using the plan code that the server returned.
	 */
	private void submitReport(final boolean create) {
		// The common fields are checked first: construction type and content, section type and
		// section, control mode, start time, auditor and description. Any gap shows the same
		// toast.
		if (constructionType == null || constructionContent == null) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (roadSectionType == null || selectedRoadSection == null) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (managementMode == null) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (TextUtils.isEmpty(startDateTime)) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (TextUtils.isEmpty(auditCode)) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (TextUtils.isEmpty(descriptionInput.getText().toString())) {
			Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// 路段类型
		String startStake = "";
		String endStake = "";
		String direction = "";
		String roadType = this.roadSectionType.get("code");
		
		// A main-line section needs both main-line stakes and a direction, and the stakes must lie
		// within the section's stake range.
		if ("0".equals(roadType)) {//路段类型|0：主线
			startStake = this.startStakeInput.getText().toString();
			endStake = this.endStakeInput.getText().toString();
			
			if (TextUtils.isEmpty(startStake) || TextUtils.isEmpty(endStake) || directionMap == null) {
				Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写主线路段信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// For example, with a section range of 10 to 50, a start of 12 and an end of 60 fail
			// the end check, and a start of 30 with an end of 20 fails the ordering check.
			// Non-numeric stakes raise NumberFormatException, which is only printed, so the range
			// checks are skipped and submission continues.
			try {//检验起止桩号，验证起止桩号低于路段最小数字，或者大于路段的最大数字
				double start = Double.valueOf(startStake);
				double end = Double.valueOf(endStake);
				double roadStart = selectedRoadSection.getParRoadStartStake();
				double roadEnd = selectedRoadSection.getParRoadEndStake();
				if (start < roadStart || start > roadEnd) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "起始桩号有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (end < roadStart || end > roadEnd) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "结束桩号有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (start > end) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "起始桩号不能大于结束桩号！", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
				
			direction = directionMap.get("code");//双向或者上下行代号
			
			// Lanes become mandatory only when the control mode code is "4".
			if ((roadSectionType.get("code").equals("0") || roadSectionType
					.get("code").equals("3"))
					&& managementMode.get("code").equals("4")) {
				if (TextUtils.isEmpty(selectedLanes)) {
					Toast.makeText(this, "请填写车道信息！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
						
		} else if ("1".equals(roadType)) {//收费站
			// A toll-station section needs both a station and its location.
			if (selectedStation == null || stationLocationMap == null) {
				Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写收费站信息！", Toast.LENGTH_SHORT).show();
				return ;
			}
		} else if ("2".equals(roadType)) {//匝道
			if (rampTypeMap == null) {
				Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写匝道信息！", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// A ramp needs the item that matches its type: an interchange for code "0" or a
			// station for code "1". A ramp direction is required in every case.
			switch (rampTypeMap.get("code")) {
			case "0":// 0：立交
				if (selectedCrossing == null) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写立交信息！", Toast.LENGTH_SHORT).show();
					return ;
				}
				break;
			case "1":// 1：收费站
				if (selectedStation == null) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写收费站信息！", Toast.LENGTH_SHORT).show();
					return ;
				}
				break;
			}
			
			if (TextUtils.isEmpty(laneDirectionView.getText())) {
				Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写匝道方向！", Toast.LENGTH_SHORT).show();
				return ;
			}
		} else if ("3".equals(roadType)) {//主线外
			// An off-mainline section uses its own stake inputs and outerSegmentMap, but the same
			// range checks against the selected section.
			startStake = this.sideStartStakeInput.getText().toString();
			endStake = this.sideEndStakeInput.getText().toString();
			
			if (outerSegmentMap == null || TextUtils.isEmpty(startStake) || TextUtils.isEmpty(endStake)) {
				Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "请填写主线外路段信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {//检验起止桩号，验证起止桩号低于路段最小数字，或者大于路段的最大数字
				double start = Double.valueOf(startStake);
				double end = Double.valueOf(endStake);
				double roadStart = selectedRoadSection.getParRoadStartStake();
				double roadEnd = selectedRoadSection.getParRoadEndStake();
				if (start < roadStart || start > roadEnd) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "起始桩号有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (end < roadStart || end > roadEnd) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "结束桩号有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (start > end) {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "起始桩号不能大于结束桩号！", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			direction = outerSegmentMap.get("code");//双向或者上下行代号
			
			if ((roadSectionType.get("code").equals("0") || roadSectionType
					.get("code").equals("3"))
					&& managementMode.get("code").equals("4")) {
				if (TextUtils.isEmpty(selectedLanes)) {
					Toast.makeText(this, "请填写车道信息！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		
		// Cancels any earlier save or submit task, so its onPostExecute cannot close the screen
		// under the new request.
		if (runningTask != null) {
			runningTask.cancel(true);
		}
		
		showProgress2(true);
		
		// Final copies let the background task read the stakes and direction chosen for this
		// section type; types "1" and "2" send them as empty strings.
		final String finalStartStake = startStake;
		final String finalEndStake = endStake;
		final String finalDirection = direction;
		
		final Gson gson = new Gson();
		final Type type2 = new TypeToken<List<DLYHGLDiseDetail.MatTDiseaseInfoForm>>(){}.getType();
		
		// Collects the bitmap of every photo row tagged "img". Each is keyed by the hash of the
		// view's toString, so every row gets its own entry in the upload.
		final Map<String, Bitmap> maps = new HashMap<>();
		for (int i = 0; i < photoContainer.getChildCount(); i++) {
			View v = photoContainer.getChildAt(i);
			if ("img".equals(v.getTag())) {
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) v.findViewById(R.id.iv)).getDrawable();
				maps.put("" + v.toString().hashCode(), drawable.getBitmap());
			}
		}
		
		// The text inputs are read here on the UI thread, before the task starts.
		final String measures = measuresInput.getText().toString();
		final String description = descriptionInput.getText().toString();
		final String rampInfo = laneDirectionView.getText().toString();
		
		runningTask = new AsyncTask<String, String, Boolean>() {

			private String constructPlanCode;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;

				Map<String, String> map = new HashMap<>();
				map.put("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername());
				map.put("sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId());
				map.put("isThird", "" + App.getLoginUser().getData().getBaseUserForm().getThirdUser());
				map.put("consType", "" + (constructionType == null ? "" : constructionType.get("code")));
				map.put("consContent", "" + (constructionContent == null ? "" : constructionContent.get("code")));
				// The pattern has no seconds, so ":00" is appended. The planned and the real start
				// both carry the same start time.
				map.put("planStartDate", startDateTime + ":00");
				map.put("realStartDate", startDateTime + ":00");
				// The planned end is sent only when an end time is set; clearing it omits the key.
				if (!TextUtils.isEmpty(endDateTime)) {
					map.put("planEndDate", endDateTime + ":00");
				}
				map.put("hourDurration", "" + durationHours);
				map.put("minuteDurration", "" + durationMinutes);
				map.put("parRoadCode", "" + selectedRoadSection.getParRoadCode());
				map.put("parRoadType", "" + roadSectionType.get("code"));
				map.put("rampType", "" + (rampTypeMap == null ? "" : rampTypeMap.get("code")));//rampType=1收费站，=0立交
				map.put("rampInfo", "" + (TextUtils.isEmpty(rampInfo) ? "" : rampInfo));
				map.put("trafficStyle", "" + (managementMode == null ? "" : managementMode.get("code")));
				
				map.put("trafficStartstake", "" + finalStartStake);
				map.put("trafficEndstake", "" + finalEndStake);
				map.put("trafficDirection", "" + finalDirection);
				
				map.put("bridgeCode", "" + (selectedBridge == null ? "" : selectedBridge.getTunnelCode()));
				map.put("tunnelCode", "" + (selectedTunnel == null ? "" : selectedTunnel.getTunnelCode()));
				map.put("crossId", "" + (selectedCrossing == null ? "" : selectedCrossing.getTunnelCode()));
				map.put("trafficStation", "" + (selectedStation == null ? "" : selectedStation.getStationId()));
				map.put("trafficStationLoca", "" + (stationLocationMap == null ? "" : stationLocationMap.get("code")));//收费站位置

				map.put("trafficFlenceLaneNum", "" + (TextUtils.isEmpty(selectedLanes) ? "" : selectedLanes));
				
				try {
					// Measures and description are Base64-encoded from the platform-default bytes.
					// Base64.DEFAULT inserts line breaks into long output. If encoding fails, the
					// key is left out rather than the upload being aborted.
					map.put("trafficMeasure", "" + new String(Base64.encode((TextUtils.isEmpty(measures) ? "" : measures).getBytes(), Base64.DEFAULT), "utf-8"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				try {
					map.put("consDesc", "" + new String(Base64.encode((TextUtils.isEmpty(description) ? "" : description).getBytes(), Base64.DEFAULT), "utf-8"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				map.put("auditCode", "" + auditCode);

				// uploadForm returns the response body, and an empty body leaves the result false.
				String[] rets = new String[] { AppUtils.uploadForm(ApiUrls.saveConstructInfoUrl, map, maps) };
				
				if (!TextUtils.isEmpty(rets[0])) {
					Gson gson = new Gson();
					Type type = new TypeToken<User>() {
					}.getType();

					User user = null;
					try {
						user = gson.fromJson(rets[0], type);

						if (user != null) {
							// Response code 1000 counts as success and supplies the plan code used
							// for the submit step. Other codes store the server message in App for
							// the failure toast.
							if (1000 == user.getCode()) {
								constructPlanCode = user.getData().getConstructPlanCode();
								ret = true;
							} else {
								App.setMessage(user.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On a successful submit-mode save, the progress view stays up while
				// submitConstructPlan runs. On a draft save, the activity returns RESULT_OK and
				// closes. A failure shows the server message or a default, hides the progress
				// view, and leaves the form open.
				if (result) {
					if (create) {
						submitConstructPlan(constructPlanCode);
					}else {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "保存完成！", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "保存失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
					showProgress2(false);
				}
				App.setMessage("");
				runningTask = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * Sends the saved plan's code and the current user to the submit endpoint with a 30-second
	 * timeout. HttpUtil's result array holds the response body at index 1, and response code 1000
	 * means success.
	 */
	private void submitConstructPlan(final String planCode) {
		if (runningTask != null) {
			runningTask.cancel(true);
		}
		
		showProgress2(true);
		runningTask = new AsyncTask<String, String, Boolean>() {
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				
				try {
					list.add(new BasicNameValuePair("constructPlanCode", "" + planCode));
					list.add(new BasicNameValuePair("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String[] rets = HttpUtil.post(ApiUrls.submitConstructRecordUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<User>(){}.getType();
					
					User user = null;
					try {
						user = gson.fromJson(rets[1], type);
						
						if (user != null) {
							if (1000 == user.getCode()) {
								ret = true;
							} else {
								App.setMessage(user.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On success the activity returns RESULT_OK and closes. In every case the message
				// is cleared, the task reference is released and the progress view is hidden.
				if (result) {
					setResult(RESULT_OK);
					finish();
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "提交完成！", Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "提交失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				runningTask = null;
				showProgress2(false);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}

	/**
	 * 更新施工用时
	 */
	private void updateDuration() {
		long diff = 0;
		String dt = "";
		try {
			diff = (df.parse(endDateTime).getTime()
					- df.parse(startDateTime).getTime()) / 1000 / 60;
			
			// Both fields are reset before the split, so a part below one keeps 0. A negative
			// difference gives no part of at least one, so it shows as "0分钟" with both fields at
			// 0.
			durationMinutes = 0;
			durationHours = 0;
			// 小时 
			long hours = diff / 60;
			if (hours >= 1) {
				durationHours = hours;
				dt += hours + "小时 ";
			}
			
			// 分钟 
			long minutes = diff % 60;
			if (minutes >= 1) {
				durationMinutes = minutes;
				dt += minutes + "分钟";
			}
			
			if (TextUtils.isEmpty(dt)) {
				dt = "0分钟";
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			durationMinutes = 0;
			durationHours = 0;
			dt = "0分钟";
		}
		
		durationView.setText(dt);
	}
	
	/**
	 * Fetches the road sections for the user's company and third-party flag, then opens them in a
	 * RoadSectionAdapter picker. Unlike the tunnel, bridge and auditor loaders, it has no separate
	 * empty-list message.
	 */
	private void loadRoadSections() {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {

			private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parRoads;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("sysOrgComCode", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
				list.add(new BasicNameValuePair("isThird", "" + App.getLoginUser().getData().getBaseUserForm().getThirdUser()));
				
				String[] rets = HttpUtil.post(ApiUrls.parRoadUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>(){}.getType();
					
					DLYHGLMatTBaseParRoadForm form = null;
					try {
						form = gson.fromJson(rets[1], type);
						
						if (form != null) {
							if (1000 == form.getCode()) {
								parRoads = form.getData().getParRoadList();
								ret = true;
							} else {
								App.setMessage(form.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					try {
						pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
						pickerDialog.setContentView(R.layout.dialog_report_road);
						
						pickerDialog.setCanceledOnTouchOutside(true);
						Window window = pickerDialog.getWindow();
						// 从底部弹出
						window.setGravity(Gravity.BOTTOM);
						int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
						window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
						
						RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
						rv.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
						RoadSectionAdapter adapter = new RoadSectionAdapter(parRoads, rv, pickerDialog);
						rv.setAdapter(adapter);
						
						if (pickerDialog != null) {
							pickerDialog.show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * Only the section code is posted. filterCode is handed to StationAdapter, and whichever
	 * caller opened the list, a pick fills both station labels.
	 */
	private void loadStations(final String filterCode) {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			
			private List<DLYHGLBaseStationForm.BaseStationForm> stationList;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("parRoadCode", "" + selectedRoadSection.getParRoadCode()));
				
				String[] rets = HttpUtil.post(ApiUrls.consStationsUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLBaseStationForm>(){}.getType();
					
					DLYHGLBaseStationForm form = null;
					try {
						form = gson.fromJson(rets[1], type);
						
						if (form != null) {
							if (1000 == form.getCode()) {
								stationList = form.getData().getStationList();
								ret = true;
							} else {
								App.setMessage(form.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					try {
						pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
						pickerDialog.setContentView(R.layout.dialog_report_road);
						
						pickerDialog.setCanceledOnTouchOutside(true);
						Window window = pickerDialog.getWindow();
						// 从底部弹出
						window.setGravity(Gravity.BOTTOM);
						int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
						window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
						
						RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
						rv.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
						StationAdapter adapter = new StationAdapter(stationList, rv, pickerDialog, filterCode);
						rv.setAdapter(adapter);
						
						if (pickerDialog != null) {
							pickerDialog.show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * Posts the section code and the main-line stake range. An empty result shows a "no tunnels"
	 * toast instead of the picker, and a failed request shows the server message or a default.
	 */
	private void loadTunnels() {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			
			private List<TunnelDic.HrBaseTunnelForm> tunnelList;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("parRoadCode", "" + selectedRoadSection.getParRoadCode()));
				list.add(new BasicNameValuePair("startStake", "" + startStakeInput.getText()));
				list.add(new BasicNameValuePair("endStake", "" + endStakeInput.getText()));
				
				String[] rets = HttpUtil.post(ApiUrls.consTunnelsUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<TunnelDic>(){}.getType();
					
					TunnelDic dic = null;
					try {
						dic = gson.fromJson(rets[1], type);
						
						if (dic != null) {
							if (1000 == dic.getCode()) {
								tunnelList = dic.getData().getTunnelList();
								ret = true;
							} else {
								App.setMessage(dic.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					if (tunnelList != null && !tunnelList.isEmpty()) {
						try {
							pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
							pickerDialog.setContentView(R.layout.dialog_report_road);
							
							pickerDialog.setCanceledOnTouchOutside(true);
							Window window = pickerDialog.getWindow();
							// 从底部弹出
							window.setGravity(Gravity.BOTTOM);
							int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
							window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
							
							RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
							rv.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
							TunnelAdapter adapter = new TunnelAdapter(tunnelList, rv, pickerDialog);
							rv.setAdapter(adapter);
							
							if (pickerDialog != null) {
								pickerDialog.show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "该路段无隧道！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * A non-empty filterCode adds bridgeStruType "1" to the request and opens the adapter in
	 * interchange mode; otherwise bridges are listed with the cancel row. The empty-list toast
	 * also changes with the mode.
	 */
	private void loadBridges(final String filterCode) {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			
			private List<TunnelDic.HrBaseTunnelForm> tunnelList;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("parRoadCode", "" + selectedRoadSection.getParRoadCode()));
				list.add(new BasicNameValuePair("startStake", "" + startStakeInput.getText()));
				list.add(new BasicNameValuePair("endStake", "" + endStakeInput.getText()));
				
				if (!TextUtils.isEmpty(filterCode)) {
					list.add(new BasicNameValuePair("bridgeStruType", "1"));
				}
				
				String[] rets = HttpUtil.post(ApiUrls.consBridgesUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<TunnelDic>(){}.getType();
					
					TunnelDic dic = null;
					try {
						dic = gson.fromJson(rets[1], type);
						
						if (dic != null) {
							if (1000 == dic.getCode()) {
								tunnelList = dic.getData().getTunnelList();
								ret = true;
							} else {
								App.setMessage(dic.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					if (tunnelList != null && !tunnelList.isEmpty()) {
						try {
							pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
							pickerDialog.setContentView(R.layout.dialog_report_road);
							
							pickerDialog.setCanceledOnTouchOutside(true);
							Window window = pickerDialog.getWindow();
							// 从底部弹出
							window.setGravity(Gravity.BOTTOM);
							int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
							window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
							
							RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
							rv.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
							BridgeCrossingAdapter adapter = new BridgeCrossingAdapter(tunnelList, rv, pickerDialog, filterCode);
							rv.setAdapter(adapter);
							
							if (pickerDialog != null) {
								pickerDialog.show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String msg = "";
						
						if (TextUtils.isEmpty(filterCode)) {
							msg = "该路段无桥梁！";
						} else {
							msg = "该路段无立交桥！";
						}
						
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * Lists auditors for the user's company. A non-empty result opens AuditorAdapter, and an empty
	 * one shows a "no auditor" toast.
	 */
	private void loadAuditors() {
		showProgress2(true);
		new AsyncTask<String, String, Boolean>() {
			
			private List<DLYHGLRoadConstructionList.EmpConstructPlanForm> auditList;
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = false;
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("serviceComCode", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
				
				String[] rets = HttpUtil.post(ApiUrls.auditUserListUrl, list, 30000);
				
				if (HttpUtil.isSuccess(rets)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLRoadConstructionList>(){}.getType();
					
					DLYHGLRoadConstructionList result = null;
					try {
						result = gson.fromJson(rets[1], type);
						
						if (result != null) {
							if (1000 == result.getCode()) {
								auditList = result.getData().getList();
								ret = true;
							} else {
								App.setMessage(result.getMessage());
								ret = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ret = false;
					}
				}
				
				return ret;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					if (auditList != null && !auditList.isEmpty()) {
						try {
							pickerDialog = new Dialog(DLYHGLRoadConstructionReportActivity.this, R.style.dialog_editnickname);
							pickerDialog.setContentView(R.layout.dialog_report_road);
							
							pickerDialog.setCanceledOnTouchOutside(true);
							Window window = pickerDialog.getWindow();
							// 从底部弹出
							window.setGravity(Gravity.BOTTOM);
							int width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
							window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
							
							RecyclerView rv = (RecyclerView) pickerDialog.findViewById(R.id.rv);
							rv.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionReportActivity.this));
							AuditorAdapter adapter = new AuditorAdapter(auditList, rv, pickerDialog);
							rv.setAdapter(adapter);
							
							if (pickerDialog != null) {
								pickerDialog.show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "未找到相关审核人！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DLYHGLRoadConstructionReportActivity.this, 
							TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setMessage("");
				showProgress2(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	
	/**
	 * Returns false as soon as any required permission is not granted to this package, and true
	 * only when all are granted.
	 */
	private boolean hasPermissions() { 
        PackageManager pm = getPackageManager(); 
        for (String permission : requiredPermissions) { 
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) { 
                return false; 
            } 
        } 
 
        return true; 
    }
	/**
	 * Handles only request code 1. A single denied permission ends with a toast. When all are
	 * granted, the camera is started the same way as from the photo menu, using the cameraUri
	 * computed when the menu opened.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			for (int r : grantResults) {
				if (r != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
					return;
				}
			}

					if (cameraUri == null) {
						Toast.makeText(DLYHGLRoadConstructionReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
					} else {
						//创建拍照的intent
						Intent shootImgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						startActivityForResult(shootImgIntent, CAMERA_REQUEST);
					}
		}
	}


	/**
	 * Binds every form view, wires each row to its picker or loader, initialises the start and end
	 * times to the current minute, and sets up the photo strip and the save and submit buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_road_report);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed(); // 响应返回到上一层的按钮
			}
		});
		
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);
		constructionTypeView = (TextView) findViewById(R.id.tv);
		constructionContentView = (TextView) findViewById(R.id.tv2);
		startDateView = (TextView) findViewById(R.id.tv3);
		endDateView = (TextView) findViewById(R.id.tv4);
		durationView = (TextView) findViewById(R.id.tv5);
		roadSectionView = (TextView) findViewById(R.id.tv6);
		roadTypeView = (TextView) findViewById(R.id.tv61);// 路段类型
		typeLayout1 = findViewById(R.id.ll_type_1);
		typeLayout2 = findViewById(R.id.ll_type_2);
		typeLayout3 = findViewById(R.id.ll_type_3);
		typeLayout4 = findViewById(R.id.ll_type_4);
		startStakeInput = (EditText) findViewById(R.id.ett11);// 起始桩号
		endStakeInput = (EditText) findViewById(R.id.ett12);// 结束桩号
		directionView = (TextView) findViewById(R.id.tv6t11);// 方向
		laneView = (TextView) findViewById(R.id.tv6t12);// 车道
		bridgeView = (TextView) findViewById(R.id.tv6t13);// 桥梁
		tunnelView = (TextView) findViewById(R.id.tv6t14);// 隧道
		stationView = (TextView) findViewById(R.id.tv6t21);// 收费站
		stationSummaryView = (TextView) findViewById(R.id.tv6t22);// 收费站位置
		crossingView = (TextView) findViewById(R.id.tv6t31);// 匝道类型
		laneDirectionView = (TextView) findViewById(R.id.tv6t32);// 匝道方向
		outerSegmentView = (TextView) findViewById(R.id.tv6t33);// 立交桥
		outerLaneView = (TextView) findViewById(R.id.tv6t34);// 匝道收费站
		sideStartStakeInput = (EditText) findViewById(R.id.ett41);// 起始桩号
		sideEndStakeInput = (EditText) findViewById(R.id.ett42);// 结束桩号
		stationLocationView = (TextView) findViewById(R.id.tv6t41);// 主线外方向
		rampTypeView = (TextView) findViewById(R.id.tv6t42);// 主线外车道
		managementModeView = (TextView) findViewById(R.id.tv7);// 管制方式
		labelView = (TextView) findViewById(R.id.tv8);
		closureTimeLabel = (TextView) findViewById(R.id.f3t);// 标题，自适应实际开始封闭时间或计划开始封闭时间
		measuresInput = (EditText) findViewById(R.id.editText);

		descriptionInput = (EditText) findViewById(R.id.editText2);

		findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {// 施工类型 0001对应
			@Override
			public void onClick(View v) {
				showPickerDialog("0001");
			}
		});
		findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {// 施工内容 0002对应
			@Override
			public void onClick(View v) {
				showPickerDialog("0002");
			}
		});

		Date today = new Date();
		
		// Both times start at the current minute, so the initial duration shown is "0分钟".
		startDateTime = endDateTime = df.format(today);
		
		startDateView.setText("" + startDateTime.substring(5));
		findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {// 起始时间
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				try {
					c.setTime(df.parse(startDateTime));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				// The date picker is followed by a time picker. The listener object keeps dateText
				// and timeText, so once set, repeated callbacks from the same dialogs return early
				// instead of opening a second time picker.
				new DatePickerDialog(DLYHGLRoadConstructionReportActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					String dateText = "";
					String timeText = "";
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						if (!TextUtils.isEmpty(dateText)) {
							return;
						}
						// DatePicker months are zero-based, hence the plus one. Month and day are
						// zero-padded so the joined string matches df; for example, month index 2
						// and day 5 become "03" and "05".
						month = month + 1;
						try {
							dateText = "" + year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
						} catch (Exception e) {
							e.printStackTrace();
						}

						new TimePickerDialog(DLYHGLRoadConstructionReportActivity.this, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view2, int hourOfDay, int minute) {
								if (!TextUtils.isEmpty(timeText)) {
									return;
								}
								// Hour and minute are zero-padded to complete the "yyyy-MM-dd
								// HH:mm" form that updateDuration parses.
								timeText = " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
								
								startDateTime = dateText + timeText;
								startDateView.setText("" + startDateTime.substring(5));
								updateDuration();
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
			}
		});

		endDateView.setText("" + endDateTime.substring(5));
		findViewById(R.id.f4).setOnClickListener(new View.OnClickListener() {// 结束时间

			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();

				try {
					c.setTime(df.parse(endDateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The end-time dialog works like the start-time one. In addition, its negative
				// button is replaced with a clear action that blanks endDateTime, so the duration
				// drops to zero and planEndDate is not sent.
				DatePickerDialog datePickerDialog = new DatePickerDialog(DLYHGLRoadConstructionReportActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					String dateText = "";
					String timeText = "";
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						if (!TextUtils.isEmpty(dateText)) {
							return;
						}
						month = month + 1;
						try {
							dateText = "" + year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						new TimePickerDialog(DLYHGLRoadConstructionReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
							
							@Override
							public void onTimeSet(TimePicker view2, int hourOfDay, int minute) {
								if (!TextUtils.isEmpty(timeText)) {
									return;
								}
								timeText = " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
								
								endDateTime = dateText + timeText;
								endDateView.setText("" + endDateTime.substring(5));
								updateDuration();
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
				
				// 清空结束时间按钮
				datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清空结束时间", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						endDateTime = "";
						endDateView.setText("");
						updateDuration();
					}
				});

				datePickerDialog.show() ;
			}
		});
		
		// Computes the initial duration from the equal start and end times.
		updateDuration();
		
		findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {// 路段
			@Override
			public void onClick(View v) {
				loadRoadSections();
			}
		});
		
		findViewById(R.id.f61).setOnClickListener(new View.OnClickListener() {// 路段类型
			@Override
			public void onClick(View v) {
				showPickerDialog("0003");
			}
		});
		
		findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {// 管制方式
			@Override
			public void onClick(View v) {
				showPickerDialog("0004");
			}
		});
		findViewById(R.id.f8).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.pic_view).setVisibility(View.VISIBLE);

		
		photoContainer = (LinearLayout) findViewById(R.id.ll);
		// The photo strip expects its first child to be the add button and its second child to
		// contain the count label.
		addPhotoButton = photoContainer.getChildAt(0);
		addPhotoButton.setOnClickListener(photoOptionListener);
		photoCountView = (TextView) photoContainer.getChildAt(1).findViewById(R.id.tv);

		//审核人
		findViewById(R.id.ll_review_info2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAuditors();
			}
		});
		
		// Save passes false, so the report is only stored. Submit passes true, so a successful
		// save is also submitted for review.
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {// 保存
			@Override
			public void onClick(View v) {
				submitReport(false);
			}
		});
		
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {// 提交
			@Override
			public void onClick(View arg0) {
				submitReport(true);
			}
		});
	}

}
