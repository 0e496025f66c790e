/*
 * Plays a message beep or a group-call beep, or vibrates, based on the app's saved sound type and
 * the system ringer mode, and steps the media stream volume up or down. One shared instance from
 * getInstance creates both MediaPlayers once in its constructor. Both players share a completion
 * listener that rewinds them, so the next start plays from the beginning. initRingFlag fetches the
 * ring flag from SmsService asynchronously and stores it on the instance. Static helpers report
 * whether a phone call is active and whether a wired or Bluetooth headset is connected.
 */
package com.dalvonix.expressway.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.util.LogUtils;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.users.model.OrgManager;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundUtils {

	/**
	 * Set by the first getInstance call; later calls reuse this context and ignore their own
	 * argument.
	 */
	public Context context;

	/**
	 * Obtained once when the object is built; initRingFlag fetches the service again before each
	 * request.
	 */
	SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

	/**
	 * Created lazily by getInstance.
	 */
	public static SoundUtils instance;

	private boolean vibrate;
	private boolean playBeep = true;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Volume of the group-call player; it is applied at creation and again after every start.
	 */
	private static final float BEEP_VOLUME = 0.70f;

	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayerGroupTalk;

	/**
	 * Beep volume for each ring-stream volume step: steps 0 to 9 map to 0.01 to 0.1, and steps 10
	 * to 15 map to 0.50 to 0.75.
	 */
	private float[] volumes = new float[] { 0.01f, 0.02f, 0.03f, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f, 0.09f, 0.1f, 0.50f, 0.55f, 0.60f, 0.65f, 0.70f, 0.75f };
	/**
	 * True when the server's flag is anything other than "0", false after a failed request, and
	 * left unchanged when the response has no body.
	 */
	private boolean ringflag;// 是否启用铃声设置的标志

	/**
	 * 初始化铃声状态,从服务器中获取
	 */
	public void initRingFlag() {
		smsService = (SmsService) NetUtils.getNetService("SmsService");
		// The request is keyed by the device UUID from ConfigUtils and completes asynchronously,
		// so ringflag keeps its earlier value (false by default) until a callback runs.
		smsService.getRingFlag(ConfigUtils.getUUID(context)).enqueue(new Callback<OrgManager>() {

			@Override
			public void onResponse(Call<OrgManager> call, Response<OrgManager> response) {
				OrgManager orgManager = response.body();
				if (orgManager != null) {
					// The comparison ignores case, so only "0" disables the ring; a value such as
					// "1" enables it.
					if (orgManager.getFlag().equalsIgnoreCase("0")) {
						ringflag = false;
					} else {
						ringflag = true;
					}
				}
			}

			@Override
			public void onFailure(Call<OrgManager> call, Throwable t) {
				ringflag = false;
			}
		});
	}

	/**
	 * Synchronized so that two threads cannot each create an instance during the first call.
	 */
	public static synchronized SoundUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SoundUtils(context);
		}
		return instance;
	}

	private SoundUtils(Context context) {
		this.context = context;
		// Creating both players here means the play methods find them ready; if a player fails to
		// load, its field stays null and the play methods skip it.
		initBeepSound();
		initGroupCallBeepSound();
	}

	public void initBeepSound() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (mediaPlayer == null) {
			try {
				// MediaPlayer.create returns a prepared player or null; a null here throws on the
				// next line, and the catch block resets the field to null.
				mediaPlayer = MediaPlayer.create(context, R.raw.receive);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(beepListener);
				// The starting volume is the reciprocal of the current ring volume, so ring volume
				// 4 gives 0.25; playBeepSoundAndVibrate overwrites it from the volumes table
				// before each play.
				float volume = 1.0f / audioManager.getStreamVolume(AudioManager.STREAM_RING);
				mediaPlayer.setVolume(volume, volume);
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer = null;
			}
		}
	}

	public void initGroupCallBeepSound() {
		if (mediaPlayerGroupTalk == null) {
			try {
				mediaPlayerGroupTalk = MediaPlayer.create(context, R.raw.ppt_start);
				mediaPlayerGroupTalk.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayerGroupTalk.setOnCompletionListener(beepListener);
				mediaPlayerGroupTalk.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayerGroupTalk = null;
			}

		}
	}

	// 播放群呼请求响铃
	public void playGroupCallBeep() {
		// Sound type 0 follows the system ringer mode, 1 only vibrates, 2 stays silent, and any
		// other value does nothing.
		int soundtype = ConfigUtils.getSoundType(context);
		if (soundtype == 0) { // 响铃和震动
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT: // 静音模式
				break;
			case AudioManager.RINGER_MODE_VIBRATE: // 震动模式,振动
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(600L);
				break;
			case AudioManager.RINGER_MODE_NORMAL: // 正常模式,响铃
				try {
					if (mediaPlayerGroupTalk != null) {

						// A player that is still playing is paused and rewound, so a repeated
						// request restarts the tone instead of being ignored.
						if (mediaPlayerGroupTalk.isPlaying()) {
							mediaPlayerGroupTalk.pause();
							mediaPlayerGroupTalk.seekTo(0);
						}
						mediaPlayerGroupTalk.start();
						mediaPlayerGroupTalk.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					}
				} catch (Exception ex) {
					// Playback errors go to the crash reporter and are swallowed, so the caller is
					// not interrupted.
					CrashReport.postCatchedException(ex);
				}

				break;
			}
		} else if (soundtype == 2) { // 静音
		} else if (soundtype == 1) { // 震动
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(600L);
		}
	}

	// 震动
	public void playVibrate() {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		// Vibrates for 600 ms whatever the sound type or ringer mode; the ringer mode read on the
		// line above is not used.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(600L);
	}

	/**
	 * Uses the same sound-type and ringer-mode branching as playGroupCallBeep, but plays the
	 * receive sound at a volume taken from the volumes table.
	 */
	public void playBeepSoundAndVibrate() {
		int soundtype = ConfigUtils.getSoundType(context);
		if (soundtype == 0) { // 响铃和震动
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT: // 静音模式
				break;
			case AudioManager.RINGER_MODE_VIBRATE: // 震动模式,振动
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(600L);
				break;
			case AudioManager.RINGER_MODE_NORMAL: // 正常模式,响铃
				if (mediaPlayer != null) {
					int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
					int volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
					max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

					// 按铃声音量选取提示音音量
					if (volumeCurrent < volumes.length) {
						// The current ring volume indexes the table: volume 3 gives 0.04f and
						// volume 12 gives 0.60f; at 16 or above the player keeps its previous
						// volume.
						float fv = volumes[volumeCurrent];
						mediaPlayer.setVolume(fv, fv);
					}

					// This line does not rewind the player, so it depends on beepListener having
					// reset the position after the last playback finished.
					mediaPlayer.start();
				}
				break;
			}
		} else if (soundtype == 2) { // 静音

		} else if (soundtype == 1) { // 震动
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(600L);
		}
	}

	/**
	 * Shared by both players: on completion it seeks back to 0, so the next start() plays the
	 * sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public void stopBeepSoundAndVibrate() {

	}

	public void raiseVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			// Raises the media stream one step and shows the system volume UI, but only while it
			// is below the maximum.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * 降低媒体音量一格
	 */
	public void lowerVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Lowers the media stream only while it is above zero, so it never tries to go below mute.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * 提高媒体音量一格
	 */
	public void raiseVolume(Context context) {
		setVolume(context,true);
	}

	/**
	 * 降低媒体音量一格
	 */
	public void lowerVolume(Context context) {
		setVolume(context,false);
	}

	/**
	 * Computes the current media volume plus or minus one and applies it only within 0 to max, so
	 * nothing is set or logged at either limit; for example, current 15 with max 15 going up gives
	 * 16, which is skipped. It uses the passed context, not the stored one.
	 */
	private void setVolume(Context context,boolean upVolume) {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 目前媒体音量
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(upVolume){
			volume = volume + 1;
		}else{
			volume = volume - 1;
		}
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (volume >= 0 && volume <= maxVolume) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			LogUtils.e(String.format("%s->volume:%d,maxVolume:%d",upVolume?"upVolume":"downVolume", volume, maxVolume));
		}
	}


	/**
	 * 判断设备是否在通话
	 * 
	 * @return true 在通话， false 没有通话
	 */
	public static boolean isPhoneTalking(Context context) {
		TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		manager.getCallState();
		// Offhook or ringing counts as talking; idle or any unrecognised state returns false.
		if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			return false;
		} else if (manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
			return true;
		} else if (manager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 for a wired headset (checked first, so it wins), -1 when there is no Bluetooth
	 * adapter, 2 when an A2DP, headset or health profile is connected, and -2 when Bluetooth is
	 * off or nothing is connected.
	 */
	public static int getheadsetStatus(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		if (audioManager.isWiredHeadsetOn()) {
			return 1;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			return -1;
		}
		if (mBluetoothAdapter.isEnabled()) {
			// 得到蓝牙连接状态
			int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			// 蓝牙头戴式耳机
			int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			// Stays -1 unless a profile reports connected; only its difference from -1 matters
			// below.
			int flag = -1;
			// 判断蓝牙状态
			if (a2dp == BluetoothProfile.STATE_CONNECTED) {
				flag = a2dp;
			} else if (headset == BluetoothProfile.STATE_CONNECTED) {
				flag = headset;
			} else if (health == BluetoothProfile.STATE_CONNECTED) {
				flag = health;
			}
			// 说明连接上了
			if (flag != -1) {
				return 2;
			} else {
				return -2;
			}
		} else {
			return -2;
		}
	}

}
