/*
 * Shows a list of past incidents for the logged-in user, fetched once from the server when the
 * screen opens. onCreate picks one of two RecyclerView adapters by the prefix of the user's system
 * code, and loadIncidents applies the same prefix test to pick the loader, so a loader only fills
 * the adapter that was created. Each loader runs an AsyncTask: the request and JSON parsing run on
 * a pool thread, then onPostExecute hands the result to onResult on the UI thread, which appends
 * rows or closes the screen with a toast. The backgroundTask field and the error message held in
 * App link the two phases. Tapping a row opens a detail screen for that entry.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EvnList;
import com.evlalia.smarthighway.bean.LZGLEvnList;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IncidentHistoryActivity extends LoginActivity2 {

	/**
	 * The load that is currently running, or null once it has finished; a new load cancels it
	 * first.
	 */
	private AsyncTask<String, String, Boolean> backgroundTask;
	private PatrolHistoryAdapter patrolAdapter;
	private LzglHistoryAdapter lzglAdapter;
	/**
	 * pageNo is never changed in this class, so only the first page, of up to pageSize (500)
	 * entries, is ever requested.
	 */
	private int pageNo = 1;
	private int pageSize = 500;

	/**
	 * A system code that starts with neither "100" nor "200" loads nothing, matching onCreate,
	 * which then creates no adapter.
	 */
	private void loadIncidents() {
		if (App.getUserConfig().systemCode.startsWith("100")) {
			loadInspectMissions();
		} else if (App.getUserConfig().systemCode.startsWith("200")) {
			loadLzglEvents();
		}
	}

	private void loadInspectMissions() {
		// cancel(true) on a running AsyncTask routes it to onCancelled instead of onPostExecute,
		// so an older task never appends rows or clears backgroundTask after a newer one has
		// started.
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}

		showProgress2(true);
		backgroundTask = new AsyncTask<String, String, Boolean>() {

			public List<ZHXCInspectMission.EmpEvnBaseForm> entities;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<NameValuePair> postData = new ArrayList<>();
				postData.add(new BasicNameValuePair("pageNo", "" + pageNo));
				postData.add(new BasicNameValuePair("pageSize", "" + pageSize));
				// Both ids come from the stored login info, so this assumes the user has logged in
				// and that getData().getBaseUserForm() is not null.
				postData.add(new BasicNameValuePair("inspectTeamId", "" + App.getLoginInfo().getData().getBaseUserForm().getInspectTeamId()));
				postData.add(new BasicNameValuePair("dutyId", "" + App.getLoginInfo().getData().getBaseUserForm().getDutyId()));
				// The third argument is 30*1000 = 30000; response[1] is read as the body only
				// after isSuccess accepts the response.
				String[] response = HttpUtil.request(ApiUrls.eventListUrl, postData, 30*1000);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type mRecommendListType = new TypeToken<EvnList>() {
					}.getType();
					try {
						// Clears any message left over from an earlier call, so a failure toast
						// shows only a message set by this request.
						App.setErrorMessage("");
						EvnList evnList = gson.fromJson(response[1], mRecommendListType);
						if (evnList != null) {
							// Only code 1000 counts as success; any other code stores the server's
							// message for the toast in onResult.
							if (1000 == evnList.getCode()) {
								entities = evnList.getData().getPage().getEntities();
								success = true;
							} else {
								App.setErrorMessage(evnList.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return success;
			}

			// Runs on the UI thread via onPostExecute. Failure finishes the activity and shows the
			// stored error message, or the fixed fallback text when it is empty; the message is
			// cleared afterwards so it does not leak into later screens.
			protected void onResult(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (aBoolean) {
					patrolAdapter.addItems(entities);
				} else {
					finish();
					Toast.makeText(IncidentHistoryActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "无巡查事件！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setErrorMessage("");
				// Cleared so that a later load does not try to cancel a task that has already
				// finished.
				backgroundTask = null;
				showProgress2(false);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				onResult(aBoolean);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadLzglEvents() {
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}

		showProgress2(true);
		backgroundTask = new AsyncTask<String, String, Boolean>() {

			public List<LZGLEvnList.HrEventListForm> entities;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean success = false;
				List<NameValuePair> postData = new ArrayList<>();
				// The post data is sent empty here, unlike the patrol request; on success the
				// entries come from getData().getList() rather than from a page object.
				String[] response = HttpUtil.request(ApiUrls.eventListUrl, postData, 30*1000);
				if (HttpUtil.isSuccess(response)) {
					Gson gson = new Gson();
					Type mRecommendListType = new TypeToken<LZGLEvnList>() {
					}.getType();
					// No message is cleared before parsing on this path, so a failure toast shows
					// whatever message App already holds, or the fallback text if none is stored.
					try {
						LZGLEvnList evnList = gson.fromJson(response[1], mRecommendListType);
						if (evnList != null) {
							if (1000 == evnList.getCode()) {
								entities = evnList.getData().getList();
								success = true;
							} else {
								App.setErrorMessage(evnList.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return success;
			}

			protected void onResult(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (aBoolean) {
					lzglAdapter.addItems(entities);
				} else {
					finish();
					Toast.makeText(IncidentHistoryActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "无巡查事件！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
				App.setErrorMessage("");
				backgroundTask = null;
				showProgress2(false);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				onResult(aBoolean);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incident_history);

		Toolbar toolbar =  findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		RecyclerView recyclerView = findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerDecoration(this));
		// The adapter must exist before loadIncidents runs, because onResult appends straight into
		// it.
		if (App.getUserConfig().systemCode.startsWith("100")) {
			patrolAdapter = new PatrolHistoryAdapter(new ArrayList<ZHXCInspectMission.EmpEvnBaseForm>());
			recyclerView.setAdapter(patrolAdapter);
		} else if (App.getUserConfig().systemCode.startsWith("200")) {
			lzglAdapter = new LzglHistoryAdapter(new ArrayList<LZGLEvnList.HrEventListForm>());
			recyclerView.setAdapter(lzglAdapter);
		}
		loadIncidents();
	}

	/**
	 * Reserves a gap below every row. The cast to int truncates, so a pixel value below 1 leaves
	 * no gap at all.
	 */
	public class DividerDecoration extends RecyclerView.ItemDecoration {

		private int dividerHeight = (int) AppUtils.dipToPx(IncidentHistoryActivity.this, 0.8f);
		private Drawable divider = new ColorDrawable(0xFFCCCCCC);

		public DividerDecoration(Context context) {
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(0, 0, 0, dividerHeight);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		}
	}

	private class PatrolHistoryAdapter extends RecyclerView.Adapter<PatrolHistoryAdapter.PatrolViewHolder> {

		/**
		 * The empty list made by this initializer is replaced by the list given to the
		 * constructor, and addItems appends to that list.
		 */
		private List<ZHXCInspectMission.EmpEvnBaseForm> items = new ArrayList<>();

		public PatrolHistoryAdapter(List<ZHXCInspectMission.EmpEvnBaseForm> items) {
			this.items = items;
		}

		public PatrolViewHolder inflateHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
			PatrolViewHolder holderView = new PatrolViewHolder(itemView);
			return holderView;
		}

		/**
		 * Turns the event type into a string first, so numeric and string types use the same cases
		 * and a null type becomes "null". For example, type 3 becomes "3" and selects the
		 * road-surface icon and its label, while any value not listed keeps the default icon and
		 * label.
		 */
		public void bindItem(PatrolViewHolder holder, int position) {
			int resId = R.drawable.patrol_ing_qksb_red;
			String name = "情况上报";
			switch ("" + items.get(position).getEvnType()) {
				case "1":
					resId = R.drawable.patrol_ing_jtsg_red;
					name = "交通事故";
					break;
				case "2":
					resId = R.drawable.patrol_ing_jtzs_red;
					name = "交通阻塞";
					break;
				case "3":
					resId = R.drawable.patrol_ing_lmyc_red;
					name = "路面异常";
					break;
				case "4":
					resId = R.drawable.patrol_ing_lmsh_red;
					name = "路产损毁";
					break;
				case "5":
					resId = R.drawable.patrol_ing_tstq_red;
					name = "特殊天气";
					break;
				case "T_JTGZ":
					resId = R.drawable.patrol_ing_jtgz_red;
					name = "交通管制";
					break;
				case "9":
					resId = R.drawable.patrol_ing_qksb_red;
					name = "其他";
					break;
			}
			holder.getIcon().setImageResource(resId);
			holder.getTypeText().setText(name);
			holder.getNameText().setText(items.get(position).getEvnName());
			holder.getDateText().setText(items.get(position).getRepDate());
		}

		/**
		 * A null list is ignored; otherwise rows are appended after the existing ones and the
		 * whole list is redrawn.
		 */
		public void addItems(List<ZHXCInspectMission.EmpEvnBaseForm> entities) {
			if (entities != null) {
				items.addAll(entities);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(PatrolViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public PatrolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		protected class PatrolViewHolder extends RecyclerView.ViewHolder {

			private final ImageView icon;
			private final TextView typeText;
			private final TextView nameText;
			private final TextView dateText;

			public PatrolViewHolder(View itemView) {
				super(itemView);
				// getLayoutPosition is read when the row is tapped, not when the holder is built,
				// so a recycled holder opens the entry it currently shows. The item is cast to
				// Serializable for the "data" extra, so its class must implement it.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(IncidentHistoryActivity.this, IncidentDetailActivity.class)
								.putExtra("from", "xubao")
								.putExtra("id", items.get(getLayoutPosition()).getEmpEvnBaseId())
								.putExtra("data", (Serializable) items.get(getLayoutPosition())));
					}
				});
				icon = itemView.findViewById(R.id.iv);
				typeText = itemView.findViewById(R.id.textView);
				nameText = itemView.findViewById(R.id.title);
				dateText = itemView.findViewById(R.id.tv);
			}

			public ImageView getIcon() {
				return icon;
			}

			public TextView getTypeText() {
				return typeText;
			}

			public TextView getNameText() {
				return nameText;
			}

			public TextView getDateText() {
				return dateText;
			}
		}
	}

	private class LzglHistoryAdapter extends RecyclerView.Adapter<LzglHistoryAdapter.LzglViewHolder> {

		private List<LZGLEvnList.HrEventListForm> items = new ArrayList<>();

		public LzglHistoryAdapter(List<LZGLEvnList.HrEventListForm> items) {
			this.items = items;
		}

		public LzglViewHolder inflateHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
			LzglViewHolder holderView = new LzglViewHolder(itemView);
			return holderView;
		}

		/**
		 * These rows show no icon; the type label comes from AppUtils.getIncidentType for the
		 * event type, and the tv view shows the time the event occurred rather than a report date.
		 */
		public void bindItem(LzglViewHolder holder, int position) {
			holder.getIcon().setVisibility(View.GONE);
			holder.getTypeText().setText(AppUtils.getIncidentType(items.get(position).getEventType()).getS1());
			holder.getNameText().setText(items.get(position).getEvnName());
			holder.getTimeText().setText(items.get(position).getOccurTime());
		}

		public void addItems(List<LZGLEvnList.HrEventListForm> entities) {
			if (entities != null) {
				items.addAll(entities);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(LzglViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public LzglViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		protected class LzglViewHolder extends RecyclerView.ViewHolder {

			private final ImageView icon;
			private final TextView typeText;
			private final TextView nameText;
			private final TextView timeText;

			public LzglViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the entry's id is passed, with "list" as the source, so the detail
						// screen has to look up the rest itself.
						startActivity(new Intent(IncidentHistoryActivity.this, LZGLIncidentDetailActivity.class)
								.putExtra("from", "list")
								.putExtra("id", items.get(getLayoutPosition()).getRadPatEvnBaseId()));
					}
				});
				icon = itemView.findViewById(R.id.iv);
				typeText = itemView.findViewById(R.id.textView);
				nameText = itemView.findViewById(R.id.title);
				timeText = itemView.findViewById(R.id.tv);
			}

			public ImageView getIcon() {
				return icon;
			}

			public TextView getTypeText() {
				return typeText;
			}

			public TextView getNameText() {
				return nameText;
			}

			public TextView getTimeText() {
				return timeText;
			}
		}
	}
}
