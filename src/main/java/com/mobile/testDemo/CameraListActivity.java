package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvonix.expressway.R;

/**
 * Picks the camera for LivePlayerActivity: the user enters the camera's play address (the last
 * one is offered again) and it is returned as the "CameraInfo" extra; Back returns no camera.
 */
public class CameraListActivity extends Activity {

	private static final String CAMERA_INFO = "CameraInfo";
	private static final String PREFS = "camera_list";

	private EditText mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_list);
		mAddress = (EditText) findViewById(R.id.camera_address);
		mAddress.setText(getSharedPreferences(PREFS, MODE_PRIVATE).getString(CAMERA_INFO, ""));
		setResult(RESULT_CANCELED);
	}

	public void onConfirm(View v) {
		String address = mAddress.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		editor.putString(CAMERA_INFO, address).apply();
		setResult(RESULT_OK, new Intent().putExtra(CAMERA_INFO, address));
		finish();
	}
}
