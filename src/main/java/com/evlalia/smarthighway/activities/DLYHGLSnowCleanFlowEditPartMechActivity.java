/*
 * Lets the user edit machinery consumption figures for one snow-removal record, one round at a
 * time. On creation the record id from the intent starts a status request, which gives the number
 * of rounds and then loads round 1's machinery rows into editable fields. Picking another round
 * from a bottom dialog reloads the rows for that round. Each field edit is mirrored into a shared
 * code-to-value map, which the submit task posts before reloading the same round. The status and
 * progress loads share one task field, so a newer load cancels any pending one.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXStatus;
import com.evlalia.smarthighway.bean.SysDicForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 除雪流程修改机械
 */
public class DLYHGLSnowCleanFlowEditPartMechActivity extends LoginActivity2 {

	/**
	 * List index passed in by the caller; it is returned unchanged in the result intent after a
	 * successful submit so the caller can tell which entry changed. Defaults to -1 when absent.
	 */
	private int position;
	/**
	 * Number of rounds reported by the status request; the round dialog lists codes 1 through this
	 * value.
	 */
	private int roundCount;
	private List<Map<String, String>> rounds = new ArrayList<>();

	private TextView roundText;
	/**
	 * Round whose rows are on screen and whose code is sent as num on submit; null until the
	 * status request finds at least one round.
	 */
	private Map<String, String> selectedRound;

	private String snowRemovalId;

	private LinearLayout resourcesLayout;

	private Dialog roundDialog;

	private DLYHGLCXStatus.UserData statusData;

	/**
	 * Maps each machinery code to its current field text, with empty text stored as "0". Rebuilt
	 * on every progress load and read by the submit task.
	 */
	Map<String, String> inputValues = new HashMap<>();
	/**
	 * Shared by the status load and the process load, so starting either one cancels whichever is
	 * still pending.
	 */
	private AsyncTask<String, String, Boolean> statusTask;
	private AsyncTask<String, String, Boolean> submitTask;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_snow_clean_flow_3_edit);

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

		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		// Without a record id none of the requests can run, so the screen closes at once.
		snowRemovalId = getIntent().getStringExtra("SnowRemovalId");

		if (TextUtils.isEmpty(snowRemovalId)) {
			Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, "未找到除雪信息！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		position = getIntent().getIntExtra("position", -1);

		// Fixed list of four equipment codes, each paired with its display name looked up through
		// DictUtil.
		rounds.clear();
		Map<String, String> item = new HashMap<>();
		item.put("code", "kscxc");
		item.put("name", DictUtil.getEquipmentName("kscxc"));
		rounds.add(item);
		item = new HashMap<>();
		item.put("code", "pdj");
		item.put("name", DictUtil.getEquipmentName("pdj"));
		rounds.add(item);
		item = new HashMap<>();
		item.put("code", "gs");
		item.put("name", DictUtil.getEquipmentName("gs"));
		rounds.add(item);
		item = new HashMap<>();
		item.put("code", "zzj");
		item.put("name", DictUtil.getEquipmentName("zzj"));
		rounds.add(item);

		resourcesLayout = (LinearLayout) findViewById(R.id.resources);
		resourcesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Builds a fresh bottom-aligned, full-width dialog on every click, so the adapter reads
		// the current roundCount each time it opens.
		findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roundDialog = new Dialog(DLYHGLSnowCleanFlowEditPartMechActivity.this, R.style.dialog_editnickname);
				roundDialog.setContentView(R.layout.dialog_report_road);
				roundDialog.setCanceledOnTouchOutside(true);
				Window window = roundDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), LinearLayout.LayoutParams.WRAP_CONTENT);
				final RecyclerView rv = (RecyclerView) roundDialog.findViewById(R.id.rv);
				rv.setLayoutManager(new LinearLayoutManager(DLYHGLSnowCleanFlowEditPartMechActivity.this));
				rv.setAdapter(new RoundAdapter(roundDialog, rv));
				roundDialog.show();
			}
		});

		roundText = (TextView) findViewById(R.id.tv);

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		loadStatus();
	}

	/**
	 * Posts the record id and accepts the reply only when it parses and carries code 1000; any
	 * other code leaves its message in App for the toast.
	 */
	private void loadStatus() {
		if (statusTask != null) {
			statusTask.cancel(true);
		}
		showProgress2(true);
		statusTask = new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				List<BasicNameValuePair> values = new ArrayList<>();
				try {
					values.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] response = HttpUtil.post(ApiUrls.mecRemovalStatusPaUrl, values, 1000 * 30);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLCXStatus>() {
					}.getType();
					try {
						DLYHGLCXStatus statusForm = gson.fromJson(response[1], type);
						if (statusForm != null) {
							if (1000 == statusForm.getCode()) {
								statusData = statusForm.getData();
								result = true;
							} else {
								App.setMessage(statusForm.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try {
					if (result) {
						// A count of 1 or more selects round 1 directly and loads its rows, so the
						// user sees data without opening the dialog. For example, num 3 shows
						// round 1 and offers rounds 1 to 3 later.
						roundCount = statusData.getNum();
						if (roundCount >= 1) {
							loadProcess("1");
							selectedRound = new HashMap<String, String>();
							selectedRound.put("code", "1");
							selectedRound.put("name", "轮次 1");
							roundText.setText("1");
						} else {
							finish();
							Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, "未找到轮次信息！", Toast.LENGTH_SHORT).show();
						}
					} else {
						// The screen cannot work without a status, so it closes and shows the
						// server message if one was saved, otherwise a generic failure text.
						finish();
						Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, TextUtils.isEmpty(App.getMessage()) ? "状态获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
					}
					// Clears the shared message so a later failure does not show this request's
					// text.
					App.setMessage("");
					// loadProcess above has already replaced statusTask with its own task, so this
					// identity check keeps that newer task from being cleared.
					if (statusTask == this) {
						statusTask = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetches the machinery rows for round num and rebuilds the editable list from them. The
	 * progress indicator is hidden only in this task's onPostExecute.
	 */
	private void loadProcess(final String num) {
		if (statusTask != null) {
			statusTask.cancel(true);
		}
		showProgress2(true);
		statusTask = new AsyncTask<String, String, Boolean>() {

			// Held per task instance, so a cancelled earlier load cannot hand its rows to a later
			// one.
			private DLYHGLCXMechProcess.ProgressInfoForm progressList;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				List<BasicNameValuePair> values = new ArrayList<>();
				try {
					values.add(new BasicNameValuePair("num", "" + num));
					values.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] response = HttpUtil.post(ApiUrls.mecRemovalProgInfoPaUrl, values, 1000 * 30);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DLYHGLCXMechProcess>() {
					}.getType();
					try {
						DLYHGLCXMechProcess mechPlantForm = gson.fromJson(response[1], type);
						if (mechPlantForm != null) {
							if (1000 == mechPlantForm.getCode()) {
								progressList = mechPlantForm.getData().getList();
								result = true;
							} else {
								App.setMessage(mechPlantForm.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try {
					if (result && progressList != null) {
						if (rounds == null) {
							return;
						}
						LayoutInflater inflater = getLayoutInflater();
						// Removing old rows and clearing inputValues together keeps the map in
						// step with the fields on screen, so a submit never sends codes left over
						// from another round.
						resourcesLayout.removeAllViews();
						inputValues.clear();
						Map<String, String> addedItem = new HashMap<>();
						for (final DLYHGLCXMechProcess.HrListCommonForm em : progressList.getMecMarList()) {
							View view = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
							TextView key = (TextView) view.findViewById(R.id.key);
							TextView value = (TextView) view.findViewById(R.id.value);
							value.setVisibility(View.GONE);
							TextView valueIn = (TextView) view.findViewById(R.id.value_in);
							valueIn.setVisibility(View.VISIBLE);
							key.setText(em.getName() + "");
							// The count is shown as its integer part through intValue, so the
							// field starts with a whole number and, unless edited, that whole
							// number is what gets submitted.
							valueIn.setText(em.getNum().intValue() + "");
							valueIn.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									String val = s.toString();
									if (TextUtils.isEmpty(val)) {
										val = "0";
									}
									inputValues.put(em.getCode() + "", val);
								}
							});
							// Seeds the map with the initial text, because the watcher fires only
							// on later edits. Without this, untouched rows would be left out of
							// the submit.
							String valStr = valueIn.getText().toString();
							if (TextUtils.isEmpty(valStr)) {
								valStr = "0";
							}
							inputValues.put(em.getCode() + "", valStr + "");
							TextView unit = (TextView) view.findViewById(R.id.unit);
							unit.setText(em.getUnit() + "");
							resourcesLayout.addView(view);
						}
						showProgress2(false);
					} else {
						showProgress2(false);
						Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, TextUtils.isEmpty(App.getMessage()) ? "进度获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
					}
					App.setMessage("");
					// Cleared unconditionally because this task is always the latest one started
					// on the shared field.
					statusTask = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Needs a selected round first. Posts the record id, the round code as num and one pair for
	 * each entry in inputValues, so every row shown for the round is sent, edited or not.
	 */
	private void submit() {
		if (selectedRound == null) {
			Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (submitTask != null) {
			submitTask.cancel(true);
		}
		showProgress2(true);
		submitTask = new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				Gson gson = new Gson();
				boolean result = false;
				List<BasicNameValuePair> values = new ArrayList<>();
				values.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
				// Read on the background thread; selectedRound stays set because it is only ever
				// replaced with another round.
				values.add(new BasicNameValuePair("num", "" + selectedRound.get("code")));
				for (String code : inputValues.keySet()) {
					values.add(new BasicNameValuePair("" + code, "" + inputValues.get(code)));
				}

				String[] response = HttpUtil.post(ApiUrls.updateMecConsumePaUrl, values, 1000 * 30);
				if (HttpUtil.isSuccess(response)) {
					Type type = new TypeToken<SysDicForm>() {
					}.getType();
					try {
						SysDicForm commonForm = gson.fromJson(response[1], type);
						if (commonForm != null) {
							if (1000 == commonForm.getCode()) {
								result = true;
							} else {
								App.setMessage(commonForm.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				super.onPostExecute(result);
				try {
					if (result) {
						// Marks the screen's result as changed right away, so the caller is told
						// even if the user leaves before the reload finishes.
						setResult(RESULT_OK, new Intent().putExtra("position", position));
						// Reloading the same round shows the values as now stored, and that load's
						// onPostExecute hides the progress indicator, which is why it is not
						// hidden here.
						loadProcess(selectedRound.get("code"));
						Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DLYHGLSnowCleanFlowEditPartMechActivity.this, TextUtils.isEmpty(App.getMessage()) ? "修改失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
						// On failure no reload follows, so the progress indicator has to be hidden
						// here.
						showProgress2(false);
					}
					App.setMessage("");
					submitTask = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Lists rounds 1 through roundCount in the selection dialog; a tap selects a round and loads
	 * its rows.
	 */
	private class RoundAdapter extends RecyclerView.Adapter {

		private List<Map<String, String>> items = new ArrayList<>();
		private Dialog dialog;
		private RecyclerView recyclerView;

		public RoundAdapter(Dialog dialog, RecyclerView rv) {
			this.dialog = dialog;
			this.recyclerView = rv;
			Map<String, String> def = new HashMap<>();
			// Builds the list once from the current roundCount: a count of 3 gives codes "1", "2"
			// and "3". A count of 0 gives an empty list.
			for (int i = 1; i <= roundCount; i++) {
				Map<String, String> item = new HashMap<>();
				item.put("code", "" + i);
				item.put("name", "轮次 " + i);
				items.add(item);
			}
		}

		/**
		 * Inflates one row of the round list; onCreateViewHolder delegates here.
		 */
		public RoundViewHolder createHolder(ViewGroup parent, int type) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent,
					false);
			return new RoundViewHolder(view);
		}

		public void bindHolder(RoundViewHolder holder, int position) {
			Map<String, String> item = items.get(position);
			holder.getLabel().setText(item.get("name"));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((RoundViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class RoundViewHolder extends RecyclerView.ViewHolder {

			private final View icon;
			private final TextView label;

			public RoundViewHolder(final View view) {
				super(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The layout position indexes straight into items, which never changes
						// while the dialog is open. The dialog is dismissed before the reload
						// starts, so the progress indicator for the new round is not left behind
						// an open dialog.
						Map<String, String> item = items.get(RoundViewHolder.this.getLayoutPosition());
						selectedRound = item;
						roundText.setText("" + item.get("code"));
						dialog.dismiss();
						loadProcess(selectedRound.get("code"));
					}
				});
				icon = view.findViewById(R.id.iv);
				label = (TextView) view.findViewById(R.id.tv);
			}

			public TextView getLabel() {
				return label;
			}
		}
	}
}
