/*
 * Extends Live for playback streams. start runs Live's start and then a one-second timer that
 * sends VODPLAYER_PLAY_END once the net engine reports position 100 and the player's source buffer
 * is empty. startNetSDK sets a 5 MB display buffer and launches a CheckThread that pauses the
 * network stream when buffered data reaches 2 MB and resumes it at 1 MB, then starts playback of
 * mUri. setPlayedTime seeks by stopping the timer, recording, audio and player, relocating the
 * stream and restarting the timer.
 */
package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.util.CLog;

import java.util.Timer;
import java.util.TimerTask;

class VodPlayer extends Live {
	private static final String TAG = "VodPlayer";
	/**
	 * Source used by startNetSDK and in log lines; replaced by start(displaySv, uri) and
	 * setPlayedTime(time, uri).
	 */
	private Uri mUri = null;
	private final int NORMAL_SPEED = 0; //正常速度
	private final int MIN_SPEED = -3; //慢
	private final int MAX_SPEED = 3; //快
	private final int STREAM_FINISH_POSITION = 100;
	private final int TIMER_PERIOD = 1000;
	private int mPlayerbackPos = 0;
	private Timer mTimer = null;
	/**
	 * Speed step counter that starts at 0; fast and slow move it by one within -3..3.
	 */
	private int mPlayerSpeed = NORMAL_SPEED;
	
	/**
	 * Written to mMediaPlayerState by pause; resume writes 0 back.
	 */
	protected final int MEDIAPLAYER_PAUSE_STATE = 2;  
	/**
	 * mSDKEngine holds one of these two values and records whether CheckThread has the network
	 * stream paused, so each direction is sent only once.
	 */
	private static final int MEDIAPLAYER_NETPAUSE_STATE = 1;
	private static final int MEDIAPLAYER_NETRESUME_STATE = 2;
	 
	/**
	 * Volatile because caller threads write it while CheckThread reads it in its loop.
	 */
	protected volatile boolean isChecking = true;
	private int mSDKEngine = MEDIAPLAYER_NETRESUME_STATE;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, passed to setDisplayBuf.
	 */
	private int displayBufferSize = 5 * 1024 * 1024;
	/**
	 * CheckThread keeps running only while this field refers to it, so setting it to null stops
	 * that thread.
	 */
	private volatile CheckThread checkThread;

	
	@Override
	public synchronized void start(SurfaceView displaySv) throws MediaPlayerException, DNetSDKException, PNetSDKException {
		super.start(displaySv);
		// The timer starts only if Live's start returns without throwing.
		startTimerForCheckPlayerEnd();
	}

	@Override
	public synchronized void start(SurfaceView displaySv, Uri uri) throws MediaPlayerException, DNetSDKException, PNetSDKException {
		// The new uri is stored before super.start so later calls such as startNetSDK use it.
		this.mUri = uri;
		CLog.d(TAG, "start(), mUri:" + this.mUri.toString());
		super.start(displaySv);
		startTimerForCheckPlayerEnd();
	}

	@Override
	public synchronized void stop() {
		// The check thread stops before Live's stop runs; the end timer is cancelled last.
		stopCheckThread();
		super.stop();

		stopTimerForCheckPlayerEnd();
	}

	VodPlayer(Uri mediaSource) throws MediaPlayerException { 
		super(mediaSource);
		this.mUri = mediaSource;
	}

	@Override
	protected void startNetSDK() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		if(mUri == null) throw new MediaPlayerException("startNetSDK() Uri is null!", 6);
		
		// The display buffer is set before the engine handle check and before playbackStart.
		mPlayerHandle.setDisplayBuf(mPlayerPort, displayBufferSize);
		checkNetSDKHandle();
		CLog.d(TAG, "startNetSDK(), mUri:" + mUri.toString());
		// Throttling is running before playbackStart, so it covers data from the first block
		// onward.
		checkBufferSize();
		mNetSDKEngine.playbackStart(mUri);
	}

	//check the player's source buffer and throttle the net stream
	private void checkBufferSize() {
		isChecking = true;
		// At most one thread is created; if one already exists, only the flag is set back to true.
		if(checkThread == null){
			checkThread = new CheckThread();
			checkThread.start();
		}
	}
	
	/**
	 * On an exception mSDKEngine is left unchanged, so CheckThread tries again on its next 500 ms
	 * pass.
	 */
	protected void pauseNetStream() {
        try {
            if (mNetSDKEngine == null){
            	return;
            }
            mNetSDKEngine.playbackPause();
            
            CLog.e(TAG,"----------------------pause-----------------");
            mSDKEngine = MEDIAPLAYER_NETPAUSE_STATE;
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        }
    }


	protected void resumeNetStream() {
		try {
            if (mNetSDKEngine == null){
            	return;
            }
            mNetSDKEngine.playbackResume();
            CLog.e(TAG,"---------------------resume");
            mSDKEngine = MEDIAPLAYER_NETRESUME_STATE;
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void stopNetSDK() {
		// The check thread is stopped even if the engine handle check that follows throws.
		stopCheckThread();
		try {
			checkNetSDKHandle();
			mNetSDKEngine.playbackStop();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopCheckThread() {
		// The thread is not waited for; it exits the next time its loop condition is tested.
		isChecking = false;
		if(checkThread != null)
			checkThread = null;
	}
	
	@Override
	public void pause() throws PlayerException, DNetSDKException, PNetSDKException, MediaPlayerException {
		if(!checkIsStartState()){
			CLog.e(getClass().getSimpleName(), "pause() Isnot on Start State!");
			return;
		}
		checkPlayerHandle();
		checkNetSDKHandle();
		
		// pause(port, 1) pauses only the decoder. The network keeps delivering until CheckThread
		// sees the buffer reach 2 MB and pauses it.
		if (mPlayerHandle.pause(mPlayerPort, 1)){
			mMediaPlayerState = MEDIAPLAYER_PAUSE_STATE;
		}else{
			throw new PlayerException("VodPlayer pause failed!", mPlayerHandle.getLastError(mPlayerPort));
		}
	}

	@Override
	public void resume() throws DNetSDKException, PNetSDKException, PlayerException, MediaPlayerException {
		// Does nothing unless pause set state 2.
		if(!checkIsPauseState()) return;
		
		checkPlayerHandle();
		checkNetSDKHandle();
		if (mPlayerHandle.pause(mPlayerPort, 0)){
			mMediaPlayerState = 0;
		}else{
			throw new PlayerException("VodPlayer resume failed!", mPlayerHandle.getLastError(mPlayerPort));
		}
	}
	
	protected boolean checkIsPauseState(){
		return (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE)?true:false;
	}

	@Override
	protected void checkIsOnPlay() throws MediaPlayerException {
		// A paused player counts as not playing, so fast and slow throw code 14 while paused.
		if (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE || (!mIsOnPlay)){
			throw new MediaPlayerException("MediaPlayer is not on Play.", 14);
		}
	}

	@Override
	public void fast() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();
		// Example: at speed 3, fast raises it to 4, clamps it back to 3 and returns without
		// calling the engine or player; at speed 2 it becomes 3 and both are told to go faster.
		mPlayerSpeed++;
		if (mPlayerSpeed > MAX_SPEED){
			mPlayerSpeed = MAX_SPEED;
			return;
		}
		mNetSDKEngine.playbackFast();
		mPlayerHandle.fast(mPlayerPort);
	}

	@Override
	public void slow() throws DNetSDKException, PNetSDKException, MediaPlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();
		// Example: at -3, slow lowers it to -4, clamps it to -3 and returns without calls.
		mPlayerSpeed--;
		if (mPlayerSpeed < MIN_SPEED){
			mPlayerSpeed = MIN_SPEED;
			return;
		}
		mNetSDKEngine.playbackSlow();
		mPlayerHandle.slow(mPlayerPort);
	}
	
	@Override
	public synchronized long getPlayedTime() throws PlayerException, MediaPlayerException{
		checkPlayerHandle();
		return mPlayerHandle.getPlayedTime(mPlayerPort);
	}
	
	@Override
	public synchronized void setPlayedTime(long time) throws DNetSDKException, PNetSDKException, MediaPlayerException, PlayerException{
		CLog.d(TAG, "setPlayedTime(), mUri:" + mUri.toString());
		// A negative time is rejected before any teardown, so playback stays as it was.
		if(time < 0)
			throw new MediaPlayerException("setPlayedTime() failed and time is null!");
		
		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();
		mIsOnPlay = false;

		// The listener is detached while the player closes, so stream callbacks in that window do
		// not reach this object; it is reattached before the relocate.
		mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);
		
		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time);

		startTimerForCheckPlayerEnd();
		setStartState();
	}
	
	@Override
	public synchronized void setPlayedTime(long time,Uri uri) throws DNetSDKException, PNetSDKException, MediaPlayerException, PlayerException{
		// This logs the previous uri before it is replaced.
		CLog.d(TAG, "setPlayedTime(), mUri:" + this.mUri.toString());
		this.mUri = uri;
				
		if(time < 0)
			throw new MediaPlayerException("setPlayedTime() failed and time is null!");

		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();
		mIsOnPlay = false;

		mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);

		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time, uri);

		startTimerForCheckPlayerEnd();
		setStartState();
	}

	@Override
	protected boolean processStreamHeader(byte[] headData, int dataLength) {
		// -1 means no open port; an existing player is closed so each new header, such as one
		// after a seek, opens a new player.
		if (-1 != mPlayerPort) {
			closePlayer();
		}

		boolean hasOpened = openPlayer(headData, dataLength, 1);
		if(!hasOpened) return false;
		// Cleared only after a successful open.
		mIsFirstFrameDraw = false;
		return hasOpened;
	}

	@Override
	protected void processStreamData(byte[] streamData, int dataLength) {
		if ((streamData == null) || (dataLength == 0)) {
			CLog.e(getClass().getSimpleName(), "processStreamData() Stream data error");
			return;
		}

		// Retries every 10 ms until the player accepts the data, mIsProcessStop is set, or the
		// handle check fails. This blocks the calling stream thread while the player is full.
		while (!mIsProcessStop) {
			try {
				checkPlayerHandle();
			} catch (MediaPlayerException e) {
				return;
			}
			boolean inputSuccess = mPlayerHandle.inputData(mPlayerPort, streamData, dataLength);
			if (inputSuccess)
				break;

			sleep(10);
		}
	}

	private void startTimerForCheckPlayerEnd(){
		try {
			mTimer = new Timer();
			// Runs at once and then every 1000 ms; each call creates a new Timer.
			mTimer.schedule(new checkPlayEnd(mTimer), 0, TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopTimerForCheckPlayerEnd(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private class checkPlayEnd extends TimerTask{
		/**
		 * Each task keeps the Timer that scheduled it, so it cancels that Timer even after a seek
		 * has put a new one in mTimer.
		 */
		private final Timer mOwnTimer;

		checkPlayEnd(Timer timer) {
			mOwnTimer = timer;
		}

		@Override
		public void run() {
			try {
				if(isPlayedEnd()){
					if(mMessageCallback != null){
						// The end is reported only when a callback is set; the timer is then
						// cancelled, so the report is sent once.
						mMessageCallback.onMessageCallback(MediaPlayer.VODPLAYER_PLAY_END, 0, 0);
						mOwnTimer.cancel();	  //回放到达时，关闭定时器线程
					}
				}
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isPlayedEnd() throws MediaPlayerException, DNetSDKException, PNetSDKException{
		// Returns false instead of throwing while the engine or player is not ready.
		if(mNetSDKEngine == null || mPlayerHandle == null || -1 == mPlayerPort){
			return false;
		}
		
		mPlayerbackPos = mNetSDKEngine.getPlaybackPosition();
		// Example: position 100 with 0 bytes left returns true; position 100 with 200 KB left
		// returns false, and the check repeats one second later.
		return ((STREAM_FINISH_POSITION == mPlayerbackPos) && (0 == mPlayerHandle.getSourceBufferRemain(mPlayerPort)));
	}

    /**
      * 获取当前播放拖动滚动条所对应的视频的播放位置（eg:共长20s的视频则为:0.0-1.0）
      * @return
      * @throws DNetSDKException 
      */
    @Override
    protected float getPlayPosition() throws DNetSDKException, MediaPlayerException{
    	return 0;
    }
    
    private class CheckThread extends Thread{

    	@Override
    	public void run() {
    		while(isChecking && checkThread == this){
        		int leftBufferBytes = mPlayerHandle.getSourceBufferRemain(mPlayerPort);
        		CLog.e(TAG, "leftBufferBytes::" + leftBufferBytes);
        		// Hysteresis: resume at 1,048,576 bytes or less only if paused; pause at 2,097,152
        		// bytes or more only if running. Example: 2.5 MB pauses the stream, draining to
        		// 900 KB resumes it, and between 1 and 2 MB nothing changes.
        		if(leftBufferBytes <= 1024 * 1024 * 1 && mSDKEngine == MEDIAPLAYER_NETPAUSE_STATE) resumeNetStream();
                
                if(leftBufferBytes >= 1024 * 1024 * 2 && mSDKEngine == MEDIAPLAYER_NETRESUME_STATE) pauseNetStream();
                
                try {
					// The buffer is polled every 500 ms.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
    	}
    }
}
