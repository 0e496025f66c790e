/*
 * Fetches the progress record for fragment.snowRemovalForm and renders it into a
 * PreSpringFlowFragment. doInBackground posts snowRemovalId to preSpringInfoUrl and stores the
 * data's list in fragment.preSpringInfo only on code 1000. onPostExecute returns early with a
 * toast on failure. Otherwise it fills inputContainer from inputItems and shows progress and
 * remark. For status "1" it also builds resourceLayout2 from endItems, computes preSprNum and
 * mecWorkNum into fragment.inputValues, and offers the end-time row on f2. The status paths and
 * the outer catch hide progress and clear loadTask, but the two returns on null item lists do not.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预撒布进度加载任务
 */
class PresprLoadTask extends AsyncTask<String, Void, Boolean> {
	/**
	 * Computed, read-only rows captured from endItems; each is null if no end item has that code.
	 */
	TextView preSprNumView;
	TextView mecWorkNumView;
	final DLYHGLSnowCleanFlowActivity.PreSpringFlowFragment fragment;

	PresprLoadTask(DLYHGLSnowCleanFlowActivity.PreSpringFlowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			// A failure reading the id, for example with no snowRemovalForm, is caught, and the
			// request goes out without it.
			pairs.add(new BasicNameValuePair("snowRemovalId", fragment.snowRemovalForm.getSnowRemovalId()
					+ ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] res = HttpUtil.request(ApiUrls.preSpringInfoUrl, pairs, 30000);
		// Stays false for a transport failure, a parse error, a null response, or any code other
		// than 1000.
		boolean boo = false;
		if (HttpUtil.isSuccess(res)) {
			Gson gson = new Gson();
			Type rType = new ProcessTypeToken(this).getType();
			try {
				DLYHGLCXProcess resp = gson.fromJson(res[1], rType);
				if (resp != null) {
					if (1000 == resp.getCode()) {
						// Set on the worker thread and read in onPostExecute on the main thread.
						fragment.preSpringInfo = resp.getData().getList();
						boo = true;
					}
					else {
						// Kept in App for the failure toast.
						App.setMessage(resp.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return boo;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		try {
			// The failure toast prefers the server message over the fixed fallback, and the
			// message is cleared so it is not shown again.
			if (!success || fragment.preSpringInfo == null) {
				fragment.showProgress(false);
				Toast.makeText(fragment.getActivity(), TextUtils.isEmpty(App.getMessage()) ? "预撒布进度获取失败！" : App.getMessage(),
						Toast.LENGTH_SHORT).show();
				App.setMessage("");
				fragment.loadTask = null;
				return;
			}
			// With no input items it returns, leaving progress and loadTask as they are.
			if (fragment.inputItems == null) {
				return;
			}
			View view;
			LayoutInflater inflater = fragment.getLayoutInflater();
			fragment.inputContainer.removeAllViews();
			// dataMap seeds the end-item inputs, and inMap goes to their watchers. Both get the
			// same fhy, gtrxj and ytrxj totals under the end-item codes preSprSaltTotal,
			// preSprSSnowmeltTotal and preSprLSnowmeltTotal.
			final Map<String, String> inMap = new HashMap<String, String>();
			final Map<String, String> dataMap = new HashMap<String, String>();
			// Item values are typed as Object here, hence the casts when reading code and unit.
			for (Map<String, ? extends Object> inputItem2 : fragment.inputItems) {
				view = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item,
						fragment.inputContainer, false);
				TextView key = (TextView) view.findViewById(R.id.key);
				TextView value = (TextView) view.findViewById(R.id.value);
				key.setText("" + inputItem2.get("name"));
				if ("zxsbj".equals(inputItem2.get("code"))) {
					value.setText("" + fragment.preSpringInfo.getZxsbj());
				}
				else if ("qyssbj".equals(inputItem2.get("code"))) {
					value.setText("" + fragment.preSpringInfo.getQyssbj());
				}
				else if ("fhy".equals(inputItem2.get("code"))) {
					value.setText("" + fragment.preSpringInfo.getFhy());
					dataMap.put("preSprSaltTotal", "" + fragment.preSpringInfo.getFhy());
					inMap.put("preSprSaltTotal", "" + fragment.preSpringInfo.getFhy());
				}
				else if ("gtrxj".equals(inputItem2.get("code"))) {
					value.setText("" + fragment.preSpringInfo.getGtrxj());
					dataMap.put("preSprSSnowmeltTotal", "" + fragment.preSpringInfo.getGtrxj());
					inMap.put("preSprSSnowmeltTotal", "" + fragment.preSpringInfo.getGtrxj());
				}
				else if ("ytrxj".equals(inputItem2.get("code"))) {
					value.setText("" + fragment.preSpringInfo.getYtrxj());
					dataMap.put("preSprLSnowmeltTotal", "" + fragment.preSpringInfo.getYtrxj());
					inMap.put("preSprLSnowmeltTotal", "" + fragment.preSpringInfo.getYtrxj());
				}
				TextView unit = (TextView) view.findViewById(R.id.unit);
				unit.setText(DictUtil.getEquipmentUnit((String) inputItem2.get("code")));
				fragment.inputContainer.addView(view);
			}
			TextView statusView = (TextView) fragment.content.findViewById(R.id.f1e);
			statusView.setText(""
					+ (TextUtils.isEmpty(fragment.preSpringInfo.getProgress()) ? "0%" : fragment.preSpringInfo
							.getProgress()));
			final EditText inputView = (EditText) fragment.content.findViewById(R.id.editText2);
			inputView.setText("" + fragment.preSpringInfo.getPreProRemark());
			// Status 0 wires the f1 click and ends, status 1 locks the remark and goes on to the
			// end items, and any other status ends without them.
			if (fragment.userData.getStauts().equals("0")) {
				view = fragment.content.findViewById(R.id.f1);
				view.setOnClickListener(new ReportDialogClickListener(this));
				fragment.showProgress(false);
				App.setMessage("");
				fragment.loadTask = null;
				return;
			}
			else {
				if (fragment.userData.getStauts().equals("1")) {
					((EditText) fragment.content.findViewById(R.id.editText2)).setFocusable(false);
					((EditText) fragment.content.findViewById(R.id.editText2)).setFocusableInTouchMode(false);
					// An empty remark shows as 无 once it is read-only.
					if (TextUtils.isEmpty(((EditText) fragment.content.findViewById(R.id.editText2)).getText())) {
						((EditText) fragment.content.findViewById(R.id.editText2)).setText("无");
					}
				}
				else {
					fragment.showProgress(false);
					App.setMessage("");
					fragment.loadTask = null;
					return;
				}
			}

			if (fragment.endItems == null) {
				return;
			}
			fragment.resourceLayout2.removeAllViews();
			for (Map<String, ? extends Object> endItem : fragment.endItems) {
				// inputContainer only supplies layout parameters; the row is added to
				// resourceLayout2.
				view = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item,
						fragment.inputContainer, false);
				TextView keyView = (TextView) view.findViewById(R.id.key);
				TextView valueView = (TextView) view.findViewById(R.id.value);
				keyView.setText("" + endItem.get("name"));
				if ("preSprNum".equals(endItem.get("code"))) {
					// 预撒布使用系数率
					preSprNumView = valueView;
				}
				else if ("mecWorkNum".equals(endItem.get("code"))) {
					// 机械台班
					mecWorkNumView = valueView;
				}
				else {

					valueView.setVisibility(View.GONE);
					EditText valueInView = (EditText) view.findViewById(R.id.value_in);
					valueInView.setVisibility(View.VISIBLE);
					valueInView.setText(dataMap.get("" + endItem.get("code")));
					if ("吨".equals(endItem.get("unit"))) {
						valueInView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					valueInView.addTextChangedListener(new PresprInputWatcher(this, valueInView, inMap, endItem));
					// inputValues gets "" when there is no starting total, so the sum below throws
					// NumberFormatException, which its catch handles.
					fragment.inputValues.put("" + endItem.get("code"), dataMap.get("" + endItem.get("code")) == null ? ""
							: dataMap.get("" + endItem.get("code")));
				}
				TextView unit = (TextView) view.findViewById(R.id.unit);
				unit.setText((CharSequence) endItem.get("unit"));
				fragment.resourceLayout2.addView(view);
			}
			try {
				// preSprNum = sum of the three totals / road area × 1,000,000, rounded half up to
				// one decimal. For example, (2 + 1 + 1) / 40000 × 1,000,000 = 100.0. Only
				// NumberFormatException is caught here; a missing total, road area or preSprNum
				// view throws NullPointerException into the outer catch, which skips the end-time
				// setup.
				BigDecimal bigDecimal = new BigDecimal((Double.valueOf(fragment.inputValues.get("preSprSaltTotal"))
						+ Double.valueOf(fragment.inputValues.get("preSprSSnowmeltTotal")) + Double
						.valueOf(fragment.inputValues.get("preSprLSnowmeltTotal")))
						/ fragment.snowRemovalForm.getRoadArea().doubleValue() * 1000000);
				preSprNumView.setText(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP) + "");
				fragment.inputValues.put("preSprNum", preSprNumView.getText().toString());
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}

			Date nowDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowDateStr = sdf.format(nowDate);
			try {
				// A start that fails to parse, including a null one turned into the text null,
				// skips mecWorkNum.
				Date date = sdf.parse("" + fragment.preSpringInfo.getPreSprStart());
				long between = (nowDate.getTime() - date.getTime());
				double hours = between * 1.0d / 1000 / 60 / 60;
				try {
					// mecWorkNum = (zxsbj + qyssbj) × elapsed hours / 8, rounded half up to three
					// decimals. For example, 3 + 1 over 6 hours gives 4 × 6 / 8 = 3.000.
					BigDecimal bigDecimal = new BigDecimal((Double.valueOf(fragment.preSpringInfo.getZxsbj()) + Double
							.valueOf(fragment.preSpringInfo.getQyssbj())) * hours / 8);
					mecWorkNumView.setText(bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
					fragment.inputValues.put("mecWorkNum", mecWorkNumView.getText().toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}


			// The end time defaults to now, in the same pattern that the f2 click receives.
			fragment.endTimeView = (TextView) fragment.content.findViewById(R.id.tv2);
			fragment.endTimeView.setText(nowDateStr);
			fragment.content.findViewById(R.id.f2).setVisibility(View.VISIBLE);
			fragment.content.findViewById(R.id.f2).setOnClickListener(new DatePickerClickListener(this, sdf));

			fragment.showProgress(false);
			App.setMessage("");
			fragment.loadTask = null;
		} catch (Exception e2) {
			e2.printStackTrace();
			fragment.showProgress(false);
			fragment.loadTask = null;
		}
	}

}
