/*
 * Runs one live or playback session on a device through HCNetSDK, taking the session parameters
 * from a Uri, and can record the received stream to a file. liveStart and playbackStart fetch the
 * SDK and StreamConvert singletons and parse the Uri keys into fields. They then open a session
 * with this object as the SDK data callback. Each data block goes to the registered
 * DataAndMessageCallback and then to the recorder, which keeps the latest stream header.
 * startRecord needs that header and a started session, and writes either straight to a file or,
 * when the header marks RTP, through StreamConvert.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.hik.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.mobile.exception.DNetSDKException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Package-private, and built only through the package-private constructor, so callers see it as
 * NetSDKEngine.
 */
final class DNetSDKEngine implements NetSDKEngine,RealPlayCallBack,PlaybackCallBack {

	final private String				TAG								= this.getClass().getSimpleName();

	// =========================Url参数定义============================
	final private String				USERID							= "userid";
	/**
	 * Keys are lowercase because getValue lowercases the whole URL before matching; USERID above
	 * is matched the same way.
	 */
	final private String				CHANNELNO						= "channelno";
	final private String				STREAMTYPE						= "streamtype";
	final private String				STARTTIME						= "starttime";
	final private String				ENDTIME							= "endtime";


	/**
	 * Only the exact value -1 counts as "no handle" in checkPlayIdForLive and checkPlayBackHandle;
	 * other negative values pass those checks.
	 */
	final private int					ERROR_HANDLE					= -1;
	final private int					ERROR_ID						= -1;

	/**
	 * Values for mNetSDKState; startRecord and playbackLocate test only for the two START values.
	 */
	final private int					NETSDK_LIVE_START_STATE			= 1;
	final private int					NETSDK_LIVE_STOP_STATE			= 2;
	final private int					NETSDK_PLAYBACK_START_STATE		= 3;
	final private int					NETSDK_PLAYBACK_STOP_STATE		= 4;
	/**
	 * Compared with byte 8 of the stream header in isRtpPacket to choose between the StreamConvert
	 * path and the direct-file path.
	 */
	final private int					NETSDK_RTP_STREAM_MARK			= 4;

	/**
	 * Only bit 0 of the stream type survives a shift by 31 in an int, so streamtype 1 gives
	 * lLinkMode 0x80000000 and streamtype 0 gives 0.
	 */
	final private int					NETSDK_STREAM_TYPE_DISPLACEMENT	= 31;

	/**
	 * Parsed from the Uri; a missing key leaves 0.
	 */
	private int							mUserId							= 0;	// 用户句柄Handler
	private int							mChannelNo						= 0;	// 通道Channel
	private int							mStreamType						= 0;	// 码流主子码流类型标志
	// --------------------------参数定义--------------------------
	private int							mPlayId							= -1;	// 播放句柄Id
	/**
	 * Epoch milliseconds from the starttime/endtime keys; playbackLocate adds its offset to
	 * mStartTime.
	 */
	private long						mStartTime						= 0;	// 回放开始时间
	private long						mEndTime						= 0;	// 回放结束时间
	/**
	 * Set by startRecord only after the header is written; the data callbacks write stream data
	 * only while it is true.
	 */
	private boolean						mRecordMark						= false;// 视频录像标记
	private int							mPlayBackHandler				= -1;	// 回放句柄
	/**
	 * Starts at 4, the value of NETSDK_PLAYBACK_STOP_STATE, so no session counts as started before
	 * one opens.
	 */
	private int							mNetSDKState					= 4;	// NetSDK操作状态：回放或直播
	private HCNetSDK					mHcNetSDK						= null;	// 海康NetSDK操作类句柄
	private StreamConvert				mStreamConvert					= null;	// 海康码流格式转换类句柄
	/**
	 * -1 when no converter exists; writeStreamHead sets it and stopWriteStreamData resets it.
	 */
	private int							mStreamConvertIndex				= -1;	// 码流转化类的索引值
	/**
	 * Decided from the header at startRecord; selects the converter or direct-file path in
	 * writeStreamData and stopWriteStreamData.
	 */
	private boolean						mIsRtpStream					= false;// 标记是否为Rtp码流

	// -------------------------录像操作-----------------------------------
	private File						mRecordFile						= null;
	private FileOutputStream			mRecordFileOutputStream			= null;
	/**
	 * Latest header block from processRecordData; each header callback replaces it, and it is
	 * cleared when writing it fails.
	 */
	private ByteBuffer					mStreamHeadDataBuffer			= null;
	private DataAndMessageCallback		mDataAndMessageListener			= null;

	DNetSDKEngine() {
	}

	@Override
	public void setDataAndMessageListener(DataAndMessageCallback callback) {
		// A null callback is logged and ignored, so any listener already set is kept.
		if (null == callback) {
			CLog.e(TAG, "setDataAndMessageListener() failed: DataAndMessageCallback is null!");
			return;
		}

		this.mDataAndMessageListener = callback;
	}





	// ================================== NetSDK 引擎控制操作：直播、回放操作 ================================================
	// **********直播操作******************************************
	@Override
	public void liveStart(Uri netSDKUrl) throws DNetSDKException {
		if (null == netSDKUrl) {
			throw new DNetSDKException("DNetSDKEngine start failed!", 1001);
		}

		// The singletons are fetched before parsing, so a parse failure still leaves them set.
		initialize();
		if (!this.parseLiveUrl(netSDKUrl.toString())) {
			throw new DNetSDKException("initialize(url) parse failed!", 1002);
		}
		this.startNetSDKForLive();
	}
	private void initialize() throws DNetSDKException {
		this.mHcNetSDK = HCNetSDK.getInstance();
		if (null == this.mHcNetSDK) {
			throw new DNetSDKException("initialize() get HcNetSDK instance failed!", 1000);
		}
		this.mHcNetSDK.NET_DVR_SetLogToFile(3, null, true);

		this.mStreamConvert = StreamConvert.getInstance();
		if (null == this.mStreamConvert) {
			throw new DNetSDKException("initialize() get StreamConvert instance failed!");
		}
	}
	private void startNetSDKForLive() throws DNetSDKException {
		if (null == this.mHcNetSDK) {
			throw new DNetSDKException("HcNetSDK handle failed!", 1000);
		}

		NET_DVR_CLIENTINFO netClientInfo = new NET_DVR_CLIENTINFO();
		netClientInfo.lChannel = this.mChannelNo;
		// Stream type goes into the high bit of the link mode; see
		// NETSDK_STREAM_TYPE_DISPLACEMENT.
		netClientInfo.lLinkMode = this.mStreamType << this.NETSDK_STREAM_TYPE_DISPLACEMENT;
		netClientInfo.sMultiCastIP = null;
		// Passing this routes the session's data to fRealDataCallBack; a negative id is reported
		// with the SDK's last error code.
		this.mPlayId = this.mHcNetSDK.NET_DVR_RealPlay_V30(this.mUserId, netClientInfo, this, true);
		if (this.mPlayId < 0) {
			throw new DNetSDKException("mHcNetSDK Net_DVR_RealPlay failed!", mHcNetSDK.NET_DVR_GetLastError());
		}

		// The state changes only after a successful start, so a failed start keeps the previous
		// state.
		this.mNetSDKState = this.NETSDK_LIVE_START_STATE;
	}
	private boolean parseLiveUrl(String url) {
		// Spaces are removed here; getValue also strips other whitespace and lowercases the text.
		url = url.replaceAll(" ", "");

		try {
			// 解析出URL参数
			String userId = this.getValue(url, USERID);
			if (userId.equals("")) {
				this.mUserId = 0;
			} else {
				// Integer.valueOf throws on non-numeric text, and the catch below then returns
				// false; fields set before the failure keep their new values.
				this.mUserId = Integer.valueOf(userId);
			}

			String channelNo = this.getValue(url, CHANNELNO);
			if (channelNo.equals("")) {
				this.mChannelNo = 0;
			} else {
				this.mChannelNo = Integer.valueOf(channelNo);
			}

			String streamType = this.getValue(url, STREAMTYPE);
			if (streamType.equals("")) {
				this.mStreamType = 0;
			} else {
				this.mStreamType = Integer.valueOf(streamType);
			}
		} catch (Exception e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	private String getValue(String sourceUrl , String key) {
		if (null == sourceUrl  || null == key || sourceUrl.length() == 0 || key.length() == 0) {
			return "";
		}

		String value = "";
		// 过滤掉空白字符,以'&'、';'、'/'、'|'、'?'这些符号分割字符串
		String tempString1 = sourceUrl.toLowerCase().replaceAll("\\s+", "");
		// Splits on any of & ; / | ?, so a value can't contain those characters.
		String[] arrayString = tempString1.split("[&;/|?]");

		for (String numberElement : arrayString) {
			CLog.e(getClass().getSimpleName(), "tempString1: "+numberElement);
			// The ^ anchor keeps "xuserid=5" from matching key userid, and ".+" needs a non-empty
			// value, so "userid=" is skipped.
			String reg = "^" + key + "=.+";
			Pattern pattern = Pattern.compile(reg, Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(numberElement);
			if (matcher.find()) {
				CLog.e(getClass().getSimpleName(), "tempString2: "+matcher.group());
				numberElement = matcher.group();
				// Takes the text after "key="; when several segments match, the last one wins.
				value = matcher.group().substring(key.length()+1 , numberElement.length());
			}
		}

		return value;
	}

	@Override
	public void liveStop() {
		try {
			this.stopNetSDKForLive();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
	}
	private void stopNetSDKForLive() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayIdForLive();

		// A failed stop is only logged; the id and state are still reset, so a later start is not
		// blocked.
		if(!mHcNetSDK.NET_DVR_StopRealPlay(this.mPlayId)) {
			CLog.e(TAG, "mHcNetSDK NET_DVR_StopRealPlay failed!ErrorCode: "+mHcNetSDK.NET_DVR_GetLastError());
		}

		this.mPlayId = -1;
		this.mNetSDKState = this.NETSDK_LIVE_STOP_STATE;
	}
	private void checkNetSDKHandle() throws DNetSDKException {
		if (null == this.mHcNetSDK) {
			throw new DNetSDKException("HcNetSDK handle failed!", 1000);
		}
	}
	private void checkPlayIdForLive() throws DNetSDKException {
		// Only -1, the value the stop methods store, counts as no session.
		if (this.ERROR_ID == this.mPlayId) {
			throw new DNetSDKException("HcNetSDK PlayId Error!", 1000);
		}
	}
	private void checkPlayBackHandle() throws DNetSDKException {
		if (this.ERROR_HANDLE == this.mPlayBackHandler) {
			throw new DNetSDKException("HcNetSDK PlayId Error!", 1000);
		}
	}
	// **********回放操作****************************************
	@Override
	public void playbackStart(Uri netSDKUrl) throws DNetSDKException {
		// Same order as liveStart, but the Uri supplies starttime/endtime instead of streamtype.
		this.initialize();
		if (!this.parsePlaybackUrl(netSDKUrl.toString())) {
			throw new DNetSDKException("initialize(url) parse failed!", 1002);
		}
		this.startNetSDKForPlayback(this.mStartTime, this.mEndTime);
	}
	private void startNetSDKForPlayback(long startTime, long endTime) throws DNetSDKException {
		this.checkNetSDKHandle();
		// Both times must be positive epoch milliseconds with start strictly before end; otherwise
		// error 1003 is thrown.
		if (0 >= startTime  || 0 >= endTime || startTime >= endTime) {
			throw new DNetSDKException("StartTime and endTime error!" + " StartTime: "+ startTime + "EndTime: "+ endTime, 1003);
		}

		NET_DVR_TIME netSDKStartTime = this.changeTimeToNetSDKTime(startTime);
		NET_DVR_TIME netSDKStopTime = this.changeTimeToNetSDKTime(endTime);

		if (null == netSDKStartTime || null == netSDKStopTime) {
			throw new DNetSDKException("startNetSDKForPlayback() StartTime and endTime error! ", 1003);
		}
		// Only -1 is treated as failure here.
		this.mPlayBackHandler = this.mHcNetSDK.NET_DVR_PlayBackByTime(this.mUserId, this.mChannelNo, netSDKStartTime, netSDKStopTime);
		if (this.ERROR_HANDLE == this.mPlayBackHandler) {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackByTime failed!", mHcNetSDK.NET_DVR_GetLastError());
		}

		// Routes this playback's data to fPlayDataCallBack before playback begins.
		if (!this.mHcNetSDK.NET_DVR_SetPlayDataCallBack(this.mPlayBackHandler, this)) {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_SetPlayDataCallBack failed!", mHcNetSDK.NET_DVR_GetLastError());
		}

		// 1: 开始播放
		if (this.mHcNetSDK.NET_DVR_PlayBackControl_V40(this.mPlayBackHandler ,1 ,null , 0 ,null)) {
			// The state becomes playback-started only once control code 1 succeeds.
			this.mNetSDKState = this.NETSDK_PLAYBACK_START_STATE;
		} else {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 failed!", mHcNetSDK.NET_DVR_GetLastError());
		}
	}
	/**
	 * Uses the same parsing rules as parseLiveUrl but reads userid, channelno, starttime and
	 * endtime, leaving mStreamType unchanged. A missing time becomes 0, which
	 * startNetSDKForPlayback then rejects.
	 */
	private boolean parsePlaybackUrl(String url) {
		url = url.replaceAll(" ", "");
		try {
			// 解析出URL参数
			String userId = this.getValue(url, USERID);
			if (userId.equals("")) {
				this.mUserId = 0;
			} else {
				this.mUserId = Integer.valueOf(userId);
			}

			String channelNo = this.getValue(url, CHANNELNO);
			if (channelNo.equals("")) {
				this.mChannelNo = 0;
			} else {
				this.mChannelNo = Integer.valueOf(channelNo);
			}

			String startTime = this.getValue(url, STARTTIME);
			if (startTime.equals("")) {
				this.mStartTime = 0;
			} else {
				this.mStartTime = Long.valueOf(startTime);
			}

			String endTime = this.getValue(url, ENDTIME);
			if (endTime.equals("")) {
				this.mEndTime = 0;
			} else {
				this.mEndTime = Long.valueOf(endTime);
			}
		} catch (Exception e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	/**
	 * Converts epoch milliseconds to calendar fields in the default time zone, dropping the
	 * milliseconds; non-positive input returns null.
	 */
	private NET_DVR_TIME changeTimeToNetSDKTime(long RalTime) {
		if (0 >= RalTime) {
			return null;
		}

		Calendar oldTime = Calendar.getInstance();
		oldTime.setTimeInMillis(RalTime);
		NET_DVR_TIME netDVRTime = new NET_DVR_TIME();
		netDVRTime.dwYear = oldTime.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January (0) becomes 1.
		netDVRTime.dwMonth = oldTime.get(Calendar.MONTH) + 1;
		netDVRTime.dwDay = oldTime.get(Calendar.DAY_OF_MONTH);
		netDVRTime.dwHour = oldTime.get(Calendar.HOUR_OF_DAY);
		netDVRTime.dwMinute = oldTime.get(Calendar.MINUTE);
		netDVRTime.dwSecond = oldTime.get(Calendar.SECOND);
		return netDVRTime;
	}
	@Override
	public void playbackStop() {
		try {
			this.stopNetSDKForPlayback();
		} catch (Exception e) {
			// Any exception, including a failed handle check, is printed and swallowed.
			e.printStackTrace();
		}
	}
	private void stopNetSDKForPlayback() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayBackHandle();

		// A failed stop is only logged; the handle and state are reset either way.
		if (!this.mHcNetSDK.NET_DVR_StopPlayBack(this.mPlayBackHandler)) {
			CLog.e(TAG, "mHcNetSDK NET_DVR_StopPlayBack failed!ErrorCode: "+mHcNetSDK.NET_DVR_GetLastError());
		}

		this.mPlayBackHandler = -1;
		this.mNetSDKState = this.NETSDK_PLAYBACK_STOP_STATE;
	}
	// **********回放控制操作****************************************
	@Override
	public void playbackResume() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayBackHandle();

		if (this.mHcNetSDK.NET_DVR_PlayBackControl_V40(this.mPlayBackHandler 
				, 4
				, null 
				, 0 
				, null)) {
		} else {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Resume failed!", mHcNetSDK.NET_DVR_GetLastError());
		}
	}

	@Override
	public void playbackPause() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayBackHandle();

		if (this.mHcNetSDK.NET_DVR_PlayBackControl_V40(this.mPlayBackHandler 
				, 3
				, null 
				, 0 
				, null)) {
		} else {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Pause failed!", mHcNetSDK.NET_DVR_GetLastError());
		}
	}

	@Override
	public void playbackFast() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayBackHandle();

		if (this.mHcNetSDK.NET_DVR_PlayBackControl_V40(this.mPlayBackHandler 
				, 5
				, null 
				, 0 
				, null)) {
		} else {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Fast failed!", mHcNetSDK.NET_DVR_GetLastError());
		}
	}
	@Override
	public void playbackSlow() throws DNetSDKException {
		this.checkNetSDKHandle();
		this.checkPlayBackHandle();

		if (this.mHcNetSDK.NET_DVR_PlayBackControl_V40(this.mPlayBackHandler 
				, 6
				, null 
				, 0 
				, null)) {
		} else {
			throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Slow failed!", mHcNetSDK.NET_DVR_GetLastError());
		}
	}
	@Override
	public void playbackLocate(long locateTime) throws DNetSDKException {
		// The offset is relative to the parsed start time. With mStartTime 1,000,000 and
		// locateTime 60,000, playback restarts at 1,060,000 and runs to mEndTime. An offset that
		// reaches mEndTime fails with error 1003.
		if (this.mNetSDKState == this.NETSDK_PLAYBACK_START_STATE) {
			this.playbackStop();
		}

		// Restarts without re-reading the Uri, reusing the user, channel and end time from the
		// last parse.
		this.startNetSDKForPlayback(this.getLocationTime(locateTime), this.mEndTime);
	}
	@Override
	public void playbackLocate(long locateTime, Uri netSdkUrl)throws DNetSDKException {
		if (this.mNetSDKState == this.NETSDK_PLAYBACK_START_STATE) {
			this.playbackStop();
		}

		// The Uri is parsed after stopping, so its starttime becomes the base for the offset; a
		// parse failure throws with playback already stopped.
		if (!this.parsePlaybackUrl(netSdkUrl.toString())) {
			throw new DNetSDKException("initialize(url) parse failed!", 1002);
		}

		this.startNetSDKForPlayback(this.getLocationTime(locateTime), this.mEndTime);
	}

	/**
	 * Plain sum with no overflow check; the offset uses the same millisecond unit as mStartTime.
	 */
	private long getLocationTime(long addTime) {
		return (this.mStartTime + addTime);
	}

	@Override
	public int getPlaybackPosition() throws DNetSDKException {
		this.checkNetSDKHandle();

		// Only the engine is checked; the handle is passed as it is, even -1 after a stop.
		return mHcNetSDK.NET_DVR_GetPlayBackPos(this.mPlayBackHandler);
	}

	/**
	 * 将传入的毫秒值(long)的系统时间，转换为字节数组形式的海康时间
	 * @param time 需要转换的时间:是系统时间的毫秒值
	 * @return 转换完成的字节数组:依次包含年、月、日、时
	 */
	private byte[] changeTimeToByteArray(long time) {
		// Needs a positive time, because changeTimeToNetSDKTime returns null otherwise.
		NET_DVR_TIME tempTime = this.changeTimeToNetSDKTime(time);
		// Year, month, day and hour are each stored big-endian in four bytes at offsets 0, 4, 8
		// and 12, and bytes 16 to 23 stay zero; for example, month 12 gives bytes 4 to 7 as 0, 0,
		// 0, 12.
		byte[] result = new byte[24];
		
		result[0] = (byte) ((tempTime.dwYear >> 24) & 0xFF);
        result[1] = (byte) ((tempTime.dwYear >> 16) & 0xFF);
        result[2] = (byte) ((tempTime.dwYear >> 8) & 0xFF);
        result[3] = (byte) (tempTime.dwYear & 0xFF);
        result[4] = (byte) ((tempTime.dwMonth >> 24) & 0xFF);
        result[5] = (byte) ((tempTime.dwMonth >> 16) & 0xFF);
        result[6] = (byte) ((tempTime.dwMonth >> 8) & 0xFF);
        result[7] = (byte) (tempTime.dwMonth & 0xFF);
        result[8] = (byte) ((tempTime.dwDay >> 24) & 0xFF);
        result[9] = (byte) ((tempTime.dwDay >> 16) & 0xFF);
        result[10] = (byte) ((tempTime.dwDay >> 8) & 0xFF);
        result[11] = (byte) (tempTime.dwDay & 0xFF);
        result[12] = (byte) ((tempTime.dwHour >> 24) & 0xFF);
        result[13] = (byte) ((tempTime.dwHour >> 16) & 0xFF);
        result[14] = (byte) ((tempTime.dwHour >> 8) & 0xFF);
        result[15] = (byte) (tempTime.dwHour & 0xFF);
        
        return result;
	}

	// ====================================其他操作：录像操作======================================
	@Override
	public boolean startRecord(String path, String filename) {
		// Recording needs a started live or playback session.
		if (this.mNetSDKState != this.NETSDK_LIVE_START_STATE && this.mNetSDKState != this.NETSDK_PLAYBACK_START_STATE) {
			return false;
		}
		if (!this.createRecordFile(path, filename)) {
			return false;
		}
		// Fails if no stream header has arrived yet, and the file just created is then deleted.
		if (!this.writeStreamHead(mRecordFile)) {
			this.removeRecordFile();
			return false;
		}

		// Set last, so the callbacks start writing only once the header is in place.
		this.mRecordMark = true;
		return true;
	}
	@Override
	public void stopRecord() {
		if (!this.mRecordMark) {
			return;
		}

		// Cleared before closing so callbacks stop writing; stopWriteStreamData shares
		// writeStreamData's lock, so a write in progress finishes first.
		this.mRecordMark = false;
		this.stopWriteStreamData();
	}
	private synchronized void stopWriteStreamData() {
		if (this.mIsRtpStream) {
			if (this.ERROR_ID == this.mStreamConvertIndex) { // 没有先生成Rtp码流转换对象
				return;
			}
			if (null == mStreamConvert) {
				return;
			}
			// Stops and releases the converter, then forgets its index.
			this.mStreamConvert.Stop(this.mStreamConvertIndex);
			this.mStreamConvert.Release(this.mStreamConvertIndex);
			this.mStreamConvertIndex = this.ERROR_ID;
		} else {
            try {
                if (null != this.mRecordFileOutputStream) {
                    this.mRecordFileOutputStream.flush();
                    this.mRecordFileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // With mRecordFile null, a late writeStreamData returns false instead of reopening
                // the file.
                this.mRecordFileOutputStream = null;
                this.mRecordFile = null;
            }
        }
	}
	private boolean createRecordFile(String path, String fileName) {
		if ( null == path || path.equals("") || null == fileName || fileName.equals("")) {
			return false;
		}
		try {
			// An existing file is reused; FileOutputStream(File) later truncates it when opened.
			this.mRecordFile = new File(path + File.separator + fileName);
			if (null != this.mRecordFile && !this.mRecordFile.exists()) {
                this.mRecordFile.createNewFile();
            }
		} catch (IOException e) {
			e.printStackTrace();
            this.mRecordFile = null;
			return false;
		}

        return true;
	}
	private boolean writeStreamHead(File file) {
		if (null == file  || null == this.mStreamHeadDataBuffer) {
			return false;
		}
		// array() is the whole backing array, which is exactly the header size allocated in
		// processRecordData.
		byte[] tByte = this.mStreamHeadDataBuffer.array();
		if (null == tByte || tByte.length == 0) {
			this.mStreamHeadDataBuffer = null;
			return false;
		}
		
		// Decided once from the header, fixing the write path until recording stops.
		this.mIsRtpStream = this.isRtpPacket(tByte);
		if (this.mIsRtpStream) {
			if (null == this.mStreamConvert) {
				return false;
			}
			// The converter is seeded with the header bytes; an index of -1 means creation failed.
			this.mStreamConvertIndex = this.mStreamConvert.Create(tByte, tByte.length, 2);
			if (this.ERROR_ID == this.mStreamConvertIndex) {
				return false;
			}
			// On this path the converter writes to the file path itself, and
			// mRecordFileOutputStream is not used.
			if (!this.mStreamConvert.Start(this.mStreamConvertIndex, null, file.getAbsolutePath())) {
				this.mStreamConvert.Release(this.mStreamConvertIndex);
				this.mStreamConvertIndex = -1;
				return false;
			}
		} else {
			try {
                if (null == this.mRecordFileOutputStream) {
                    this.mRecordFileOutputStream = new FileOutputStream(file);
                }
                // The header becomes the first bytes of the file, ahead of the stream data.
                this.mRecordFileOutputStream.write(tByte, 0, tByte.length);
			} catch (Exception e) {
				e.printStackTrace();
				if (null != this.mRecordFileOutputStream) {
					try {
						this.mRecordFileOutputStream.close();
					} catch (IOException ignored) {
					}
				}
				this.mRecordFileOutputStream = null;
				// The header is dropped, so startRecord fails until a new header arrives.
				this.mStreamHeadDataBuffer = null;
				return false;
			}
		}
		
		return true;
	}
	/**
	 * 判断码流是否是Rtp
	 * @param headData：码流头数据
	 * @return true：为Rtp码流；false：不是Rtp码流
	 */
	private boolean isRtpPacket(byte[] headData) {
		// Needs at least nine header bytes; a shorter header throws
		// ArrayIndexOutOfBoundsException.
		return (headData[8] == this.NETSDK_RTP_STREAM_MARK);
	}
	private void removeRecordFile() {
		try {
			if (null == this.mRecordFile) {
				return;
			}

			// Removes the file created for a recording whose header could not be written.
			this.mRecordFile.delete();
			this.mRecordFile = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
		// The listener gets every block, headers included, before recording handles it.
		if (null != this.mDataAndMessageListener) {
			this.mDataAndMessageListener.onDataCallback(iDataType, pDataBuffer, iDataSize);
		}
		// 码流写入文件
		this.processRecordData(iDataType, pDataBuffer, iDataSize);
	}

	@Override
	public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
		if (null != this.mDataAndMessageListener) {
			this.mDataAndMessageListener.onDataCallback(iDataType, pDataBuffer, iDataSize);
		}
		// 码流写入文件
		this.processRecordData(iDataType, pDataBuffer, iDataSize);
	}

	private void processRecordData(int iDataType, byte[] data, int size) {
		if (null == data || size == 0) {
			return;
		}

		// Header blocks are only stored here; startRecord writes the stored header, and each new
		// header replaces the old one.
		if (iDataType == this.NETSDK_DATAHEADER) {
			// 码流头数据：获取后续写入
			this.mStreamHeadDataBuffer = ByteBuffer.allocate(size);
			// Copies the first size bytes; for example, size 40 fills a 40-byte buffer whose
			// array() is then exactly the header.
			for (int i = 0; i < size; ++i) {
				this.mStreamHeadDataBuffer.put(data[i]);
			}
		} else {
			// 录像状态标志
			if (this.mRecordMark) {
				this.writeStreamData(data, size);
			}
		}
	}
	/**
	 * Synchronized with stopWriteStreamData so a write and a close never interleave.
	 */
	private synchronized boolean writeStreamData(byte[] data, int size) {
		if (null == data || size <= 0) {
			return false;
		}

		if (this.mIsRtpStream) {
			if (null == this.mStreamConvert) {
				return false;
			}
			if (this.ERROR_ID == this.mStreamConvertIndex) {
				return false;
			}
			// The converter's result is not checked; a block counts as written once it is handed
			// over.
			this.mStreamConvert.InputData(this.mStreamConvertIndex, 0, data, size);
		} else {
			try {
				if (null == this.mRecordFile) {
					return false;
				}
				// The stream is normally already open from writeStreamHead; it is reopened here
				// only if it is not.
				if (null == this.mRecordFileOutputStream) {
					this.mRecordFileOutputStream = new FileOutputStream(this.mRecordFile);
				}
				this.mRecordFileOutputStream.write(data, 0, size);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}
}
