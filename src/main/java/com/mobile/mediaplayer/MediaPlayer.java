package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.File;
import java.util.Calendar;

public abstract class MediaPlayer {
    public static final int START_PLAY_SUCCESS = 1;
    public static final int START_PLAY_FAILED = 2;
    public static final int FILE_PLAY_END = 100;
    public static final int VODPLAYER_PLAY_END = 101;

    /**
     * 开始预览或者回放
     * 
     * @param displaySv
     *            播放Player时需要显示的地方
     * @throws MediaPlayerException
     * @throws PNetSDKException
     * @throws DNetSDKException
     * @throws PlayerException
     */
    public abstract void start(SurfaceView displaySv) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException;
    
    /**
     * 开始播放本地文件
     * @param displaySv
     * @param uri
     * @throws MediaPlayerException
     * @throws PlayerException 
     * @throws PNetSDKException
     * @throws DNetSDKException
     */
    public abstract void start(SurfaceView displaySv, Uri uri)  throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException;
    
	/**
     * 停止直播、本地播放或回放
     */
    public abstract void stop();
    
    /**
     * 暂停直播、本地播放或回放
     * 
     * @throws DNetSDKException
     * @throws PNetSDKException
     * @throws MediaPlayerException
     * @throws PlayerException 
     */
    public abstract void pause() throws PlayerException,PNetSDKException, DNetSDKException, MediaPlayerException;

    /**
     * 恢复直播、本地播放或回放
     * 
     * @throws DNetSDKException
     * @throws PNetSDKException
     * @throws MediaPlayerException
     * @throws PlayerException 
     */
    public abstract void resume() throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException;

    /**
     * 快动作
     * 
     * @throws MediaPlayerException
     * @throws PlayerException 
     * @throws PNetSDKException
     * @throws DNetSDKException
     */
    public abstract void fast() throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException;

    /**
     * 慢动作
     * 
     * @throws MediaPlayerException
     * @throws PlayerException 
     * @throws PNetSDKException
     * @throws DNetSDKException
     */
    public abstract void slow() throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException;
    
    /**
	 * 打开声音,支持直播、本地播放或回放声音输出
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	public abstract void startAudio() throws PlayerException, MediaPlayerException;

	/**
	 * 关闭声音,支持直播、本地播放或回放声音输出
	 */
	public abstract void stopAudio();
	
	/**
	 * 设置Player消息回调函数
	 * @param callback
	 * @throws MediaPlayerException 
	 */
	public abstract void setMessageCallback(MediaPlayerMessageCallback callback) throws MediaPlayerException;
	
    /**
     * 返回播放状态，预览／本地播放／点播
     */
	public abstract int getState();
	
	
	/**
	 * 获取当前播放的帧头时间（为零时表示设备没有送帧头）
	 * @return
	 * @throws MediaPlayerException
	 * @throws PlayerException
	 */
	public Calendar getOSDTime() throws MediaPlayerException,
			PlayerException {
		return null;
	}
	
	/**
	 * 获取码流率，（流量/S,单位为bit/s，单位时间内1s）
	 * @return
	 */
	public abstract long getStreamRate();
	
	
	/**
	 * 获取当前播放拖动滚动条获取当前播放时间的所对应的时间
	 * @return
	 * @throws MediaPlayerException
	 * @throws PlayerException 
	 */
	public long getPlayedTime() throws MediaPlayerException, PlayerException{
		return 0;
	}
	
	/**
	 * 跳到指定时间开始播放
	 * @param time
	 * @throws MediaPlayerException
	 * @throws PlayerException
	 * @throws PNetSDKException
	 * @throws DNetSDKException
	 */
	public void setPlayedTime(long time) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException{}
	
	public void setPlayedTime(long time, Uri uri) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException{}
	
	/**
	 * 获取当前文件的总播放时长
	 * @return
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	public long getFileLengthOfTime() throws PlayerException, MediaPlayerException{
		return 0;
	}

	/**
	 * 获取当前播放拖动滚动条所对应的视频的播放位置（eg:共长20s的视频则为:0.0-1.0）
	 * @return
	 * @throws MediaPlayerException 
	 * @throws DNetSDKException 
	 * @throws PlayerException 
	 */
	protected float getPlayPosition() throws MediaPlayerException, DNetSDKException, PlayerException{
		return 0;
	}
	
	/**
	 * 设置当前拖动滚动条到某个位置的播放
	 * @param currentPlayPos
	 * @throws MediaPlayerException 
	 * @throws PlayerException 
	 */
	void setPlayPosition(float currentPlayPos) throws MediaPlayerException, PlayerException{
		
	}
	
	/**
	 * 开始采集json配置文件，翻译成TS流后，封装成MP4格式的文件
	 * @param dirPath
	 * @param fileName
	 * @throws MediaPlayerException
	 */
	public abstract void capture(String dirPath, String fileName) throws PlayerException, MediaPlayerException;
	
	/**
     * 创建ViewSurface
     * 
     * @param mSurfaceHolder
     * @throws MediaPlayerException 
     * @throws PlayerException 
     */
	public void createViewSurface(SurfaceHolder mSurfaceHolder) throws PlayerException, MediaPlayerException{}
	
	/**
     * 销毁ViewSurface
     */
	public void destroyViewSurface(){}
	
	/**
	 * 开始用系统多媒体API编码录像
	 * @param dirPath
	 * @param fileName
	 * @throws MediaPlayerException
	 */
	public void startRecord(String dirPath, String fileName) throws MediaPlayerException{
		
	}
    
    /**
	 * 停止用系统多媒体API编码录像
	 */
	public void stopRecord(){
		
	}
	
	/**
	 * 捕捉视频文件的缩略图
	 * @param dirPath
	 * @param fileName
	 * @return
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	public File captureThumbnailPicture(String dirPath, String fileName) throws PlayerException, MediaPlayerException{
		return null;
	}
}
