/*
 * Plays a local recorded video file through the native PlayM4 Player and exposes playback control,
 * snapshot and thumbnail capture through the MediaPlayer API. The Uri given at construction
 * supplies the path. start obtains the shared Player instance, and startPlayer takes a port,
 * registers this object for end-of-file notice, opens the file and plays it on the SurfaceView's
 * holder, releasing the port again if any step fails. Most later calls pass through
 * checkPlayerHandle and, for playback-only operations, checkIsOnPlay, so they need start to have
 * succeeded and the state to be playing. Native errors are read through getError before the port
 * is cleared and are wrapped in PlayerException; snapshots are fetched as JPEG bytes and written
 * to files, with thumbnails shrunk to 88x72, and stop releases the port and returns to the stopped
 * state.
 */
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 本地文件播放
 */
class FilePlayer extends MediaPlayer implements PlayerCallBack.PlayerPlayEndCB {
    /** TAG */
    private final String TAG                     = "FilePlayer";
    
    /** 缩略图文件夹 */
    private final String THUMBNAILDIR            = "thumbnails";
    
    /** 播放开始前播放端口值 */
    private final int ERROR_PLAYER_PORT          = -1;
    
    /** 错误返回值 */
    private final int ERROR_VALUE                = -1;
    
    /** 播放停止状态 */
    private final int STATUS_STOP                = 0;
    
    /** 播放中状态 */
    private final int STATUS_PLAYING             = 1;
    
    /** 播放暂停状态 */
    private final int STATUS_PAUSE               = 2;
    
    /** 缩略图宽度 */
    private final int THUMBNAIL_PICTURE_WIDTH    = 88;
    
    /** 缩略图高度 */
    private final int THUMBNAIL_PICTURE_HEIGHT   = 72;
    
    /** 播放文件结束 */
    private final int FILE_FINISHED              = 1;
        
    /** 图片大小 */
    private int mPictureSize                     = 0;
    
    /** 当前播放状态 */
    private int mCurrentPlaybackStatus           = STATUS_STOP;
    
    /** 播放端口 */
    private int mPlayerPort                      = ERROR_PLAYER_PORT;
    
    /** 录像文件路径 */
    private Uri mUri                             = null;
    
    /** Player句柄实例 */
    private Player mPlayerHandle                 = null;
    
    /** 显示Surface */
    private SurfaceView mSurfaceView             = null;
    
    /** 缩略图文件句柄 */
    private File mPicThumbnailFile               = null;
    
    /** SurfaceHolder */
    private SurfaceHolder mSurfaceHolder         = null;
    
    /** 图片文件句柄 */
    private File mPictureFile                    = null;
    
    /** 回调消息接口 */
    private MediaPlayerMessageCallback mMediaPlayerMessageCallback = null;
    
    /**
     * Construction only records the file Uri; nothing native is touched until start, so a
     * FilePlayer can exist without holding a Player port.
     */
    protected FilePlayer(Uri filePlayerUri) throws MediaPlayerException {
        initialize(filePlayerUri);
    }
    
    /**
     * Rejects a null Uri with code 6; a non-null Uri whose path is null or empty passes here and
     * is caught later by startPlayer, also with code 6.
     */
    private void initialize(Uri filePlayerUri) throws MediaPlayerException {
        if (null == filePlayerUri) {
            throw new MediaPlayerException("initialize() Uri is null!", 6);
        }
        
        mUri = filePlayerUri;
    }
    
    /**
     * Keeps the surface, obtains the Player singleton, then opens and plays mUri through
     * startPlayer. The status becomes STATUS_PLAYING only if startPlayer returns without throwing,
     * so a failed start leaves the previous status unchanged.
     */
    @Override
    public synchronized void start(SurfaceView displaySurface) throws MediaPlayerException, PlayerException {
        if (null == displaySurface) {
            throw new MediaPlayerException("start() fail, mSurfaceView is null ", 1);
        }
        
        mSurfaceView = displaySurface;
        
        mPlayerHandle = Player.getInstance();
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("initialize() Player handle is null!", 3);
        }
        
        startPlayer();
        
        mCurrentPlaybackStatus = STATUS_PLAYING;
    }
    
    /**
     * Takes the same steps as the one-argument start; the file played is the one given to the
     * constructor, read from mUri.
     */
    @Override
    public void start(SurfaceView displaySurface, Uri uri) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        if (null == displaySurface) {
            throw new MediaPlayerException("start() fail, mSurfaceView is null ", 1);
        }
        
        mSurfaceView = displaySurface;
        
        mPlayerHandle = Player.getInstance();
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("initialize() Player handle is null!", 3);
        }
        
        startPlayer();
        
        mCurrentPlaybackStatus = STATUS_PLAYING;
    }
        
    /**
     * Acquires native resources in a fixed order: port, end-of-file callback, open file, surface
     * holder, play. Each failure releases what was acquired so far. After a callback or open
     * failure only the port is freed; after a play failure the file is closed and then the port
     * freed. In those cases mPlayerPort returns to -1, so checkPlayerHandle rejects later calls.
     */
    private void startPlayer() throws MediaPlayerException, PlayerException {
        int error;
        String path = getPath();
        
        if ((null == path) || ("".equals(path))) {
            throw new MediaPlayerException("initialize() Uri is null!", 6);
        }
        
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("startPlayer(): Player handle is null!", 3);
        }
        
        // A port value of -1 means the Player could not hand one out; the handle is dropped so
        // later calls report code 3.
        mPlayerPort = mPlayerHandle.getPort();
        if (ERROR_PLAYER_PORT == mPlayerPort) {
            mPlayerHandle = null;
            throw new MediaPlayerException("startPlayer(): Player port error!", 4);
        }
        
        if (!mPlayerHandle.setFileEndCB(mPlayerPort, this)) {
            // getError reads mPlayerPort, so the error code must be taken before the port is freed
            // and reset; otherwise getError would return -1 instead of the native code.
            error = getError();
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = ERROR_PLAYER_PORT;
            throw new PlayerException("StartPlayer() fail, mPlayerHandle.setFileEndCB() return false", error);
        }
        
        if (!mPlayerHandle.openFile(mPlayerPort, path)) {
            error = getError();
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = ERROR_PLAYER_PORT;
            throw new PlayerException("startPlayer() fail, mPlayerHandle.openFile() return false", error);
        }
        
        mSurfaceHolder = getSurfaceHolder();
        if (null == mSurfaceHolder) {
            mPlayerHandle = null;
            throw new MediaPlayerException("startPlayer() fail, mSurface is null !", 15);
        }
        
        // Success returns early with the port and open file still held; they stay owned by this
        // object until stop releases them.
        if (mPlayerHandle.play(mPlayerPort, mSurfaceHolder)) {
            return;
        }
        
        // 获取错误码
        error = getError();
        mPlayerHandle.closeFile(mPlayerPort);
        mPlayerHandle.freePort(mPlayerPort);
        mPlayerPort = ERROR_PLAYER_PORT;
        mPlayerHandle = null;
        
        throw new PlayerException("startPlayer() fail, mPlayerHandle.play() failed!", error);
    }
    
    /**
     * Returns the holder of the surface passed to start, or null with an error log when the view
     * or its holder is missing; startPlayer turns a null result into code 15.
     */
    private SurfaceHolder getSurfaceHolder() {
        if (null == mSurfaceView) {
            CLog.e(TAG, "getSurface() surfaceView is null!");
            return null;
        }
        
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (null == surfaceHolder) {
            CLog.e(TAG, "getSurface() surfaceHolder is null!");
            return null;
        }

        return surfaceHolder;
    }
    
    private byte[] getPathBuffer() {
        if (null == mUri) {
            return new byte[0];
        }
        
        byte[] bytePath = mUri.getPath().getBytes();
        int length = bytePath.length;
        
        byte[] pathBuffer = new byte[length + 1];
        System.arraycopy(bytePath, 0, pathBuffer, 0, length);
        
        pathBuffer[length] = '\0';
        
        return pathBuffer;
        
    }
    
    /**
     * Returns the Uri's path, or "" when there is no Uri or the Uri has no path. It never returns
     * null, so startPlayer's empty check covers both cases.
     */
    private String getPath() {
        if (null == mUri) {
            return "";
        }
        
        String uriPath = mUri.getPath();
        if (null == uriPath) {
            uriPath = "";
        }
        
        return uriPath;
    }
    
    /**
     * Undoes startPlayer in reverse: stop playback, close the file, free the port, then clear the
     * handle and port and mark the player stopped. When no handle or port is held,
     * checkPlayerHandle throws and the exception is only printed, so stopping an idle player
     * changes nothing and does not throw.
     */
    @Override
    public synchronized void stop() {
        // 检测播放句柄是否为空或端口是否有错误
        try {
            checkPlayerHandle();
            
            mPlayerHandle.stop(mPlayerPort);
            mPlayerHandle.closeFile(mPlayerPort);
                 
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerHandle = null;
            mPlayerPort = ERROR_PLAYER_PORT;
            mCurrentPlaybackStatus = STATUS_STOP;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Calls the Player's pause with 1 and needs the state to be STATUS_PLAYING, so pausing twice
     * fails with code 14. If the native call fails, the state stays playing.
     */
    @Override
    public synchronized void pause() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        // 判断当前是否处于播放状态
        checkIsOnPlay();
        
        int error;
        CLog.d(TAG, "pause(), mPlayerPort:" + mPlayerPort);
        if (!mPlayerHandle.pause(mPlayerPort, 1)) {
            // 获取错误码并抛出异常
            error = getError();
            throw new PlayerException("pause() fail, mPlayerHandle.setVideoWindow() return false ! ", error);
        }
        
        // 播放状态为暂停
        mCurrentPlaybackStatus = STATUS_PAUSE;
    }
    
    /**
     * Calls pause with 0 to continue playback. Unlike pause it does not call checkIsOnPlay, so it
     * works from STATUS_PAUSE and also when already playing, and it sets the state to playing
     * after success.
     */
    @Override
    public synchronized void resume() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        int error;
        if (!mPlayerHandle.pause(mPlayerPort, 0)) {
            // 获取错误码并抛出异常
            error = getError();
            throw new PlayerException("resume() Player resume failed!", error);
        }
        // 播放状态为播放
        mCurrentPlaybackStatus = STATUS_PLAYING;
    }
    
    /**
     * Attaches a new surface to the open port: the video window is set first, then the display
     * region. Only the display-region result is checked, and its failure is reported with the
     * native code.
     */
    @Override
    public void createViewSurface(SurfaceHolder surfaceHolder) throws PlayerException, MediaPlayerException {
        //　检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        mPlayerHandle.setVideoWindow(mPlayerPort, 0, surfaceHolder);
        
        if (!mPlayerHandle.setDisplayRegion(mPlayerPort, 0 , null, surfaceHolder, 1)) {
            int error = getError();
            throw new PlayerException("resume() player setVideoWindow failed, port:" 
                            + mPlayerPort + " and ErrorCode: ", error);
        }
    }
    
    /**
     * Detaches the surface from the port by passing null for the window and the region. Without a
     * held port it only prints the exception, so it can also be called after stop.
     */
    @Override
    public void destroyViewSurface() {
        // 检测播放句柄是否为空或端口是否有错误
        try {
            checkPlayerHandle();
            
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
            mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            return;
        }
    }
    
    /**
     * Needs an active port and STATUS_PLAYING; a false result from playSound becomes a
     * PlayerException carrying the native error.
     */
    @Override
    public void startAudio() throws PlayerException, MediaPlayerException {
        checkPlayerHandle();        
        checkIsOnPlay();
        
        if (!mPlayerHandle.playSound(mPlayerPort)) {
            int error = getError();
            throw new PlayerException("startAudio() fail, mPlayerHandle.playSound return false !", error);
        }
    }
    
    /**
     * Uses the same checks as startAudio but catches every exception, including its own
     * PlayerException, and only prints it, so callers never see a failure here.
     */
    @Override
    public void stopAudio() {
        try {
            checkPlayerHandle();
            checkIsOnPlay();
            
            if (!mPlayerHandle.stopSound()) {
                int error = getError();
                throw new PlayerException("stopAudio() fail, mPlayerHandle.playSound return false !", error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Grabs the current frame as JPEG, creates dir/fileName and writes the bytes. Empty data gives
     * code 13, a file-creation failure gives code 9, and a write failure deletes the file and
     * gives code 10. It works only while playing, because checkIsOnPlay throws code 14 otherwise.
     */
    @Override
    public void capture(String dir, String fileName) throws PlayerException, MediaPlayerException {
        // 判断当前是否处于播放状态
        checkIsOnPlay();
        
        // 获取图片数据
        byte[] picBytes = getPictureOnJPEG();
        
        // 判断图片数据是否合法
        if ((null == picBytes) || (0 == picBytes.length)) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }
        
        // 创建图片文件
        if (!createPictureFile(dir, fileName)) {
            throw new MediaPlayerException("MediaPlayer capture failed!", 9);
        }
        
        // 写图片数据至图片文件中
        if (!writePictureToFile(picBytes, picBytes.length)) {
            removePictureFile();
            throw new MediaPlayerException("MediaPlayer capture failed!", 10);
        }
    }
    
    /**
     * Follows the same path as capture, but the file goes into a thumbnails subfolder of dir and
     * the bytes are decoded and shrunk to 88x72 before saving. Codes 11 and 12 mark creation and
     * write failures, and the returned File is the one held in mPicThumbnailFile.
     */
    @Override
    public synchronized File captureThumbnailPicture(String dir,String fileName) throws PlayerException, MediaPlayerException {
        // 判断当前是否处于播放状态
        checkIsOnPlay();
        
        // 获取图片数据
        byte[] picBytes = getPictureOnJPEG();
        
        // 判断图片数据是否合法
        if ((null == picBytes) || (0 == picBytes.length)) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }

        // 创建缩略图文件
        if (!createThumbnailFile(dir, fileName)) {
            throw new MediaPlayerException("MediaPlayer capture thumbail pic failed!", 11);
        }
        
        // 写图片数据至缩略图文件中
        if(!writeThumbnailPictureToFile(picBytes, picBytes.length)) {
            removeThumbnailFile();
            throw new MediaPlayerException("MediaPlayer capture thumbail pic write failed!", 12);
        }
        
        return mPicThumbnailFile;
    }
    
    /**
     * Asks getPictureSize for an upper bound, allocates that many bytes, lets getJPEG fill them
     * and report the real length in esize, then copies only the first esize.value bytes. Example:
     * a 1,216,512-byte buffer with esize 80,000 yields an 80,000-byte array. A non-positive bound
     * or length yields an empty array, which the capture methods turn into code 13.
     */
    private byte[] getPictureOnJPEG() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        // 获取图片大小
        int size = getPictureSize();
        if (size <= 0) {
            return new byte[0];
        }
        
        byte[] byte2 = new byte[size];
        Player.MPInteger esize = new Player.MPInteger();
        
        // 获取JPG图片
        if (!mPlayerHandle.getJPEG(mPlayerPort, byte2, size, esize)) {
            int error = getError();
            throw new PlayerException("getPictureOnJPEG() Player getJPEG failed!", error);
        }
        
        // 数据无效
        if (esize.value <= 0) {
            return new byte[0];
        }
        
        ByteBuffer byteBuf = ByteBuffer.wrap(byte2, 0, esize.value);
        // ByteBuffer wrap失败
        if (null == byteBuf) {
            return new byte[0];
        }
        
        byte[] jpegBytes = new byte[esize.value];
        byteBuf.get(jpegBytes);
        return jpegBytes;
    }
    
    /**
     * The size is the product of the two values reported by getPictureSize times 3; for example,
     * 704 and 576 give 704*576*3 = 1,216,512. It is also stored in mPictureSize, which
     * getThumbailBitmap later reads to choose its sample size, so getPictureOnJPEG must run before
     * a thumbnail is decoded.
     */
    private int getPictureSize() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        Player.MPInteger psize = new Player.MPInteger();
        Player.MPInteger size2 = new Player.MPInteger();
        
        if (!mPlayerHandle.getPictureSize(mPlayerPort, psize, size2)) {
            int error = getError();
            throw new PlayerException("Player getPictureSize failed!", error);
        }
        
        // 获取到大小
        mPictureSize = psize.value * size2.value * 3;
        
        return mPictureSize;
    }
    
    /**
     * Returns the absolute path of the directory, creating it with mkdir when it does not exist.
     * mkdir creates only the last path level, so parent folders must already exist. Null or empty
     * input, or any exception, returns "".
     */
    private String createFileDir(String directory) {
        if (null == directory || ("".equals(directory))) {
            return "";
        }
        
        File dir = null;
        try {
            dir = new File(directory);
            
            if (!dir.exists()) {
                dir.mkdir();
                dir.createNewFile();
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
        
        return dir.getAbsolutePath();
    }
    
    /**
     * Checks both names, makes sure the directory exists, then points mPictureFile at
     * directory/fileName and creates the file if it is absent. An existing file is kept and later
     * overwritten. Any exception clears mPictureFile and returns false.
     */
    private boolean createPictureFile(String dir, String fileName) {
        if ((null == dir) || (null == fileName) 
                || ("".equals(dir)) || ("".equals(fileName))) {
            return false;
        }
        
        String directory = createFileDir(dir);
        if ((null == directory) || ("".equals(directory))) {
            return false;
        }
        
        try {
            mPictureFile = new File(directory + File.separator + fileName);
            if ((null != mPictureFile) && !mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPictureFile = null;
            return false;
        }
        
        return true;
    }
    
    /**
     * Deletes the file capture was writing and forgets it; capture calls this when writing fails,
     * so no partial snapshot is left behind.
     */
    private void removePictureFile() {
        try {
            if(null == mPictureFile) {
                return;
            }

            mPictureFile.delete();
            mPictureFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works like createPictureFile, except the file lives in a thumbnails folder under the
     * directory, created with mkdir when missing, and the result is held in mPicThumbnailFile.
     */
    private boolean createThumbnailFile(String dir, String fileName) {
        if ((null == dir) || (null == fileName) 
                || ("".equals(dir)) || ("".equals(fileName))) {
            return false;
        }
        
        String directory = createFileDir(dir);
        if ((null == directory) || ("".equals(directory))) {
            return false;
        }
        
        try {
            File thumbnailPicDir = new File(directory + File.separator
                    + THUMBNAILDIR); 
            
            if (!thumbnailPicDir.exists()) {
                thumbnailPicDir.mkdir();
                thumbnailPicDir.createNewFile();
            }
            
            mPicThumbnailFile = new File(thumbnailPicDir.getAbsolutePath()
                    + File.separator + fileName);
            
            if ((null != mPicThumbnailFile)
                    && !mPicThumbnailFile.exists()) {
                mPicThumbnailFile.createNewFile();
            }
        } catch(Exception e) {
            e.printStackTrace();
            mPicThumbnailFile = null;
            return false;
        }
        
        return true;
    }
    
    private void removeThumbnailFile(){
        try {
            if(null == mPicThumbnailFile) {
                return;
            }
    
            mPicThumbnailFile.delete();
            mPicThumbnailFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opening a FileOutputStream without append truncates any old content, so the file ends up
     * holding exactly the len bytes written. On an exception the stream is closed, the file
     * deleted and mPictureFile cleared. closeStream in the finally block may then close the stream
     * a second time, which FileOutputStream tolerates.
     */
    private boolean writePictureToFile(byte[] picBytes, int len) {
        if ((null == picBytes) || (len <= 0)) {
            return false;
        }
        
        if (null == mPictureFile) {
            return false;
        }
        
        FileOutputStream dataOutputStream = null;
        try {
            if (!mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
            
            dataOutputStream = new FileOutputStream(mPictureFile);
            dataOutputStream.write(picBytes, 0, len);
            
            dataOutputStream.flush();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(dataOutputStream);
            mPictureFile.delete();
            mPictureFile = null;
            return false;
        } finally {
            closeStream(dataOutputStream);
        }
        
        return true;
    }
    
    /**
     * Writes a re-encoded thumbnail rather than the raw bytes: getThumbailBitmap decodes and
     * scales the image, then the bitmap is compressed as JPEG at quality 100. A write failure
     * removes the thumbnail file through removeThumbnailFile.
     */
    private boolean writeThumbnailPictureToFile(byte[] picBytes, int len){
        if ((null == picBytes) || (len <= 0)) {
            return false;
        }
        
        if(null == mPicThumbnailFile) {
            return false;
        }
        
        Bitmap bitmap = getThumbailBitmap(picBytes, len);
        if (null == bitmap) {
            return false;
        }
        FileOutputStream out = null;
        
        try {           
            out = new FileOutputStream(mPicThumbnailFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(out);
            removeThumbnailFile();
            return false;
        } finally {
            closeStream(out);
        }
        
        return true;
    }
    
    /**
     * Decodes the JPEG with a sample size derived from mPictureSize, then scales the result to
     * exactly 88x72 with filtering.
     */
    private Bitmap getThumbailBitmap(byte[] picBytes, int len){
        if ((null == picBytes) || (picBytes.length <= 0)) {
            return null;
        }
        
        // The sample size is int(|sqrt(mPictureSize / 19008) - 0.5|), where 19008 = 88*72*3 and
        // the division is integer division. Example: an mPictureSize of 1,216,512 gives 64, whose
        // square root is 8; subtracting 0.5 gives 7.5, so the sample size is 7. A size below 19008
        // divides to 0, and |0 - 0.5| = 0.5 truncates to 0.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        
        // 宽 88，高 72，每像素 3 字节
        opt.inSampleSize = (int) Math.abs(Math.sqrt(mPictureSize / (THUMBNAIL_PICTURE_WIDTH * THUMBNAIL_PICTURE_HEIGHT * 3)) - 0.5);
        Bitmap bitmap = BitmapFactory.decodeByteArray(picBytes, 0, len, opt);
        
        Bitmap sampleBitmap = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_PICTURE_WIDTH, THUMBNAIL_PICTURE_HEIGHT, true);
        if (null == sampleBitmap) {
            return null;
        }
        
        return sampleBitmap;
    }
    
    /**
     * Steps playback speed up one level through the Player; needs STATUS_PLAYING and a held port.
     */
    @Override
    public void fast() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        if (!mPlayerHandle.fast(mPlayerPort)) {
            int error = getError();
            throw new PlayerException("Player fast failed!", error);
        }
    }
    
    /**
     * Counterpart of fast that steps playback speed down one level, with the same state and port
     * checks.
     */
    @Override
    public void slow() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        if (!mPlayerHandle.slow(mPlayerPort)) {
            int error = getError();
            throw new PlayerException("Player fast failed!", error);
        }
    }
    
    /**
     * Returns 0, 1 or 2 for stopped, playing or paused. It is changed only by start, stop, pause
     * and resume, so it does not change when the file ends on its own.
     */
    @Override
    public int getState() {
        return mCurrentPlaybackStatus;
    }
    
    /**
     * A return of -1 from getFileTime is treated as failure and replaced by an exception with the
     * native error; other values pass through unchanged.
     */
    @Override
    public long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        long length = mPlayerHandle.getFileTime(mPlayerPort);
        if (ERROR_VALUE == length) {
            int error = getError();
            throw new PlayerException("getFileLengthOfTime() Player getFileTime failed!", error);
        }

        return length;
    }

    /**
     * The int from getPlayedTime is widened to long; -1 signals failure, as in
     * getFileLengthOfTime.
     */
    @Override
    public long getPlayedTime() throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        int num = mPlayerHandle.getPlayedTime(mPlayerPort);
        if (ERROR_VALUE == num) {
            int error = getError();
            throw new PlayerException("getFileLengthOfTime() Player getPlayedTime failed!", error);
        }

        return num;
    }
    
    /**
     * The long is narrowed to int before setPlayedTimeEx, so values beyond the int range keep only
     * their low 32 bits.
     */
    @Override
    public void setPlayedTime(long playedTime) throws MediaPlayerException, PlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        if(!mPlayerHandle.setPlayedTimeEx(mPlayerPort, (int)playedTime)) {
            int error = getError();
            throw new PlayerException("setPlayedTime() fail, Player setPlayedTimeEx failed!", error);
        }
    }
    
    /**
     * Negative positions are rejected with code 1 before reaching the Player. No upper bound is
     * checked here, so out-of-range values are left for setPlayPos to refuse.
     */
    @Override
    protected void setPlayPosition(float position) 
                            throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        checkIsOnPlay();
        
        if (position < 0) {
            throw new MediaPlayerException("setPlayPosition() param position: " 
                            + position + "is error!", 1);
        }
        
        if (!mPlayerHandle.setPlayPos(mPlayerPort, position)) {
            int error = getError();
            throw new PlayerException("setPlayPosition() Player setPlayPos failed!", error);
        }
    }
    
    /**
     * Needs only a held port, not STATUS_PLAYING, so it also works while paused; a return of -1
     * from getPlayPos is treated as failure.
     */
    @Override
    protected float getPlayPosition() 
                            throws PlayerException, MediaPlayerException {
        // 检测播放句柄是否为空或端口是否有错误
        checkPlayerHandle();
        
        float leftPosition = mPlayerHandle.getPlayPos(mPlayerPort);
        if (-1 == leftPosition) {
            int error = getError();
            throw new PlayerException("getPlayPosition() Player getPlayPos failed!", error);
        }
        
        return leftPosition;
    }
    
    /**
     * File playback reports no stream rate, so this always returns 0.
     */
    @Override
    public long getStreamRate() {
        return 0;
    }
            
    /**
     * Stores the listener that onPlayEnd notifies. null is rejected with code 16, so once a
     * listener is set it can be replaced but not cleared.
     */
    @Override
    public void setMessageCallback(MediaPlayerMessageCallback messageCallback) throws MediaPlayerException {
        if (null == messageCallback) {
            throw new MediaPlayerException("setMessageCallback() messageCallback is null!", 16);
        }
        
        mMediaPlayerMessageCallback = messageCallback;
    }
    
    /**
     * Shared precondition for native calls: code 3 when no Player is held, code 4 when the port is
     * -1. stop clears both, and startPlayer clears one or both when it fails.
     */
    private void checkPlayerHandle() throws MediaPlayerException {
        if (null == mPlayerHandle) {
            throw new MediaPlayerException("Player Handle is null!", 3);
        }
        
        if (ERROR_PLAYER_PORT == mPlayerPort) {
            throw new MediaPlayerException("Player Port error!", 4);
        }
    }

    /**
     * Called by the Player for the port registered in startPlayer. It forwards FILE_FINISHED (1)
     * with two zero arguments to the listener, or only logs when no listener is set; the nPort
     * argument is not checked.
     */
    @Override
    public void onPlayEnd(int nPort) {
        if (null == mMediaPlayerMessageCallback) {
            CLog.e(TAG, "mMediaPlayerMessageCallback is null !");
            return;
        }
        
        // 通知播放结束
        mMediaPlayerMessageCallback.onMessageCallback(FILE_FINISHED, 0, 0);
    }

    /**
     * Only STATUS_PLAYING passes; both stopped and paused throw code 14.
     */
    protected void checkIsOnPlay() throws MediaPlayerException {
        if (STATUS_PLAYING != mCurrentPlaybackStatus) {
            throw new MediaPlayerException("MediaPlayer is not on Play.", 14);
        }
    }
    
    /**
     * Returns the Player's last error for the current port, or -1 when no handle or port is held,
     * which is why callers read it before releasing the port.
     */
    public int getError() {
        try {
            checkPlayerHandle();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            return -1;
        }

        return mPlayerHandle.getLastError(mPlayerPort);
    }

    /**
     * Closes the stream quietly, ignoring null and only printing any exception, so it can run in
     * both the catch and finally blocks.
     */
    private void closeStream(FileOutputStream stream) {
        if (null == stream) {
            return;
        }

        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
