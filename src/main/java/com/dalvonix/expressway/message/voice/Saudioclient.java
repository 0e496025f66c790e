/*
 * Runs a two-way voice session over UDP. A recording thread reads microphone PCM, holds each frame
 * back by two reads, drops quiet frames and sends the rest to the server behind a fixed text
 * header. A Netty handler files incoming packets into one queue per sender, and a play thread
 * mixes those queues onto one AudioTrack. init must run before start, because both loops use the
 * recorder, track and channel that init creates. stopPlay or free ends both loops and releases the
 * shared resources.
 */
package com.dalvonix.expressway.message.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import com.dalvonix.expressway.utils.ConfigUtils;
import com.lanralix.speex.SpeexUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class Saudioclient extends Thread{
	protected AudioTrack m_out_trk;
	protected int m_out_buf_size;
	protected  byte[] m_out_bytes;

	/**
	 * Recording-side delay queue of raw PCM frames, touched only by the recording thread. Once it
	 * holds two frames, each frame is sent two reads after it was captured.
	 */
	protected LinkedList<byte[]> m_in_q_byte;
	/**
	 * Rates tried by findAudioRecord, in this order.
	 */
	private static int[] mSampleRates =  new int[] { 8000, 11025, 22050, 44100};
	protected AudioRecord m_in_rec;
	protected int m_in_buf_size;
	protected short[] m_in_bytes;

	public AudioRecord getM_in_rec() {
		return m_in_rec;
	}

	public void setM_in_rec(AudioRecord m_in_rec) {
		this.m_in_rec = m_in_rec;
	}

	protected Channel channel;
	protected volatile boolean m_keep_running;
	/**
	 * Per-sender byte queues keyed by the 36-byte id in each packet. The Netty thread adds to them
	 * and the play thread polls them, so both the map and its queues are concurrent types.
	 */
	protected ConcurrentHashMap<String,ConcurrentLinkedQueue<byte[]>>  m_users_data_byte;
	/**
	 * Volatile so the play loop sees the false set by stopAllTrackPlay.
	 */
	volatile boolean m_keep_playing;
	Context context;
	String destUUID;
	/** 0 使用 "01" 语音头,其他值使用 "02" 语音头 */
	int trantype;


	InetSocketAddress address;
	ByteBuf buffLoginHead;
	DatagramPacket packetLoginHead;
	byte[] talkHeadBytes;
	ByteBuf buffTalkHead;

	public List<String> userIds;

	Thread playThread;


	/**
	 * Last instance built by getInstance. stopPlay and free set it back to null.
	 */
	public static Saudioclient client;


	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Gate for addVoiceDataByByte: incoming packets are ignored until setOnline(true).
	 */
	boolean online = false;

	/**
	 * Builds a new client on every call and replaces the static one. Any earlier instance is not
	 * stopped here.
	 */
	static public Saudioclient getInstance(Context ctx, String destUUID, int trantype, List<String> userIds){
		client = new Saudioclient(ctx, destUUID, trantype, userIds);
		return client;
	}


	/**
	 * Tries every rate, then 8- and 16-bit, then mono and stereo, and returns the first recorder
	 * that reaches STATE_INITIALIZED, or null when none does. Combinations the device rejects,
	 * through a bad-value buffer size or an exception, are skipped.
	 */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT }) {
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
						if (bufferSize == AudioRecord.ERROR_BAD_VALUE){
							continue;
						}
						AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);
						if (recorder.getState() == AudioRecord.STATE_INITIALIZED){
							return recorder;
						}
					} catch (Exception e) {

					}
				}
			}
		}
		return null;
	}
	/**
	 * Allocates the queues and builds the fixed packets: the server address from ConfigUtils, the
	 * "00" datagram that init sends, and the talk header. Each header is a two-character tag
	 * followed by the local UUID and destUUID as bytes. The headers are built once, so later
	 * changes to destUUID or trantype do not reach them.
	 */
	public Saudioclient(Context ctx, String destUUID, int trantype, List<String> userIds){
		this.context = ctx;
		this.destUUID = destUUID;
		this.trantype = trantype;
		this.userIds = userIds;

		m_in_q = new LinkedList<short[]>();
		m_in_q_byte = new LinkedList<byte[]>();
		m_users_data = new ConcurrentHashMap<String,ConcurrentLinkedQueue< short[]>>();
    	m_users_data_byte = new ConcurrentHashMap<String,ConcurrentLinkedQueue< byte[]>>();
		this.address = new InetSocketAddress(ConfigUtils.getIMServerUrl(context), ConfigUtils.getIMUdpServerPort(context));
		this.buffLoginHead = Unpooled.copiedBuffer(("00"+ConfigUtils.getUUID(context) + destUUID).getBytes());
		this.packetLoginHead = new DatagramPacket(buffLoginHead, address);

		talkHeadBytes = (trantype == 0?("01" + ConfigUtils.getUUID(context) + destUUID):("02" + ConfigUtils.getUUID(context) + destUUID)).getBytes();
		buffTalkHead = Unpooled.copiedBuffer(talkHeadBytes);
	}
	final static int frequency= 16000;

	/**
	 * The recorder and the track are both built at this rate, mono, 16-bit.
	 */
	int sampleRateInHz = 8000;

	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Guards initAudioComponent so two callers cannot both create a recorder or a track.
	 */
	ReentrantLock takeLock = new ReentrantLock();

	@SuppressLint("NewApi")
	private static boolean isAECAailable(){
		return android.media.audiofx.AcousticEchoCanceler.isAvailable();
	}

	AcousticEchoCanceler acousticEchoCanceler;

	NoiseSuppressor noiseSuppressor;
	/**
	 * 初始化消除回声
	 */
	public void initAEC(){
		// m_in_rec must already exist, because the effect attaches to its audio session. Where the
		// effect is unavailable, acousticEchoCanceler stays null, and stopPlay and free check for
		// that.
		if(isAECAailable()){
			acousticEchoCanceler = AcousticEchoCanceler.create(m_in_rec.getAudioSessionId());
			if(acousticEchoCanceler != null){
				int initResult = acousticEchoCanceler.setEnabled(true);
				if (initResult == AudioEffect.SUCCESS) {
					Log.d("TAG", "aec-->success");
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private static boolean isNSAvailable(){
		return android.media.audiofx.NoiseSuppressor.isAvailable();
	}

	/**
	 * 初始化噪音抑制
	 */
	public void initNS(){
		// Same pattern as initAEC; the result is kept so stopPlay and free can release it.
		if(isNSAvailable()){
			noiseSuppressor = NoiseSuppressor.create(m_in_rec.getAudioSessionId());
			if(noiseSuppressor != null){
				int initResult = noiseSuppressor.setEnabled(true);
				if (initResult == AudioEffect.SUCCESS) {
					Log.d("TAG", "ns-->success");
				}
			}
		}
	}


	AutomaticGainControl automaticGainControl;
	/**
	 * Same pattern as initAEC for gain control, but any failure is reported to CrashReport instead
	 * of thrown.
	 */
	public void initAG(){
		try{
			if(AutomaticGainControl.isAvailable()){
				automaticGainControl = AutomaticGainControl.create(m_in_rec.getAudioSessionId());
				if(automaticGainControl != null){
					int initResult = automaticGainControl.setEnabled(true);
					if (initResult == AudioEffect.SUCCESS) {
						Log.d("TAG", "aec-->success");
					}
				}
			}
		}catch(Exception e){
			CrashReport.postCatchedException(e);
		}

	}
	/**
	 * Creates the recorder and the track only when they are null, so a repeat call keeps the
	 * existing ones. If the minimum buffer size is 640 bytes, talkingByByte reads 640-byte frames
	 * (320 samples, 40 ms at 8000 Hz), and the mixer sizes its rows to match.
	 */
	public void initAudioComponent(){
		Log.d("initaudio", "enter init");
		takeLock.lock();
		try {
			if(m_in_rec == null){
				m_in_buf_size = AudioRecord.getMinBufferSize(sampleRateInHz,
							AudioFormat.CHANNEL_IN_MONO, audioFormat);
					m_in_rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 
							sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, audioFormat, m_in_buf_size);
			}

			if(m_out_trk == null){
				m_out_buf_size = AudioTrack.getMinBufferSize(sampleRateInHz,
							AudioFormat.CHANNEL_OUT_MONO,audioFormat);
				// The track joins the recorder's audio session when the recorder exists.
				if(m_in_rec != null){
					m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO ,
						AudioFormat.ENCODING_PCM_16BIT,
						m_out_buf_size, AudioTrack.MODE_STREAM, m_in_rec.getAudioSessionId());
				}else{
					m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
							sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO ,
							AudioFormat.ENCODING_PCM_16BIT,
							m_out_buf_size, AudioTrack.MODE_STREAM);
				}
				// Holds m_in_buf_size shorts, the count taken from the byte-sized buffer.
				m_in_bytes = new short[m_in_buf_size];
			}
		} finally {
			takeLock.unlock();
		}
	}

	/**
	 * Saves the speakerphone state, ring volume and ringer mode. It then routes output to a wired
	 * headset if one is present, and otherwise to the speaker at full music volume.
	 */
	public void initAudioManager(){
		//声音有关的初始化
		am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		defaultSpeekerStatus = am.isSpeakerphoneOn();
		currentPhoneVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		sysSoundType = am.getRingerMode();//保存当前声音环境
		if(am.isWiredHeadsetOn()){
			am.setSpeakerphoneOn(false);//关闭外放,使用耳机
		}else{
			am.setSpeakerphoneOn(true);// 切换到外放
			int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_PLAY_SOUND);
			Log.d("setvolume", "initAudioManager");
		}
	}




	/**
	 * Needs m_out_trk from initAudioComponent. The thread calls playTrackSoundByByte for as long
	 * as m_keep_playing is true. Each call writes at most one frame and returns at once when no
	 * sender queue is registered.
	 */
	public void startAllTrackPlay(){
		m_keep_playing = true;
		m_out_trk.play();
		this.playThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while(m_keep_playing){
					playTrackSoundByByte();
				}
			}
		});
		this.playThread.start();
	}

	public void stopAllTrackPlay(){
		m_keep_playing = false;
		try {
			if(this.playThread != null){
				// Joining first lets the play thread finish its last write before the track is
				// stopped and released.
				this.playThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_out_trk.stop();
		m_out_trk.release();
		m_out_trk = null;
		out_trk_map.clear();
	}
	
	public HashMap<String, PlayWorker> out_trk_map = new HashMap<String, PlayWorker>();
	
	/**
	 * While true, recorded frames are still read and queued but never sent. init sets it and
	 * setQuiteTalking clears it.
	 */
	boolean m_quite_talking = false;

	Bootstrap bootstrap = null;
	EventLoopGroup eventLoopGroup;
	boolean defaultSpeekerStatus = true;
	int currentPhoneVolume = 0;
	int sysSoundType = AudioManager.RINGER_MODE_NORMAL;
	AudioManager am = null;



	/**
	 * Opens audio and registers an empty queue for each expected user, so every user counts in the
	 * mix from the start. It then binds a UDP channel on a free local port with
	 * VoiceReceiveHandler and sends the "00" datagram once. Returns false if any step fails; when
	 * binding fails, the event loop group is shut down first.
	 */
	public boolean init(){
		try {
			// Sending starts muted; see setQuiteTalking.
			m_quite_talking = true;
			initAudioComponent();
			initAudioManager();
			for(String user_id:this.userIds){
				ConcurrentLinkedQueue<byte[]> trk = new ConcurrentLinkedQueue<byte[]>();
				m_users_data_byte.put(user_id, trk);
			}
			// Reallocated after initAudioComponent so it matches m_in_buf_size even when the
			// recorder already existed.
			m_in_bytes = new short[m_in_buf_size];
			eventLoopGroup = new NioEventLoopGroup();
	        bootstrap = new Bootstrap();
	        bootstrap.group(eventLoopGroup);
	        bootstrap.channel(NioDatagramChannel.class);
	        bootstrap.option(ChannelOption.SO_BROADCAST, true);
	        bootstrap.handler(new VoiceReceiveHandler(this));
	        
	        try {
				channel = bootstrap.bind(0).sync().channel();
				channel.writeAndFlush(packetLoginHead);
			} catch (Exception e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
				eventLoopGroup.shutdownGracefully();
				return false;
			}
			return true;
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return false;
	}

	/**
	 * Speex variant of the send loop; run calls talkingByByte instead. Each read fills frameSize
	 * samples. The frame read two passes earlier is encoded into a buffer as long as its sample
	 * count, trimmed to encLen and sent behind talkHeadBytes. No silence check is applied here.
	 */
	public void talkingByShort() {
		try {
			m_in_rec.startRecording();
			startAllTrackPlay();
			frameSize = speex.getFrameSize();
			while(m_keep_running){
				m_in_rec.read(m_in_bytes, 0, frameSize);
				// The clone is needed because the next read overwrites m_in_bytes while this frame
				// waits in the queue.
				short[] temp = m_in_bytes.clone();
				if(m_in_q.size() >= 2){
					short[] tempShort = m_in_q.removeFirst();
					byte[] encoded = new byte[tempShort.length];
					int encLen = speex.encode(tempShort, 0, encoded, frameSize);
					byte[] encBytes = new byte[encLen];
					System.arraycopy(encoded, 0, encBytes, 0, encLen);
					byte[] totalBytes = new byte[talkHeadBytes.length + encLen];
					System.arraycopy(talkHeadBytes, 0, totalBytes, 0, talkHeadBytes.length);
					System.arraycopy(encBytes, 0, totalBytes, talkHeadBytes.length, encLen);
					ByteBuf buf = Unpooled.copiedBuffer(totalBytes);
					DatagramPacket packet = new DatagramPacket(buf, address);
					if(!m_quite_talking){
						channel.writeAndFlush(packet);
					}
				}
				m_in_q.add(temp);
			}
			m_in_rec.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setQuiteTalking(boolean m_quite_talking) {
		this.m_quite_talking = m_quite_talking;
	}

	/**
	 * Reads the bytes as little-endian 16-bit samples and sums their squares; an odd trailing byte
	 * is ignored. For bytes {0x10,0x00,0xF0,0xFF} the samples are 16 and -16, giving 256 + 256 =
	 * 512. Each square is at most 32768², which fits in an int before it is added to the long.
	 */
	public long calcSqureSum(byte[] data) {
		// 读用户声音判断
		long sumSquare = 0;
		int voiceLen = data.length / 2;
		short[] voiceData = new short[voiceLen];
		for (int i = 0; i < voiceLen; i++) {
			voiceData[i] = (short) ((data[i * 2] & 0xff) | ((data[i * 2 + 1] & 0xff) << 8));
			sumSquare += voiceData[i] * voiceData[i];
		}
		return sumSquare;
	}

	/**
	 * The send loop that run uses. Each pass reads one m_in_buf_size buffer, and once two frames
	 * are queued it takes the oldest, so output trails capture by two reads. Frames go out as raw
	 * PCM behind talkHeadBytes with no encoding. frameSize is set to the sample count of one
	 * buffer, and addVoiceData and play decode into that size.
	 */
	public void talkingByByte() {
		byte[] mBuffer;
		try {
			mBuffer = new byte[m_in_buf_size];
			m_in_rec.startRecording();
			startAllTrackPlay();
			frameSize = m_in_buf_size/2;
			while(m_keep_running){
				m_in_rec.read(mBuffer, 0, m_in_buf_size) ;
				// Cloned because the next read reuses mBuffer while this frame waits in the queue.
				byte[] temp = mBuffer.clone();
				if(m_in_q_byte.size() >= 2){
					byte[] tempByte = m_in_q_byte.removeFirst();
					if(!m_quite_talking){
						// 低于 10 分贝的帧视为静音,不发送
						double db = Math.log10((double) calcSqureSum(tempByte) / m_in_buf_size) * 10;
						if(db < 10){
							// The current frame is queued before this continue, which skips the
							// add at the end of the loop, so only the silent frame is dropped.
							m_in_q_byte.add(temp);
							continue;
						}
						Log.d("分贝值", ":" + db);
						byte[] totalBytes = new byte[talkHeadBytes.length + tempByte.length];  
						System.arraycopy(talkHeadBytes, 0, totalBytes, 0, talkHeadBytes.length);  
						System.arraycopy(tempByte, 0, totalBytes, talkHeadBytes.length, tempByte.length);
						ByteBuf buf = Unpooled.copiedBuffer(totalBytes);
						DatagramPacket packet = new DatagramPacket(buf, address);  
						channel.writeAndFlush(packet);
					}
				}
				m_in_q_byte.add(temp);
			}
			m_in_rec.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
        // The flag is set here, so the loop runs until stopPlay, free or setM_keep_running(false)
        // clears it.
        m_keep_running = true;
		talkingByByte();
	}

	public boolean isM_keep_running() {
		return m_keep_running;
	}

	public void setM_keep_running(boolean m_keep_running) {
		this.m_keep_running = m_keep_running;
	}

	SpeexUtils speex = new SpeexUtils();

	public int frameSize;

	/**
	 * Speex counterpart of addVoiceDataByByte. It reads the 36 bytes after the two-byte tag as the
	 * sender id and decodes the bytes after talkHeadBytes into frameSize samples. The samples are
	 * queued in m_users_data for playTrackSound. frameSize must already be set by a talking loop.
	 * A packet too short for the copies throws, and the catch drops it.
	 */
	public  void addVoiceData(byte[] data){
		if(data == null)
			return;
		try{
			int len = data.length-this.talkHeadBytes.length;
			byte[] buf=new byte[36];
			System.arraycopy(data, 2, buf, 0, 36);
			String userId = new String(buf);
			byte[] soundBytes=new byte[len];
			ConcurrentLinkedQueue<short[]> trk = m_users_data.get(userId);
			if(trk == null){
				trk = new  ConcurrentLinkedQueue<short[]>();
				m_users_data.put(userId,trk);
			}
			System.arraycopy(data, this.talkHeadBytes.length, soundBytes, 0, len);
			short[]dec=new short[frameSize];
			this.speex.decode(soundBytes, dec, soundBytes.length);
			trk.add(dec);
		}catch(Exception ex){
		}
	}

	/**
	 * Called from VoiceReceiveHandler on the Netty thread, and drops packets while offline. The
	 * incoming header is taken to be as long as this client's own talk header, and the payload
	 * after it is queued unchanged. An id not yet in the map gets a new queue, which raises the
	 * mixer's row count.
	 */
	public  void addVoiceDataByByte(byte[] data){
		try{
			if(!isOnline()){
				return;
			}
			if(data == null)
				return;
			int len = data.length-this.talkHeadBytes.length;
			byte[] buf=new byte[36];
			System.arraycopy(data, 2, buf, 0, 36);
			String userId = new String(buf);
			byte[] soundBytes=new byte[len];
			ConcurrentLinkedQueue<byte[]> trk = m_users_data_byte.get(userId);
			if(trk == null){
				trk = new  ConcurrentLinkedQueue<byte[]>();
				m_users_data_byte.put(userId,trk);
			}
			System.arraycopy(data, this.talkHeadBytes.length, soundBytes, 0, len);
			trk.add(soundBytes);
		}catch(Exception ex){
		}
	}

	protected ConcurrentHashMap<String,ConcurrentLinkedQueue< short[]>>  m_users_data;
	protected LinkedList<short[]> m_in_q;

	/**
	 * Mixes one frame per sender from m_users_data. With one sender, its frame is written as is;
	 * if that queue is empty, the code falls through and writes a frame of silence. With several
	 * senders, each sample is the mean over all registered senders, with empty ones counting as
	 * zero. Samples 1000 and -200 give 400, written as bytes 0x90, 0x01.
	 */
	public   void playTrackSound() {

		if(m_users_data.size() <= 0){
			return;
		}

		if(m_users_data.size() == 1){
			Collection<ConcurrentLinkedQueue<short[]>> c = m_users_data.values();
			for(Iterator<ConcurrentLinkedQueue<short[]>> it=c.iterator(); it.hasNext();){
				ConcurrentLinkedQueue<short[]> t = it.next();
				short[] temp = t.poll();
				if(temp != null){
					this.m_out_trk.write(temp, 0, temp.length);
					return;
				}
			}
		}

		short[] temp_write = new short[frameSize];
		short[] sumTemp = new short[frameSize];

		int size = this.m_users_data.size();
		short[][] array2D = new short[size][frameSize];

		int index = 0;
		Collection<ConcurrentLinkedQueue<short[]>> c = this.m_users_data.values();
		for(Iterator<ConcurrentLinkedQueue<short[]>> it=c.iterator(); it.hasNext();){

			ConcurrentLinkedQueue<short[]> t = it.next();
			short[] temp = t.poll();
			if(temp == null){
				continue;
			}
			for(int i=0; i<temp.length; i++){
				array2D[index][i] = temp[i];
			}
			index++;
		}

		short[] y = new short[frameSize];
		int leng = this.frameSize*2;
		byte[] writeBytes = new byte[leng];
		for (int i=0; i<frameSize; i++){
			int sum = 0;
			for (int j =0; j<size; j++){
				sum = sum + array2D[j][i];
			}
			y[i] = (short) (sum/size);
		}

        for(int i=0; i<this.frameSize; i++){
        	writeBytes[2*i] = (byte) (y[i] & 0xff);
        	writeBytes[2*i+1] = (byte) ((y[i] & 0xff00)>>8);
        }


        this.m_out_trk.write(writeBytes, 0, writeBytes.length);
	}

	/**
	 * Called in a loop by the play thread. With one registered sender, its packet goes to the
	 * track unchanged. Otherwise one packet is taken from each non-empty queue, read as
	 * little-endian samples and averaged into writeSSbuf. When every queue is empty, including a
	 * single empty one, m_in_buf_size/2 zero samples are written.
	 */
	public void playTrackSoundByByte() {
		if(m_users_data_byte.size() <= 0){
			return;
		}

		if(m_users_data_byte.size() == 1){
			Collection<ConcurrentLinkedQueue<byte[]>> c = m_users_data_byte.values();
			for(Iterator<ConcurrentLinkedQueue<byte[]>> it=c.iterator(); it.hasNext();){
				ConcurrentLinkedQueue<byte[]> trk = it.next();
				byte[] b = trk.poll();
				if(b != null){
					m_out_trk.write(b, 0, b.length);
					return;
				}
			}
		}


		short[][] array2D = null;
		short[] writeSSbuf = null;
		// Each row holds m_in_buf_size/2 samples. A packet longer than m_in_buf_size bytes is
		// cut to the length of its row.
		array2D = new short[m_users_data_byte.size()][m_in_buf_size/2];
		int[] sum_buf = new int[m_in_buf_size/2];
		writeSSbuf = new short[m_in_buf_size/2];
		int m_index = 0;
		Collection<ConcurrentLinkedQueue<byte[]>> ad = m_users_data_byte.values();
		for(Iterator<ConcurrentLinkedQueue<byte[]>> it=ad.iterator(); it.hasNext();){
			ConcurrentLinkedQueue<byte[]> trk = it.next();
			byte[] b = trk.poll();
			if(b == null){
				continue;
			}
			for(int i= 0; i<b.length; i++){
				if(i < b.length/2 && i < sum_buf.length){
					// Bytes 0x90, 0x01 give 0x0190 = 400.
					array2D[m_index][i] = (short) ((b[i * 2] & 0xff) |(b[i * 2 + 1] & 0xff) << 8);
					if(i == 0){
						sum_buf[i] =0;
					}
					sum_buf[i] += array2D[m_index][i];
					// This is a running mean over the senders read so far. Rows whose queue was
					// empty are skipped, so they do not lower the average. The sum is kept in an
					// int, so it does not wrap when loud senders are added together.
					writeSSbuf[i] = (short) (sum_buf[i]/(m_index+1));
				}
			}
			m_index++;
		}

		this.m_out_trk.write(writeSSbuf, 0, writeSSbuf.length);
	}


	/**
	 * Averages several little-endian 16-bit streams sample by sample. The column count comes from
	 * the first stream, so every other stream must be at least as long. Values 100 and 300 at the
	 * same position give 200. Returns null for null or empty input.
	 */
	short[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {
		 if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) return null;

		 byte[] realMixAudio = bMulRoadAudioes[0];


		 int row = bMulRoadAudioes.length;
		 int col = realMixAudio.length/2;
		 short[][] sMulRoadAudioes = new short[row][col];
		 for (int r = 0; r < row; ++r) {
		    for (int c = 0; c < col; ++c) {
		     sMulRoadAudioes[r][c] = (short)((bMulRoadAudioes[r][c*2]&0xff) |((bMulRoadAudioes[r][c*2+1]&0xff)<<8));
		 }
		 }

		 short[] sMixAudio = new short[col];
		 int mixVal;
		 int sr;
		 for (int sc = 0; sc < col; ++sc) {
		    mixVal = 0;
		    sr = 0;
		    for (; sr < row; ++sr) {
		     mixVal += sMulRoadAudioes[sr][sc];
		 }
		    sMixAudio[sc] = (short)(mixVal/row);
		 }

		 return sMixAudio;
	}


	/**
	 * Decodes one Speex packet into frameSize samples and returns them without queueing. Returns
	 * null when data is null or any step throws.
	 */
	public short[] play(byte[] data) {
        if (data == null)
            return null;
        try {
            int len = data.length - this.talkHeadBytes.length;
            byte[] buf = new byte[36];
            System.arraycopy(data, 2, buf, 0, 36);
            String userId = new String(buf);
            byte[] soundBytes = new byte[len];

            System.arraycopy(data, this.talkHeadBytes.length, soundBytes, 0,
                    len);
            short[] dec = new short[frameSize];
            speex.decode(soundBytes, dec, soundBytes.length);

            return dec;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Ends the recording loop and the play thread and closes networking, but does not release the
     * recorder; free also releases it. Any exception skips the remaining steps and is only logged.
     * For example, a null channel after a failed bind stops it at channel.close.
     */
    public void stopPlay(){
        m_keep_running = false;
        try{
        	if(eventLoopGroup != null){
        		eventLoopGroup.shutdownGracefully();
        	}
        	channel.close();
        	m_in_rec.stop();
        	this.stopAllTrackPlay();
			// The effects are released in order. An effect that was never created is skipped.
			if(acousticEchoCanceler != null){
				acousticEchoCanceler.setEnabled(false);
				acousticEchoCanceler.release();
			}
			if(noiseSuppressor != null){
				noiseSuppressor.setEnabled(false);
				noiseSuppressor.release();
			}
			Saudioclient.client = null;
        }catch(Exception ex){
    	Log.d("sleep exceptions...\n", "");
        }
    }

	public void free(){
		m_keep_running = false;
		try{
			if(eventLoopGroup != null){
				eventLoopGroup.shutdownGracefully();
			}
			channel.close();
			m_in_rec.stop();
			// With m_in_rec null, a later initAudioComponent builds a new recorder.
			this.m_in_rec.release();
			this.m_in_rec = null;
			this.stopAllTrackPlay();
			if(acousticEchoCanceler != null){
				acousticEchoCanceler.setEnabled(false);
				acousticEchoCanceler.release();
			}
			if(noiseSuppressor != null){
				noiseSuppressor.setEnabled(false);
				noiseSuppressor.release();
			}
			Saudioclient.client = null;
		}catch(Exception ex){
			Log.d("sleep exceptions...\n", "");
		}
	}

}
