/*
 * Plays an RTSP stream through PVSPlayer onto a SurfaceView. onCreate creates the player and binds
 * the surface and a result listener, then startPlay and stopPlay drive playback; both take a View,
 * the signature Android uses for click handlers named in a layout.
 */
package com.fenrinor.sdktest;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.dalvonix.expressway.R;
import com.fenrinor.pvs.common.utils.LibPVS;
import com.fenrinor.pvssdk.PVSPlayer;

public class TestSdkActivity extends Activity {
	
	SurfaceView mSurface;
	private PVSPlayer mPVSPlayer;
	protected static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_sdk);
		mSurface = (SurfaceView) findViewById(R.id.surface_html5media);
		mPVSPlayer = new PVSPlayer();
		// The surface is bound here, before either play handler can run.
		mPVSPlayer.setSurface(mSurface);
		
		LibPVS.OnResultListener listener = new LibPVS.OnResultListener() {
			@Override
			public void refreshResultMessage(int resultMessage) {
				// Result codes go only to standard error, not to any log under TAG.
				System.err.println("play result : " + resultMessage);
			}
		};
		mPVSPlayer.setOnResultListener(listener);
		
		
	}
	
	public void startPlay(View view) {
		// Always starts the same fixed RTSP stream.
		mPVSPlayer.start("rtsp://192.168.3.203/ac820ea8f1ff4879806853faa27f9aac");
	}
	
	public void stopPlay(View view) {
		mPVSPlayer.stop();
	}
	
}
