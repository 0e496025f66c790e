/*
 * Drives a live video screen: the user picks a camera in CameraListActivity, the returned camera
 * string is parsed into a Uri, and a MediaPlayer is created for it and drawn into the SurfaceView.
 * Buttons then capture stills, record, toggle audio or stop. Starting and stopping run on
 * background threads, and each joins the other's latest thread, so a start waits for the last stop
 * and a stop waits for the last start. Outcomes of those threads and of player callbacks come back
 * as what-codes 1, 2 and 3 through a Handler, so every button and progress-bar update happens in
 * handleMessage.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dalvonix.expressway.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.mobile.util.CLog;

import java.util.Random;

public class LivePlayerActivity extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback, MediaPlayerMessageCallback {

    public static final String ACTIVITY_NAME = "ActivityName";
    private final String TAG = this.getClass().getSimpleName();

    /**
     * What-codes posted to mMessageHandler: 2 for a failed start and 3 for a finished stop.
     * Success uses the literal 1, which is sent from onMessageCallback.
     */
    private final int FAILED_START_PLAYER = 2;
    private final int FINISH_STOP_PLAYER = 3;

    private SurfaceView mLiveView = null;
    private SwitchButton mAudioButton = null;
    private SwitchButton mPlayButton = null;
    private Button mRecordButton = null;
    private Button mCaptureButton = null;
    private ImageButton mAddCameraButton = null;
    /**
     * Track what the player is doing so the toggles know which way to switch. mPlayState changes
     * only in handleMessage, while stopPlay clears the audio and record flags when the player goes
     * away.
     */
    private boolean mAudioState = false;
    private boolean mPlayState = false;
    private boolean mRecordState = false;
    private Uri mUri = null;
    private int mPictureIndex = 0;
    private int mRecordIndex = 0;
    /**
     * Source of the numbers used in picture and recording file names.
     */
    private Random mRandom = null;
    /**
     * Current player, written by startPlay and stopPlay on the start and stop threads and read by
     * the UI callbacks; this is why some handlers copy it to a local first.
     */
    private MediaPlayer mPlayer = null;
    private final int PLAYER_FETCH_CAMERA = 0;
    private final String CAMERA_INFO = "CameraInfo";
    /**
     * Set when a camera string arrives from CameraListActivity. surfaceCreated then starts a new
     * session instead of re-attaching the old player, and handleMessage clears the flag once the
     * start succeeds or fails.
     */
    private boolean mIsGetCameraInfo = false;
    private String mCameraInfo = "";
    /**
     * Created in onCreate on the main thread, so messages sent from the start, stop or player
     * threads are handled on the UI thread.
     */
    private Handler mMessageHandler = null;
    private ProgressBar mWaittingStartBar = null;
    /**
     * Latest start and stop threads; each new thread joins the other's latest one before touching
     * the player.
     */
    private Thread mStartThread = null;
    private Thread mStopThread = null;

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the current activity show style
        setContentView(R.layout.activity_live_player);
        // get the views and set the listener
        getView();
        // initialize the views
        initView();
        // init live player
        initLive();

    }

    private void getView() {
        mLiveView = (SurfaceView) findViewById(R.id.live_view);
        mLiveView.getHolder().addCallback(this);

        mPlayButton = (SwitchButton) findViewById(R.id.play_button);
        //按钮抓拍
        mCaptureButton = (Button) findViewById(R.id.capture_button);

        mRecordButton = (Button) findViewById(R.id.record_button);
        mAudioButton = (SwitchButton) findViewById(R.id.audio_button);
        mAddCameraButton = (ImageButton) findViewById(R.id.add_camera_button);
        mWaittingStartBar = (ProgressBar) findViewById(R.id.waitting_start_bar);
    }

    private void initView() {
        // get the width and height of screen
        int wid = ScreenInfoUtil.getScreenWidth(this);
        // The width is an integer, so the product is divided in integer arithmetic before widening
        // to double: a width of 1081 gives 3243 / 4 = 810, and 1080 gives exactly 810.
        double hei = ScreenInfoUtil.getScreenWidth(this) * 3 / 4;

        ViewGroup.LayoutParams layoutParams = mLiveView.getLayoutParams();
        layoutParams.height = (int) hei;
        layoutParams.width = wid;
        mLiveView.setLayoutParams(layoutParams);
    }

    private void initLive() {
        mRandom = new Random();
        // create event handler
        createMessageHandler();
    }

    private void createMessageHandler() {
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // one, and routes messages to this activity's handleMessage.
        this.mMessageHandler = new Handler(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode);
        switch (requestCode) {
            case PLAYER_FETCH_CAMERA:
                switch (resultCode) {
                    // A result code of 0 is RESULT_CANCELED: the camera list closed without a
                    // choice, so nothing changes.
                    case 0:
                        return;
                    default:
                        // Any other result counts as a chosen camera. The progress bar stays up
                        // until handleMessage hides it after the start attempt.
                        mWaittingStartBar.setVisibility(View.VISIBLE);
                        if (data == null) {
                            Log.e(TAG, "onActivityResult: data is null!");

                            return;
                        }
                        String cameraInfo = data.getStringExtra(CAMERA_INFO);
                        if (cameraInfo == null  || cameraInfo.equals("")) {
                            return;
                        }

                        // Playback is not started here; surfaceCreated sees this flag when the
                        // SurfaceView's surface is created again and calls start.
                        mIsGetCameraInfo = true;
                        mCameraInfo = cameraInfo;
                        break;
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_camera_button:
                this.fetchCamera();
                break;

            case R.id.play_button:

                this.playBtnEvent();
                break;

            case R.id.capture_button:
                // choose a picture name of picture just for test
                this.captureBtnEvent();
                break;

            case R.id.record_button:
                // record button event
                this.recordBtnEvent();
                break;

            case R.id.audio_button:
                this.audioBtnEvent();
                break;

            default:
                break;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // if has click back button, the system will finish the activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // stop runs on its own thread and finish does not wait for it. onDestroy skips a
            // second stop while this one is still alive.
            stop();
            this.finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // release the player if it was not already being stopped
        if (mStopThread == null || !mStopThread.isAlive()) {
            stop();
        }
        super.onDestroy();
    }

    private void playBtnEvent() {
        // Stays disabled until handleMessage receives the outcome, so repeated taps cannot queue
        // overlapping starts or stops. While disabled, SwitchButton swallows touches.
        mPlayButton.setEnabled(false);
        // mPlayState changes only in handleMessage, so it reflects the last confirmed outcome, not
        // one still pending.
        if (this.mPlayState) {
            // stop player
            mWaittingStartBar.setVisibility(View.VISIBLE);
            this.stop();
        } else {
            // start player
            mAddCameraButton.setVisibility(View.INVISIBLE);
            mWaittingStartBar.setVisibility(View.VISIBLE);
            this.start();
        }
    }

    private void start() {

        mStartThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits for a pending stop to finish releasing the previous player before
                    // startPlay overwrites mPlayer. An interrupt only skips the wait.
                    if (mStopThread != null) {
                        mStopThread.join();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                boolean startRes = startPlay();

                // Only failure is posted here; a successful start is reported by the player
                // through onMessageCallback, which sends code 1.
                if (!startRes) {
                    sendMessage(FAILED_START_PLAYER);
                }

                return;
            }
        }, "Start Playing Thread");
        if (mStartThread != null) {
            mStartThread.start();
        }
    }

    private void stop() {

        mStopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits for a pending start so that stopPlay sees, and releases, the player
                    // that start created.
                    if (mStartThread != null) {
                        mStartThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopPlay();
                // Posted also when stopPlay found no player, so the screen returns to its stopped
                // layout.
                sendMessage(FINISH_STOP_PLAYER);
            }
        }, "StopPlayThread");
        if (mStopThread != null) {
            mStopThread.start();
        }
    }

    /**
     * @return : boolean  Start playback is successful
     * @Title: startPlay
     * Start playing platform connection
     */
    private boolean startPlay() {
        // A player already reporting state 1 is kept and counted as a successful start without
        // creating another.
        if (mPlayer != null && mPlayer.getState() == 1) {
            return true;
        }
        boolean isSuc = false;
        try {
            // Each new start replaces mPlayer with a player from the factory for the chosen
            // camera, registers this activity for its messages and draws into mLiveView. Any of
            // the four caught exceptions leaves isSuc false, which start turns into
            // FAILED_START_PLAYER.
            this.mUri = Uri.parse(mCameraInfo);
            this.mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
            this.mPlayer.setMessageCallback(this);
            this.mPlayer.start(this.mLiveView);
            isSuc = true;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }

        return isSuc;
    }

    /**
     * @return : boolean Stop playing back success
     * @Title: stopPlay
     */
    private boolean stopPlay() {
        if (this.mPlayer == null) {
            return false;
        }
        // stop audio
        if (this.mAudioState) {
            this.mPlayer.stopAudio();
            this.mAudioState = false;
        }
        // stop record
        if (this.mRecordState) {
            try {
                this.stopRecord();
                this.mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }

        this.mPlayer.stop();
        // Cleared so the button handlers and surface callbacks, which check for null, do nothing
        // until the next start.
        this.mPlayer = null;

        return true;
    }

    /**
     * @return : boolean The operation is successful
     * @Title: captureBtnEvent
     */
    private boolean captureBtnEvent() {
        // The local copy keeps stopPlay, running on the stop thread, from clearing mPlayer between
        // the null check and the capture call.
        MediaPlayer player = this.mPlayer;
        if (player == null) {
            return false;
        }

        try {
            // nextInt can be negative, giving names such as mlh-42.jpg in the picture directory.
            this.mPictureIndex = this.mRandom.nextInt();
            player.capture(FilePathUtil.getPictureDirPath()
                    .getAbsolutePath(), "mlh" + this.mPictureIndex + ".jpg");

            //播放snatch音乐
            AudioPlayUtil.playAudioFile(this, R.raw.sdk_capture);
        } catch (PlayerException e1) {
            e1.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void recordBtnEvent() {
        // The flag flips only when the start or stop call returns without throwing, so a failure
        // leaves the toggle where it was.
        if (this.mRecordState) {
            // stop record
            try {
                this.stopRecord();
                this.mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        } else {
            // start record
            try {
                this.startRecord();
                this.mRecordState = true;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
    }

    private void startRecord() throws MediaPlayerException {
        if (this.mPlayer == null) {
            return;
        }
        // Uses the same random naming as capture, for example mlhRecord123.mp4, in the video
        // directory.
        this.mRecordIndex = this.mRandom.nextInt();
        this.mPlayer.startRecord(FilePathUtil.getVideoDirPath()
                .getAbsolutePath(), "mlh" + "Record" + this.mRecordIndex
                + ".mp4");
    }

    private void stopRecord() throws MediaPlayerException {
        if (this.mPlayer == null) {
            return;
        }
        this.mPlayer.stopRecord();
    }

    private void audioBtnEvent() {
        // Both branches return early when there is no player, so the button and mAudioState stay
        // unchanged.
        if (this.mAudioState) {
            // stop audio
            this.stopAudio();
        } else {
            // start audio
            this.startAudio();
        }
    }

    private void startAudio() {
        MediaPlayer player = this.mPlayer;
        if (null == player) {
            return;
        }
        try {
            player.startAudio();
            // The button shows on, and the state flips, only after startAudio returns normally.
            this.mAudioButton.setButtonOn();
            this.mAudioState = true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    private void stopAudio() {

        MediaPlayer player = this.mPlayer;
        if (null == player) {
            return;
        }
        player.stopAudio();
        this.mAudioButton.setButtonOff();
        this.mAudioState = false;
    }

    private void fetchCamera() {
        // to next view
        Intent cameraListIntent = new Intent(LivePlayerActivity.this, CameraListActivity.class);
        // The same code is sent as the request code, so onActivityResult matches the reply under
        // PLAYER_FETCH_CAMERA. It is also sent as an extra under ACTIVITY_NAME for the called
        // screen.
        cameraListIntent.putExtra(ACTIVITY_NAME, PLAYER_FETCH_CAMERA);
        startActivityForResult(cameraListIntent, PLAYER_FETCH_CAMERA);
        // Hidden while a camera is picked; handleMessage shows it again after a failed start or a
        // stop.
        mAddCameraButton.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
     * , int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
     * )
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null == holder) {
            return;
        }
        // New camera info means a fresh session, so start runs. Otherwise any existing player is
        // re-attached to the new surface holder.
        if (mIsGetCameraInfo) {
            start();
        } else {
            if (this.mPlayer == null) {
                return;
            }
            try {
                this.mPlayer.createViewSurface(holder);
            } catch (PlayerException e) {
                e.printStackTrace();
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }


    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
     * )
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.mPlayer == null) {
            return;
        }
        // The player is kept and only its drawing surface is released, to be re-created in
        // surfaceCreated.
        this.mPlayer.destroyViewSurface();
    }

    /**
     * @param msg : Send information to instruct the handle to process
     * @Title: sendMessage
     */
    private void sendMessage(int msg) {
        // Dropped when no handler exists yet; otherwise it is delivered on the main thread.
        Message message = new Message();
        message.what = msg;
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(message);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Each outcome re-enables the play button that playBtnEvent disabled. Code 1 comes from
        // onMessageCallback after a successful start.
        switch (msg.what) {
            case 1:
                mPlayButton.setButtonOn();
                mPlayState = true;
                mAddCameraButton.setVisibility(View.INVISIBLE);
                mWaittingStartBar.setVisibility(View.GONE);
                // Cleared so a later surface re-creation re-attaches this player instead of
                // starting again.
                mIsGetCameraInfo = false;
                mPlayButton.setEnabled(true);
                break;

            case FAILED_START_PLAYER:
                mPlayButton.setButtonOff();
                mPlayState = false;
                mWaittingStartBar.setVisibility(View.GONE);
                mAddCameraButton.setVisibility(View.VISIBLE);
                mIsGetCameraInfo = false;
                mPlayButton.setEnabled(true);
                break;
            case FINISH_STOP_PLAYER:
                mPlayButton.setButtonOff();
                mPlayState = false;
                mAddCameraButton.setVisibility(View.VISIBLE);
                mWaittingStartBar.setVisibility(View.GONE);
                // A stop also resets the audio toggle, matching stopPlay clearing mAudioState.
                mAudioButton.setButtonOff();
                mPlayButton.setEnabled(true);
                break;
            default:
                break;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.mobile.mediaplayer.MediaPlayerMessageCallback#onMessageCallback(int,
     * int, int)
     */
    @Override
    public void onMessageCallback(int type, int param1, int param2) {
        // a started play shows as started; any other player message (a failure) shows as failed
        this.sendMessage(type == MediaPlayer.START_PLAY_SUCCESS ? 1 : FAILED_START_PLAYER);
        // param1 and param2 are not used; only the type is logged.
        CLog.e(TAG, "message: " + type);
    }
}
