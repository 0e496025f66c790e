/*
 * Loads one packed snow-removal record by the SnowRemovalId extra and shows it on screen.
 * loadDetail posts that id on a background task. On success it fills four header text views and
 * adds one name, number and unit row for each entry of the pre-list to the first container and
 * each entry of the after-list to the second. A missing id, a failed request, a non-1000 code or a
 * null record closes the screen with a toast.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLPackSnowRIInfo;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowPackUpSRIDetailActivity extends LoginActivity2 {

	private AsyncTask<String, String, Boolean> loadTask;
	private String snowRemovalId;

	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private List<Map<String, String>> preList = new ArrayList<>();
	private List<Map<String, String>> afterList = new ArrayList<>();
	Map<String, String> infoMap = new HashMap<>();
	double totalValue = 0d;
	private LinearLayout resourceLayout;
	private LinearLayout resourceLayout2;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlyhgl_snow_pack_up_sridetail);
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
		// Provided by the record list when a row is tapped.
		snowRemovalId = getIntent().getStringExtra("SnowRemovalId");
		if (TextUtils.isEmpty(snowRemovalId)) {
			Toast.makeText(DLYHGLSnowPackUpSRIDetailActivity.this, "未找到除雪信息！", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps loadDetail from running with no id.
			return;
		}
		resourceLayout = (LinearLayout)findViewById(R.id.resources);
		// Adding a listener that does nothing makes the container clickable, so taps on it are
		// consumed without any effect.
		resourceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		resourceLayout2 = (LinearLayout)findViewById(R.id.resources2);
		resourceLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		loadDetail();
	}

	private void loadDetail() {
		// Cancelling the earlier task means its onPostExecute never runs, so rows are not added
		// twice.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		showProgress2(true);
		loadTask = new AsyncTask<String, String, Boolean>() {
			private DLYHGLPackSnowRIInfo.SnowremovalPackInfoForm detail;

			@Override
			protected Boolean doInBackground(final String... params) {
				List<NameValuePair> mNameValuePairsACT = new ArrayList<NameValuePair>();

				mNameValuePairsACT.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));

				String[] content = HttpUtil.request(ApiUrls.snowremovalPackInfoUrl, mNameValuePairsACT, 30000);
				if (HttpUtil.isOk(content)) {
					Gson gson = new Gson();
					Type jsonType = new TypeToken<DLYHGLPackSnowRIInfo>() {
					}.getType();
					try {
						DLYHGLPackSnowRIInfo mSnowriList = gson.fromJson(content[1], jsonType);
						if (null != mSnowriList) {
							// Here getList() returns a single form, not a list. If the data is
							// null, the exception is caught below and the load counts as failed.
							if (1000 == mSnowriList.getCode()) {
								detail = mSnowriList.getData().getList();
								return true;
							} else {
								App.setLastMessage(mSnowriList.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// A success with a null record is handled the same way as a failed request.
				if (success && detail != null) {
					((TextView) findViewById(R.id.tv)).setText("" + detail.getCompanyName());
					((TextView) findViewById(R.id.tv2)).setText("" + detail.getSnowfallStopTime());
					((TextView) findViewById(R.id.tv3)).setText("" + detail.getSnowInfo());
					((TextView) findViewById(R.id.tv4)).setText("" + detail.getMecRoundNum());
					LayoutInflater mInflater = getLayoutInflater();
					for (DLYHGLCXMechProcess.HrListCommonForm form : detail.getPreSprInfoList()){
						View convertView = mInflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceLayout, false);
						TextView keyView = (TextView) convertView.findViewById(R.id.key);
						TextView valueView = (TextView) convertView.findViewById(R.id.value);
						keyView.setText("" + form.getName());
						valueView.setText("" + form.getNum());
						((TextView) convertView.findViewById(R.id.unit)).setText("" + form.getUnit());
						resourceLayout.addView(convertView);
					}

					for (DLYHGLCXMechProcess.HrListCommonForm form : detail.getAfSprInfoList()){
						// The row is inflated with resourceLayout as its parent only to get layout
						// parameters; because attachToRoot is false, it is added to
						// resourceLayout2 below.
						View convertView = mInflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceLayout, false);
						TextView keyView = (TextView) convertView.findViewById(R.id.key);
						TextView valueView = (TextView) convertView.findViewById(R.id.value);
						keyView.setText("" + form.getName());
						valueView.setText("" + form.getNum());
						((TextView) convertView.findViewById(R.id.unit)).setText("" + form.getUnit());
						resourceLayout2.addView(convertView);
					}
				}else{
					// The screen closes first and the toast is shown afterwards, using the server
					// message if one was saved.
					finish();
					Toast.makeText(DLYHGLSnowPackUpSRIDetailActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "获取失败！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
				}
				// The saved message is cleared so a later screen does not show it again.
				App.setLastMessage("");
				loadTask = null;
				showProgress2(false);
			}
		};
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
