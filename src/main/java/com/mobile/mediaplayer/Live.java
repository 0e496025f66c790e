/*
 * Plays a live network stream: a NetSDKEngine built from the Uri delivers stream bytes, and a
 * PlayM4 Player port decodes them and renders onto a SurfaceView. start asks the engine to begin
 * live streaming, and the engine then pushes data back through onDataCallback. A header packet
 * (re)opens the player port, and every other packet is fed into that port. The first frame the
 * player displays marks the stream as playing. Two flags are shared: mMediaPlayerState guards
 * start and stop, and mIsOnPlay guards capture, record and audio. stop releases recording, the
 * engine, the byte counter and the port, in that order.
 */
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Implements DataAndMessageCallback to receive stream data and messages from the engine, and
 * PlayerDisplayCB to learn when the player draws a frame. Pause, resume, fast, slow and seeking
 * always throw code 2 here.
 */
class Live extends MediaPlayer implements DataAndMessageCallback, PlayerCallBack.PlayerDisplayCB {
    private final String TAG = getClass().getSimpleName();

    /**
     * Sentinel port value meaning that no player port is open; checkPlayerHandle and closePlayer
     * test mPlayerPort against it.
     */
    protected final int ERROR_HANDLE = -1;
    /**
     * How many times processStreamData tries to hand one packet to the player before dropping it;
     * between tries it sleeps WAITTING_TIME ms.
     */
    private final int INPUT_STREAM_TIME = 15;

    private final String THUMBNAILDIR = "thumbnails";
    private final String NOT_SUPPORTED_OPERATION = "Not supported operation!";

    // 图片缩率略图 宽高
    private final int THUMBNAIL_PICTURE_WIDTH = 88;
    private final int THUMBNAIL_PICTURE_HEIGHT = 72;

    /**
     * Value of mMediaPlayerState while starting or started; checkIsStartState and setStartState
     * use it, despite the name.
     */
    protected final int MEDIAPLAYER_STATE_STATE = 0;
    protected final int MEDIAPLAYER_STOP_STATE = 1;
    /**
     * Stream buffer size in bytes passed to openStream: 1024 * 1024 * 5 = 5242880.
     */
    private final int MEDIAPLAYER_BUFFER_CAPACITY = 1024 * 1024 * 5;

    // 抓拍图片质量
    private final int PICTURE_QUALITY = 100;
    /**
     * Milliseconds processStreamData sleeps after a rejected inputData before it retries.
     */
    protected final int WAITTING_TIME = 10;

    // PlayerHandle
    protected int mPlayerPort = ERROR_HANDLE;
    /**
     * Retry budget left for the current packet; processStreamData counts it down on each failed
     * input and resets it to INPUT_STREAM_TIME once the packet is accepted or dropped.
     */
    private int mStreamInputTimes = INPUT_STREAM_TIME;
    private Uri mUri = null;
    protected Player mPlayerHandle = null;
    // SurfaceView
    private SurfaceView mPlayerView = null;

    /**
     * Starts in the stop state, so the first start call passes its checkIsStopState guard.
     */
    protected int mMediaPlayerState = MEDIAPLAYER_STOP_STATE;

    /**
     * Set only by onDisplay on the first drawn frame and cleared by stop; checkIsOnPlay and
     * getState read it, so capture, record and audio fail until a frame has been shown.
     */
    protected boolean mIsOnPlay = false;
    /**
     * Set while the view surface is destroyed; processStreamData drops incoming packets while it
     * is true.
     */
    private boolean mPlayerSurfaceDestroyMark = false;
    /**
     * Last width * height * 3 computed by getPictureSize; getThumbailBitmap reads it to choose a
     * decode sample size, so it must be set by the same capture first.
     */
    private int mPictureSize = 0;
    /**
     * Running total of every byte received from the engine, header packets included; getStreamRate
     * returns it and stop resets it to 0.
     */
    private long mStreamDataBlock = 0;

    // 本地文件
    private File mPicThumbnailFile = null;
    private File mPictureFile = null;

    /**
     * Set to null by stopNetSDK, and startNetSDK recreates it, so a stopped player can be started
     * again.
     */
    protected NetSDKEngine mNetSDKEngine = null;

    protected MediaPlayerMessageCallback mMessageCallback = null;

    /**
     * False until the player displays a frame after the latest successful header; onDisplay uses
     * it to fire message 1 only once per opened stream.
     */
    protected boolean mIsFirstFrameDraw = false;

    /**
     * Set true by stop before teardown so that a processStreamData retry loop stops retrying; each
     * start clears it.
     */
    protected boolean mIsProcessStop = false;

    protected Live(Uri uri) throws MediaPlayerException {
        initialize(uri);
    }

    /**
     * Throws code 6 for a null uri and code 3 if the Player singleton is unavailable; otherwise
     * stores the uri and builds the engine right away, so a constructed instance always has an
     * engine.
     */
    private void initialize(Uri uri) throws MediaPlayerException {
        if (null == uri) {
            CLog.d(TAG, "initialize() null == uri");
            throw new MediaPlayerException("initialize() Uri is null!", 6);
        }
        mUri = uri;

        mPlayerHandle = Player.getInstance();
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("initialize() Player handle is null!", 3);
        }

        createNetSDKEngine();

        CLog.d(TAG, "initialize() success");
        return;
    }

    /**
     * Registering this object as listener is what routes stream data into onDataCallback and
     * engine messages into onMessageCallback; checkNetSDKHandle throws code 5 if the factory
     * returned null.
     */
    private void createNetSDKEngine() throws MediaPlayerException {
        mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
        checkNetSDKHandle();
        mNetSDKEngine.setDataAndMessageListener(this);
    }

    /**
     * Ignored unless the player is stopped. It moves to the start state before validating the
     * surface, so each failure path below must put the state back to stop; otherwise a later start
     * would be refused. The surface is stored for openPlayer, which plays onto its holder when the
     * header arrives.
     */
    @Override
    public synchronized void start(SurfaceView surfaceView) throws DNetSDKException, MediaPlayerException, PNetSDKException {
        if (!checkIsStopState()) {
            CLog.e(TAG, "start(), not stop state");
            return;
        }

        // Must be cleared before data flows, or processStreamData would drop every packet left
        // over from the previous stop.
        mIsProcessStop = false;
        // 设置播放器状态为启动中
        setStartState();

        // Throws code 1 with the state already reset to stop.
        if (null == surfaceView) {
            // 设置播放器状态为停止
            setStopState();

            CLog.e(TAG, "start(), live start failed");
            // 如果surfaceView为null，拋出异常
            throw new MediaPlayerException("start() live start failed!", 1);
        }
        mPlayerView = surfaceView;

        try {
            startNetSDK();
        } catch (DNetSDKException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        } catch (PNetSDKException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        } catch (MediaPlayerException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        }

    }

    /**
     * Same sequence as start(SurfaceView), but the given uri is stored first, so startNetSDK asks
     * the engine to stream this uri.
     */
    @Override
    public void start(SurfaceView surfaceView, Uri uri) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        mUri = uri;

        if (!checkIsStopState()) {
            return;
        }

        mIsProcessStop = false;

        // 设置播放器状态为启动中
        setStartState();

        if (null == surfaceView) {
            // 设置播放器状态为停止
            setStopState();

            // 如果surfaceView为null，拋出异常
            throw new MediaPlayerException("start() live start failed!", 1);
        }
        mPlayerView = surfaceView;

        try {
            startNetSDK();
        } catch (DNetSDKException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        } catch (PNetSDKException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        } catch (MediaPlayerException e) {
            setStopState(); // 设置播放器状态为停止状态
            stopCheckThread();
            throw e;
        }
    }

    /**
     * Recreates the engine after a stop has released it, then starts live streaming for mUri; from
     * then on data arrives through onDataCallback.
     */
    protected void startNetSDK() throws DNetSDKException, PNetSDKException, MediaPlayerException {
        if (null == mNetSDKEngine) {
            createNetSDKEngine();
        }
        checkNetSDKHandle();
        mNetSDKEngine.liveStart(mUri);
    }

    /**
     * mIsProcessStop is set even when already stopped. Recording is stopped while the engine still
     * exists, because stopRecord needs it. The engine is stopped before the port is closed, so no
     * further packets reach a freed port.
     */
    @Override
    public synchronized void stop() {
        mIsProcessStop = true;

        if (checkIsStopState()) {
            return;
        }

        stopRecord();
        stopNetSDK();
        cleanStreamRate();
        closePlayer();

        mIsOnPlay = false;

        // 设置播放器状态为停止
        setStopState();
    }

    /**
     * Failures are only printed, so stop always continues. On success the engine reference is
     * dropped, and the next start builds a new one.
     */
    protected void stopNetSDK() {
        try {
            checkNetSDKHandle();
            mNetSDKEngine.liveStop();
            mNetSDKEngine = null;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() throws MediaPlayerException, DNetSDKException, PNetSDKException, PlayerException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    public void pause() throws MediaPlayerException, PlayerException, DNetSDKException, PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    /**
     * Needs an open port, so it throws code 4 before the first header has opened the player. It
     * clears the destroyed mark so packets are fed again, then binds the holder to window 0 and
     * its display region; a failed region setup throws with the player's last error.
     */
    @Override
    public void createViewSurface(SurfaceHolder holder) throws PlayerException, MediaPlayerException {
        mPlayerSurfaceDestroyMark = false;
        checkPlayerHandle();
        mPlayerHandle.setVideoWindow(mPlayerPort, 0, holder);

        int renderType = 1;
        if (!mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, holder, renderType)) {
            throw new PlayerException("player setDisplayRegion failed and ErrorCode: ", mPlayerHandle.getLastError(mPlayerPort));
        }
    }

    /**
     * Sets the destroyed mark first, so packets are dropped even if unbinding fails because no
     * port is open.
     */
    @Override
    public void destroyViewSurface() {
        mPlayerSurfaceDestroyMark = true;
        try {
            checkPlayerHandle();
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
            mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
        } catch (MediaPlayerException exception) {
            exception.printStackTrace();

        }
    }

    @Override
    public void fast() throws MediaPlayerException, DNetSDKException, PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    public void slow() throws MediaPlayerException, DNetSDKException, PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    public void setPlayPosition(float percent) throws MediaPlayerException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    protected float getPlayPosition() throws MediaPlayerException, DNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    /**
     * Needs a playing stream and an open port, and reads the timestamp of the currently shown
     * frame from the player.
     */
    @Override
    public Calendar getOSDTime() throws MediaPlayerException, PlayerException {
        checkIsOnPlay();
        checkPlayerHandle();
        Player.MPSystemTime sysTime = new Player.MPSystemTime();
        if (mPlayerHandle.getSystemTime(mPlayerPort, sysTime)) {
            Calendar newcal = Calendar.getInstance();
            newcal.set(Calendar.YEAR, sysTime.year);
            // The player reports months starting at 1, while Calendar counts from 0; for example,
            // month 3 becomes 2, which is Calendar.MARCH.
            newcal.set(Calendar.MONTH, sysTime.month - 1);
            newcal.set(Calendar.DAY_OF_MONTH, sysTime.day);
            newcal.set(Calendar.HOUR_OF_DAY, sysTime.hour);
            newcal.set(Calendar.MINUTE, sysTime.min);
            newcal.set(Calendar.SECOND, sysTime.sec);
            newcal.set(Calendar.MILLISECOND, sysTime.ms);

            return newcal;
        } else {
            throw new PlayerException("getSystemTime() failed!", mPlayerHandle.getLastError(mPlayerPort));
        }
    }

    /**
     * Only while playing. The flow is: snapshot to JPEG bytes (code 13 if empty), create the file
     * (code 9), then write it (code 10). On a write failure the file is removed so no partial
     * picture is left behind.
     */
    @Override
    public synchronized void capture(String dirPath, String fileName) throws PlayerException, MediaPlayerException {
        checkIsOnPlay();
        byte[] picBuffers = getPictureOnJPEG();
        if (null == picBuffers || picBuffers.length == 0) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }

        if (!createPictureFile(dirPath, fileName)) {
            throw new MediaPlayerException("MediaPlayer capture failed!", 9);
        }

        if (!writePictureToFile(picBuffers, picBuffers.length)) {
            removePictureFile();
            throw new MediaPlayerException("MediaPlayer capture failed!", 10);
        }
    }

    /**
     * Same flow as capture, but the JPEG is scaled to 88x72 before it is saved, and the created
     * File is returned to the caller. Error codes are 13, 11 and 12.
     */
    @Override
    public synchronized File captureThumbnailPicture(String dirPath, String fileName) throws PlayerException, MediaPlayerException {
        checkIsOnPlay();

        byte[] picBuffers = getPictureOnJPEG();
        if (picBuffers == null || picBuffers.length == 0) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }

        if (!createThumbnailFile(dirPath, fileName)) {
            throw new MediaPlayerException("MediaPlayer capture thumbail pic failed!", 11);
        }

        if (!writeThumbnailPictureToFile(picBuffers, picBuffers.length)) {
            removeThumbnailFile();
            throw new MediaPlayerException("MediaPlayer capture thumbail pic write failed!", 12);
        }
        return mPicThumbnailFile;
    }

    /**
     * Returns an empty array when the picture size is unknown, the buffer cannot be allocated or
     * the player reports no bytes; both capture methods turn an empty result into code 13. A
     * getJPEG failure throws instead.
     */
    private byte[] getPictureOnJPEG() throws PlayerException, MediaPlayerException {
        checkPlayerHandle();

        // The buffer is sized as an uncompressed RGB frame, which the code uses as the upper bound
        // for the JPEG; for example, a 704x576 frame gives 1216512 bytes.
        int picSize = getPictureSize();
        if (picSize <= 0) {
            return new byte[0];
        }

        byte[] picBytes = null;
        try {
            // An OutOfMemoryError for a large frame is caught and turned into an empty result
            // instead of ending the process.
            picBytes = new byte[picSize];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return new byte[0];
        }

        // getJPEG writes the real encoded length here, which is usually far below picSize.
        Player.MPInteger byteSize = new Player.MPInteger();
        if (!mPlayerHandle.getJPEG(mPlayerPort, picBytes, picSize, byteSize)) {
            throw new PlayerException("getPictureOnJPEG() Player getJPEG failed!",
                    mPlayerHandle.getLastError(mPlayerPort));
        }

        int picLen = byteSize.value;
        if (picLen <= 0) {
            return new byte[0];
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(picBytes, 0, picLen);
        if (byteBuffer == null) {
            return new byte[0];
        }

        // only the encoded JPEG bytes, not the whole buffer
        byte[] jpegBytes = new byte[picLen];
        byteBuffer.get(jpegBytes);
        return jpegBytes;
    }

    /**
     * Also stores the result in mPictureSize, which getThumbailBitmap relies on later in the same
     * thumbnail capture.
     */
    private int getPictureSize() throws PlayerException, MediaPlayerException {
        checkPlayerHandle();

        Player.MPInteger stWidth = new Player.MPInteger();
        Player.MPInteger stHeight = new Player.MPInteger();
        if (!mPlayerHandle.getPictureSize(mPlayerPort, stWidth, stHeight)) {
            throw new PlayerException("Player getPictureSize failed!", mPlayerHandle.getLastError(mPlayerPort));
        }

        // int multiplication; for example, 1920 * 1080 * 3 = 6220800.
        mPictureSize = stWidth.value * stHeight.value * 3;
        return mPictureSize;
    }

    /**
     * Returns the absolute path of dirPath, creating the missing directories. It returns "" for
     * null or empty input or on an exception, and callers treat "" as failure. The result of
     * mkdirs is not checked here.
     */
    private String createFileDir(String dirPath) {
        if (null == dirPath || dirPath.equals("")) {
            return "";
        }
        String fileDir = "";
        File file = null;
        try {
            file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        Log.e(TAG, "Picture path: " + dirPath);

        fileDir = file.getAbsolutePath();
        return fileDir;
    }

    @SuppressWarnings("unused")
    private String getFileName(String name) {
        Calendar cld = Calendar.getInstance();
        if (cld == null) {
            return "";
        }

        String timestamp = String.format("%04d%02d%02d%02d%02d%02d%03d",
                cld.get(Calendar.YEAR), cld.get(Calendar.MONTH) + 1, cld.get(Calendar.DAY_OF_MONTH),
                cld.get(Calendar.HOUR_OF_DAY), cld.get(Calendar.MINUTE), cld.get(Calendar.SECOND),
                cld.get(Calendar.MILLISECOND));

        return timestamp + "_" + name;
    }

    /**
     * Returns false for a missing directory or name. An existing file with the same name is
     * reused, and writePictureToFile then overwrites its contents, because FileOutputStream
     * truncates by default.
     */
    private boolean createPictureFile(String dir, String fileName) {
        if ((null == dir || dir.equals("")) || ((null == fileName || fileName.equals("")))) {
            return false;
        }

        String fileAbsoluteDir = createFileDir(dir);
        if (null == fileAbsoluteDir || fileAbsoluteDir.equals("")) {
            return false;
        }

        try {
            // Kept in a field because writePictureToFile and removePictureFile act on it rather
            // than taking the file as a parameter.
            mPictureFile = new File(fileAbsoluteDir + File.separator + fileName);
            if (null != mPictureFile && !mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mPictureFile = null;
            return false;
        }
    }

    /**
     * Also called by capture after a failed write; by then writePictureToFile has already deleted
     * and cleared the file, so this returns early.
     */
    private void removePictureFile() {
        try {
            if (null == mPictureFile) {
                return;
            }
            mPictureFile.delete();
            mPictureFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as createPictureFile, but it stores the target in mPicThumbnailFile, which
     * captureThumbnailPicture returns on success.
     */
    private boolean createThumbnailFile(String dir, String fileName) {
        if ((null == dir || dir.equals("")) || (null == fileName || fileName.equals(""))) {
            return false;
        }

        String fileAbsoluteDir = createFileDir(dir);
        if (null == fileAbsoluteDir || fileAbsoluteDir.equals("")) {
            return false;
        }

        try {
            File xmlDir = new File(fileAbsoluteDir);
            if (!xmlDir.exists()) {
                xmlDir.mkdirs();
            }

            mPicThumbnailFile = new File(xmlDir.getAbsolutePath() + File.separator + fileName);
            if (null != mPicThumbnailFile && !mPicThumbnailFile.exists()) {
                mPicThumbnailFile.createNewFile();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mPicThumbnailFile = null;
            return false;
        }
    }

    private void removeThumbnailFile() {
        try {
            if (null == mPicThumbnailFile) {
                return;
            }
            mPicThumbnailFile.delete();
            mPicThumbnailFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole JPEG in one call. On any exception it closes the stream, deletes the file
     * and clears mPictureFile, so a failed write leaves no file behind.
     */
    private boolean writePictureToFile(byte[] picData, int length) {
        if ((null == picData || length <= 0)) {
            return false;
        }

        if (null == mPictureFile) {
            return false;
        }

        FileOutputStream outTo = null;
        try {
            if (!mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
            Log.e(TAG, "mPicPath: " + mPictureFile.getAbsolutePath());
            // Opening the stream truncates a file that already exists.
            outTo = new FileOutputStream(mPictureFile);
            outTo.write(picData, 0, length);
            outTo.flush();
            outTo.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != outTo) {
                try {
                    outTo.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            mPictureFile.delete();
            mPictureFile = null;
            return false;
        }
    }

    /**
     * Returns false without deleting the file when decoding yields no bitmap;
     * captureThumbnailPicture then removes it. Write errors remove the file here.
     */
    private boolean writeThumbnailPictureToFile(byte[] picData, int length) {
        if ((picData == null || length <= 0)) {
            return false;
        }

        if (null == mPicThumbnailFile) {
            return false;
        }

        Bitmap bitmap = getThumbailBitmap(picData, length);
        if (null == bitmap) {
            return false;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mPicThumbnailFile);
            // Re-encodes the scaled bitmap as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != out) {
                try {
                    out.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            removeThumbnailFile();
            return false;
        }
    }

    /**
     * Decodes a downsampled bitmap, then scales it exactly to 88x72.
     */
    private Bitmap getThumbailBitmap(byte[] picData, int length) {
        if (null == picData || picData.length <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // mPictureSize / 19008 is integer division done before the square root. For a 704x576
        // frame: 1216512 / 19008 = 64, sqrt = 8, 8 - 0.5 = 7.5, and the cast gives 7. Small frames
        // give 0, which BitmapFactory treats as no subsampling.
        options.inSampleSize = (int) Math.abs(Math.sqrt(mPictureSize / 19008) - 0.5);
        Bitmap temp = BitmapFactory.decodeByteArray(picData, 0, length, options);
        // The final true requests filtering while scaling.
        Bitmap bitmap = Bitmap.createScaledBitmap(temp, THUMBNAIL_PICTURE_WIDTH, THUMBNAIL_PICTURE_HEIGHT, true);
        return null == bitmap ? null : bitmap;
    }


    /**
     * Only while playing and with a live engine; the engine does the recording from the raw
     * stream, and a false result throws code 8.
     */
    @Override
    public void startRecord(String fileSavePath, String fileName) throws MediaPlayerException {
        checkIsOnPlay();

        checkNetSDKHandle();

        if (!mNetSDKEngine.startRecord(fileSavePath, fileName)) {
            throw new MediaPlayerException("startRecord() NetSDKEngine start record failed!, ", 8);
        }
    }

    /**
     * All failures are swallowed, so stop can call this whether or not anything is playing or
     * recording.
     */
    @Override
    public void stopRecord() {
        try {
            checkIsOnPlay();
            checkNetSDKHandle();
            mNetSDKEngine.stopRecord();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts sound output for the current port; a player failure throws with its last error code.
     */
    @Override
    public void startAudio() throws PlayerException, MediaPlayerException {
        checkIsOnPlay();
        checkPlayerHandle();

        if (!mPlayerHandle.playSound(mPlayerPort)) {
            throw new PlayerException("startAudio(): Player playSound failed!", mPlayerHandle.getLastError(mPlayerPort));
        }

    }

    /**
     * Failures are only logged or printed, never thrown. stopSound takes no port argument.
     */
    @Override
    public void stopAudio() {
        try {
            checkIsOnPlay();
            checkPlayerHandle();

            if (!mPlayerHandle.stopSound()) {
                CLog.e(TAG, "stopAudio() Player stop Audio failed!");
            }
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cumulative byte count since the last stop, not bytes per second; callers must take
     * differences over time to get a rate.
     */
    @Override
    public long getStreamRate() {
        return mStreamDataBlock;
    }

    /**
     * Returns 1 only after the first frame has been displayed, and 0 while starting, waiting for a
     * header or stopped.
     */
    @Override
    public int getState() {
        return mIsOnPlay ? 1 : 0;
    }


    protected boolean checkIsStartState() {
        return mMediaPlayerState == MEDIAPLAYER_STATE_STATE;
    }

    protected void setStartState() {
        mMediaPlayerState = MEDIAPLAYER_STATE_STATE;
    }

    protected boolean checkIsStopState() {
        return mMediaPlayerState == MEDIAPLAYER_STOP_STATE;
    }

    protected void setStopState() {
        mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
    }

    /**
     * Throws code 19 until onDisplay has seen the first frame.
     */
    protected void checkIsOnPlay() throws MediaPlayerException {
        if (!mIsOnPlay) {
            throw new MediaPlayerException("MediaPlayer is not Open.", 19);
        }
    }

    protected boolean checkIsSurfaceDestroy() {
        return mPlayerSurfaceDestroyMark ? true : false;
    }

    /**
     * Code 3 for a missing Player and code 4 when no port is open; the second happens whenever no
     * header has been processed since the last close.
     */
    protected void checkPlayerHandle() throws MediaPlayerException {
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("Player Handle is null!", 3);
        }

        if (ERROR_HANDLE == mPlayerPort) {
            throw new MediaPlayerException("Player Port error!", 4);
        }

        return;
    }

    protected void checkNetSDKHandle() throws MediaPlayerException {
        if (null == mNetSDKEngine) {
            throw new MediaPlayerException("NetSDKEngine is null!", 5);
        }

        return;
    }

    /**
     * A null callback is accepted and only logged; every callback site checks for null before
     * calling.
     */
    @Override
    public void setMessageCallback(MediaPlayerMessageCallback messageCallback) throws MediaPlayerException {
        if (null == messageCallback) {
            CLog.e(TAG, "setMessageCallback() messageCallback is null!");
        }

        mMessageCallback = messageCallback;
    }

    /**
     * Entry point for engine stream data, registered in createNetSDKEngine.
     */
    @Override
    public void onDataCallback(int dataType, byte[] buffer, int bufferSize) {
        processData(dataType, buffer, bufferSize);
    }

    protected void processData(int datatype, byte[] buffer, int bufferSize) {
        // Counted before the type check, so header bytes and rejected packets are included in
        // getStreamRate.
        mStreamDataBlock += (long) bufferSize;

        // data type 1 is the stream header
        if (1 != datatype) {
            // Stream data packets are fed to the port opened by the last header.
            processStreamData(buffer, bufferSize);
        } else {
            // A header that fails to open the player is reported to the listener as message 2.
            if (!processStreamHeader(buffer, bufferSize)) {
                if (null != mMessageCallback) {
                    mMessageCallback.onMessageCallback(2, 0, 0);
                }
                CLog.e(TAG, "MediaPlayer Header failed!");
            } else {
                CLog.e(TAG, "MediaPlayer Header success!");
            }
        }

        return;
    }

    /**
     * Each header replaces any open port, so a stream that restarts with a new header gets a fresh
     * decoder. A successful open re-arms the first-frame notification.
     */
    protected boolean processStreamHeader(byte[] buffer, int bufferSize) {
        if (ERROR_HANDLE != mPlayerPort) {
            closePlayer();
        }

        boolean isSuccess = openPlayer(buffer, bufferSize, 0);
        if (!isSuccess) {
            return false;
        }
        mIsFirstFrameDraw = false;
        return isSuccess;
    }

    /**
     * Opens a player port for the stream: get a port, set the open mode, open it with the header
     * and a 5 MB buffer, register this object for display callbacks, then play onto mPlayerView.
     * Precondition: start must have set mPlayerView. Any failure returns false.
     */
    protected boolean openPlayer(byte[] header, int bufferSize, int streamMode) {
        if (null == header || 0 == bufferSize) {
            CLog.e(TAG, "openPlayer() Stream data error");
            return false;
        }

        if (null == mPlayerHandle) {
            CLog.e(TAG, "openPlayer(): Player handle is null!");
            return false;
        }

        mPlayerPort = mPlayerHandle.getPort();
        if (ERROR_HANDLE == mPlayerPort) {
            CLog.e(TAG, "openPlayer(): Player port error!");
            return false;
        }

        // Only this failure frees the port immediately. After later failures the port stays in
        // mPlayerPort, where the next header or stop releases it through closePlayer.
        if (!mPlayerHandle.setStreamOpenMode(mPlayerPort, streamMode)) {
            int errorCode = mPlayerHandle.getLastError(mPlayerPort);

            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = ERROR_HANDLE;
            CLog.e(TAG, "openPlayer(): Player setStreamOpenMode failed!" + errorCode);
            return false;
        }

        if (!mPlayerHandle.openStream(mPlayerPort, header, bufferSize, MEDIAPLAYER_BUFFER_CAPACITY)) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.openStream failed!" + "Port: " + mPlayerPort + "ErrorCode: "
                    + mPlayerHandle.getLastError(mPlayerPort));
            return false;
        }

        // Without this callback, onDisplay never runs, mIsOnPlay stays false, and capture, record
        // and audio keep failing.
        if (!mPlayerHandle.setDisplayCB(mPlayerPort, this)) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.setDisplayCB() failed!");
            return false;
        }

        SurfaceHolder mainSurface = mPlayerView.getHolder();
        if (null == mainSurface) {
            CLog.e(TAG, "openPlayer() mPlayer mainSurface is null!");
            return false;
        }

        if (!mPlayerHandle.play(mPlayerPort, mainSurface)) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.play failed!" + "Port: " + mPlayerPort + "PlayView Surface: "
                    + mainSurface);
            return false;
        }

        return true;
    }

    /**
     * Stops, closes and frees the port in that order, logging each step that fails without
     * aborting. It then marks the port as gone. When no port is open, checkPlayerHandle throws,
     * and the exception is only printed.
     */
    protected void closePlayer() {
        try {
            checkPlayerHandle();

            if (!mPlayerHandle.stop(mPlayerPort)) {
                CLog.e(TAG, "closePlayer(): Player stop  failed!");
            }
            if (!mPlayerHandle.closeStream(mPlayerPort)) {
                CLog.e(TAG, "closePlayer(): Player closeStream  failed!");
            }
            if (!mPlayerHandle.freePort(mPlayerPort)) {
                CLog.e(TAG, "closePlayer(): Player freePort  failed!");
            }
            mPlayerPort = ERROR_HANDLE;

            return;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty packets are discarded. Otherwise it blocks the calling thread while retrying,
     * and gives up early when stop is requested or the surface is gone.
     */
    protected void processStreamData(byte[] buffer, int bufferSize) {
        if (null == buffer || 0 == bufferSize) {
            CLog.e(TAG, "processStreamData() Stream data error");
            return;
        }

        while (!mIsProcessStop) {
            // No surface to render to, so the packet is dropped.
            if (checkIsSurfaceDestroy()) {
                return;
            }
            try {
                checkPlayerHandle();
            } catch (MediaPlayerException e) {
                e.printStackTrace();
                return;
            }

            boolean result = mPlayerHandle.inputData(mPlayerPort, buffer, bufferSize);

            // retry while the player buffer is full, up to INPUT_STREAM_TIME times
            if (!result) {
                // For example, with a budget of 15, fourteen failures sleep 10 ms each and retry.
                // The fifteenth failure brings the budget to 0 and falls through, so the packet is
                // dropped after about 150 ms of sleeping.
                mStreamInputTimes--;
                sleep(WAITTING_TIME);

                if (mStreamInputTimes > 0) {
                    continue;
                }
            }

            // Reached after success or an exhausted budget; the next packet starts with a full
            // budget.
            mStreamInputTimes = INPUT_STREAM_TIME;
            break;

        }
    }

    /**
     * Interruptions are printed and swallowed, so the retry loop continues after being
     * interrupted.
     */
    protected void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Engine messages are forwarded with only the message code; user and messageBuf are replaced
     * by zeros.
     */
    @Override
    public void onMessageCallback(int msg, int user, byte[] messageBuf) {
        if (null != mMessageCallback) {
            mMessageCallback.onMessageCallback(msg, 0, 0);
        }
        return;
    }

    private void cleanStreamRate() {
        mStreamDataBlock = 0;
    }

    /**
     * Called by the player for each displayed frame, but only the first frame after a header does
     * anything.
     */
    @Override
    public void onDisplay(int nPort, byte[] pData, int size, int nWidth, int nHeight, int nStamp, int nType, int nReserved) {
        // This first frame is what moves the player into the playing state seen by getState and
        // checkIsOnPlay.
        if (!mIsFirstFrameDraw) {
            mIsFirstFrameDraw = true;
            mIsOnPlay = true;

        } else {
            return;
        }

        // Message 1 tells the listener that video has appeared.
        if (mMessageCallback != null) {

            mMessageCallback.onMessageCallback(1, 0, 0);
        }
    }

    /**
     * Called on every failed start path after the state is reset; it has no body here.
     */
    public void stopCheckThread() {

    }
}
