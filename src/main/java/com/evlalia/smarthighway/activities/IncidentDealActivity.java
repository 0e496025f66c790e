/*
 * Shows the handling history of one incident, chosen by the "id" intent extra, as a scrolling
 * list. onCreate sets up the toolbar and a RecyclerView backed by DealAdapter. Depending on the
 * "from" extra, it shows a button that opens IncidentDealReportActivity with request code 1, then
 * calls loadHistory. loadHistory posts the incident id and current username off the UI thread and
 * parses the reply into DealHistory. On success it replaces the adapter's items; on failure it
 * closes the screen with a toast. A RESULT_OK return from the report screen runs loadHistory
 * again, so a newly submitted report appears.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DealHistory;
import com.evlalia.smarthighway.bean.HrEmpEvnInspectCmdForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IncidentDealActivity extends LoginActivity2 {


	/**
	 * Read from the "id" extra; onCreate finishes before loadHistory when it is empty, so requests
	 * never go out without it.
	 */
	private String incidentId;
	private DealAdapter adapter;
	/**
	 * Holds the request in flight so a new loadHistory can cancel it; onPostExecute sets it back
	 * to null.
	 */
	private AsyncTask<String, String, Boolean> loadTask;
	private ImageLoader imageLoader;

	/**
	 * Set only for from "sp"; then back navigation also starts the patrol widget mode before
	 * leaving.
	 */
	private boolean returnToHome = false;

	private void loadHistory() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task no
		// longer touches the list, loadTask or the progress view.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		showProgress2(true);
		loadTask = new AsyncTask<String, String, Boolean>() {

			// Written in doInBackground and read in onPostExecute, which runs after it on the UI
			// thread.
			public DealHistory history;

			@Override
			protected Boolean doInBackground(String... args) {
				boolean result = false;

				List<NameValuePair> fs = new ArrayList<NameValuePair>();
				fs.add(new BasicNameValuePair("empEvnBaseId", ""+incidentId));
				// Every link of the session chain is dereferenced here; any exception just drops
				// loginUsername and the request is still sent.
				try {
					fs.add(new BasicNameValuePair("loginUsername", ""+App.getSession().getData().getBaseUserForm().getUsername()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] po = HttpUtil.postForm(ApiUrls.cmdReportListUrl, fs, 90000);
				// The second element of the returned array is parsed as the JSON body only when
				// HttpUtil.isSuccess accepts the response.
				if (HttpUtil.isSuccess(po)) {
					Gson gson = new Gson();
					Type type = new TypeToken<DealHistory>() {
					}.getType();
					try {
						history = gson.fromJson(po[1], type);
						if (null != history) {
							// Only code 1000 counts as success; any other code stores the server
							// message for the toast. A null parse or an exception leaves result
							// false with no message, so the default toast text is used.
							if (1000 == history.getCode()) {
								result = true;
							} else {
								App.setLastError(history.getMessage());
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
				if (result && null != history) {
					try {
						// A null anywhere in getData().getPage().getEntities() lands in the catch
						// and leaves the list as it was; setItems also ignores a null list.
						adapter.setItems(history.getData().getPage().getEntities());
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any failure closes the screen rather than showing an empty list.
					finish();
					Toast.makeText(IncidentDealActivity.this, TextUtils.isEmpty(App.getLastError()) ? "数据失败！" : App.getLastError(), Toast.LENGTH_SHORT).show();
				}
				// Cleared after every request so an old message can't appear in a later toast.
				App.setLastError("");


				loadTask = null;
				showProgress2(false);
			}
		};
		// The thread pool executor lets this run in parallel with other AsyncTasks instead of
		// queuing on the default serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the report button's startActivityForResult, and the report screen sets
		// RESULT_OK only after a successful submit.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadHistory();
		}
	}

	@Override
	public void onBackPressed() {
		if (returnToHome) {
			AppUtils.startPatrolWidgetMode(this, new Intent());
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incident_deal);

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
		// showProgress2 from the base class toggles these views, so they must be assigned before
		// loadHistory runs.
		loginForm = findViewById(R.id.login_form);
		loginProgress = findViewById(R.id.login_progress);

		incidentId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(incidentId)) {
			Toast.makeText(this, "事件信息不正确！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		imageLoader = ImageLoader.getInstance();

		RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		// The adapter keeps this same list; setItems clears and refills it in place.
		ArrayList<HrEmpEvnInspectCmdForm> itemList = new ArrayList<>();
		adapter = new DealAdapter(itemList);
		rv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		String from = getIntent().getStringExtra("from");
		// For "sp" and "deal" the report button is made visible; for "detail" and any other value
		// it keeps the layout's own visibility.
		switch (from) {
			case "sp":
				returnToHome = true;
				// falls through to show the report button
			case "deal":
				findViewById(R.id.b).setVisibility(View.VISIBLE);
				findViewById(R.id.b).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 1 routes the result back to onActivityResult, which reloads
						// the history.
						startActivityForResult(new Intent(IncidentDealActivity.this, IncidentDealReportActivity.class).putExtra("from", "xubao").putExtra("id", incidentId), 1);
					}
				});
				break;
			case "detail":
				break;
			default:
				break;
		}

		loadHistory();
	}

	private class DealAdapter extends RecyclerView.Adapter {

		private List<HrEmpEvnInspectCmdForm> items = new ArrayList<>();

		/**
		 * The given list is kept by reference, not copied.
		 */
		public DealAdapter(ArrayList<HrEmpEvnInspectCmdForm> items) {
			this.items = items;
		}

		public DealViewHolder createHolder(ViewGroup parent, final int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_deal_item, parent, false);
			return new DealViewHolder(view);
		}

		public void bindHolder(DealViewHolder holder, int position) {
			// A cmdOrReport of "1" gets the blue tag and cmdDesc; every other value, null
			// included, gets the green tag and repContent.
			if ("1".equals(items.get(position).getCmdOrReport())) {
				holder.getTagView().setText("调");
				holder.getTagView().setBackgroundResource(R.drawable.sh_incident_round_blue);
				holder.getDescView().setText(items.get(position).getCmdDesc());
			} else {
				holder.getTagView().setText("续");
				holder.getTagView().setBackgroundResource(R.drawable.sh_incident_round_green);
				holder.getDescView().setText(items.get(position).getRepContent());
			}
			// Null or empty dates are set to "" so a recycled holder never shows the previous
			// row's date.
			if (!TextUtils.isEmpty(items.get(position).getCmdDate())) {
				holder.getDateView().setText(items.get(position).getCmdDate());
			} else {
				holder.getDateView().setText("");
			}
			try {
				// Holders are reused, so old thumbnails are removed before adding new ones; a null
				// image list throws, and the catch hides the image row.
				if (!items.get(position).getStrImageList().isEmpty()) {
					holder.getImageLayout().removeAllViews();
					holder.getImageLayout().setVisibility(View.VISIBLE);
					for (final String url : items.get(position).getStrImageList()) {
						final View childView = getLayoutInflater().inflate(R.layout.activity_report_img, holder.getImageLayout(), false);
						// INVISIBLE hides the delete icon that the shared report image layout
						// carries but keeps its space.
						childView.findViewById(R.id.del).setVisibility(View.INVISIBLE);
						holder.getImageLayout().addView(childView);
						imageLoader.displayImage(url, (ImageView) childView.findViewById(R.id.iv));
						childView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a thumbnail opens PicActivity with the image URL under
								// the "p" extra.
								startActivity(new Intent(IncidentDealActivity.this, PicActivity.class).putExtra("p", url));
							}
						});
					}
				} else {
					holder.getImageLayout().setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.getImageLayout().setVisibility(View.GONE);
			}
			holder.getRootView().postInvalidate();
		}

		/**
		 * A null list is ignored; otherwise the backing list is refilled in place, and the caller
		 * must still call notifyDataSetChanged.
		 */
		public void setItems(List<HrEmpEvnInspectCmdForm> items) {
			if (null != items) {
				this.items.clear();
				this.items.addAll(items);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((DealViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		protected class DealViewHolder extends RecyclerView.ViewHolder {

			private final TextView tagView, descView, dateView;
			private final LinearLayout imageLayout;
			private final View rootView;

			public DealViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
				tagView = (TextView) itemView.findViewById(R.id.tv3);
				descView = (TextView) itemView.findViewById(R.id.tv1);
				dateView = (TextView) itemView.findViewById(R.id.tv);
				imageLayout = (LinearLayout) itemView.findViewById(R.id.ll);
				rootView = itemView;
			}

			public TextView getTagView() {
				return tagView;
			}

			public TextView getDescView() {
				return descView;
			}

			public TextView getDateView() {
				return dateView;
			}

			public LinearLayout getImageLayout() {
				return imageLayout;
			}

			public View getRootView() {
				return rootView;
			}
		}

	}
}
