/*
 * Test screen for a network SDK playback engine. onCreate builds an engine from a fixed RTSP Uri
 * and registers this activity as its data and message listener. The start, stop and locate buttons
 * call playbackStart with a Uri built by getPlatfromPlayback, then playbackStop, and
 * playbackLocate with a fixed time. Each data packet the engine delivers bumps a counter, which a
 * TextView shows together with the packet size. onDestroy stops playback and detaches the
 * listener.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalvonix.expressway.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.util.Calendar;

public class PNetSDKActivity extends Activity implements
		DataAndMessageCallback, View.OnClickListener {

	private final String TAG = this.getClass().toString();
	private TextView mPackageInfoTextView = null;
	private long mPackageIndex = 0;
	private Uri mUri = null;
	private NetSDKEngine mNetSDKEngine = null;
	private int mClickNum = 0;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the current activity show style
		setContentView(R.layout.activity_pnetsdk);
		// get the views and set the listener
		getView();

		this.initLive();
	}

	@Override
	protected void onDestroy() {
		if (this.mNetSDKEngine != null) {
			this.mNetSDKEngine.playbackStop();
			// The listener is removed so no further callbacks reach this activity's views after
			// destruction.
			this.mNetSDKEngine.setDataAndMessageListener(null);
		}
		super.onDestroy();
	}

	private void initLive() {
		// parse the url
		this.mUri = Uri
				.parse("rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:PASSWORD?1:1:1:1");
		// Without a base Uri no engine is created, and start and stop then return early.
		if (this.mUri == null) {
			Log.e(TAG, "Uri is null!");
			return;
		}

		// create player
		this.mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
		this.mNetSDKEngine.setDataAndMessageListener(this);
	}

	private void getView() {
		this.mPackageInfoTextView = (TextView) this
				.findViewById(R.id.package_info);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pnetsdk_start:
			this.start();
			break;
		case R.id.pnetsdk_stop:
			this.stop();
			break;
		case R.id.pnetsdk_locate:
			this.location();
			break;
		default:
			break;
		}
	}

	private void start() {
		// Both the engine and the base Uri must have been set up in initLive.
		if (this.mNetSDKEngine == null || this.mUri == null) {
			return;
		}
		try {
			Uri tmp = this.getPlatfromPlayback(mClickNum);
			if (tmp == null) {
				CLog.e(this.getClass().getSimpleName(),
						"mUri is null!");
				return;
			}
			this.mNetSDKEngine.playbackStart(tmp);
			// Counted only after playbackStart returns without throwing; the count is passed to
			// getPlatfromPlayback on the next start.
			this.mClickNum++;
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
	}

	private void stop() {
		if (this.mNetSDKEngine == null || this.mUri == null) {
			return;
		}
		this.mNetSDKEngine.playbackStop();
	}

	private void location() {
		if (this.mNetSDKEngine == null) {
			return;
		}
		// locate
		long timeLong = 0;
		try {

			Calendar cTmp = Calendar.getInstance();
			// The located instant is one hour earlier than the start time built in
			// getPlatfromPlayback. Any exception from the locate call is only printed.
			cTmp.set(2012, 11, 10, 10, 0, 0);
			timeLong = cTmp.getTimeInMillis();
			this.mNetSDKEngine.playbackLocate(timeLong, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return Uri url
	 * @Title: getPlatfromPlayback
	 * @Description: e.g.
	 *               rtsp://ip:port/pcnvr://pcnvrAddr=...&pcnvrPort=...
	 *               &readSessionID=...&playMode=0|&startTime=...&endTime=...
	 *               &deviceName=...&devicePassword=...
	 */
	private Uri getPlatfromPlayback(int num) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.set leaves the millisecond field as getInstance filled it, so both the start
		// and end times include the current millisecond.
		calendar.set(2012, 11, 10, 11, 0, 0);
		long time = calendar.getTimeInMillis();
		long milli = calendar.getTimeInMillis();
		
		CLog.e(this.getClass().getSimpleName()
				, "long millis time: " + time);
		
		calendar.set(2012, 11, 10, 23, 59, 59);
		long milli2 = calendar.getTimeInMillis();
		String puPortion1Start = "rtsp://";
		String platIP = "10.64.49.34";
		int platPort = 6454;
		String puPortion2 = "/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=SESSION_ID&playMode=0";

		String puPortion3Start = "&startTime=";
		long puPortion3 = milli;
		String puPortion4Start = "&endTime=";
		long puPortion4 = milli2;

		String deviceName = "admin";
		String devicePassword = "PASSWORD";

		// Joins, in order: the scheme, platform host and port, the pcnvr path with session and
		// playMode, a '|' separator, then startTime and endTime in epoch milliseconds, and the
		// device name and password as query pairs.
		String fullString = puPortion1Start + platIP + ":" + platPort
				+ puPortion2 + "|" + puPortion3Start + puPortion3
				+ puPortion4Start + puPortion4
				+ "&deviceName=" + deviceName
				+ "&devicePassword=" + devicePassword;

		Uri url = Uri.parse(fullString);
		return url;

	}

	@Override
	public void onDataCallback(int type, byte[] data, int size) {
		// The counter is bumped on the callback thread. The runnable reads it when it later runs
		// on the UI thread, so the text may already show a later count than this packet's.
		this.mPackageIndex++;
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Skips the update if the TextView was not found in the layout.
				if (null != PNetSDKActivity.this.mPackageInfoTextView) {
					PNetSDKActivity.this.mPackageInfoTextView.setText("PackageNo: \n"
							+ PNetSDKActivity.this.mPackageIndex + "\nPackageSize: \n" + size);
				}
			}
		});
	}

	@Override
	public void onMessageCallback(int type, int param, byte[] data) {

	}

}
