/*
 * Runs push-to-talk group voice over one UDP channel. Joining a group sets the group ID and logs
 * in, and incoming packets from the server address are stripped of their header and queued. A play
 * thread drains that queue into an AudioTrack, while a record thread sends microphone PCM as long
 * as talking is allowed. destUUID holds the current group ID and is shared by the login packet,
 * the outgoing voice header and the incoming header length, so it must be set before loginServer
 * runs.
 */
package com.dalvonix.expressway.message.groupcall;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.model.TalkGroup;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

/**
 * 集群通话（组呼）客户端：与 Saudioclient 相同的 UDP 语音协议。
 * 登录包 "00" + 本机 UUID + 组 ID；语音包 "02" + 讲话者 UUID（36 字节）+ 组 ID + 16 位 PCM。
 * 收到的语音放入队列，由放音线程写入 AudioTrack。m_quite_talking 为 true 时本机不发言。
 */
public class GroupTalkClient {
	private static final String TAG = "GroupTalkClient";
	/**
	 * 8000 samples per second of 16-bit mono is 16000 bytes per second, so the 320-byte minimum
	 * buffer used below holds 20 ms of audio.
	 */
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Fixed byte length of the speaker ID in incoming voice headers, the length of a 36-character
	 * UUID string.
	 */
	private static final int USER_ID_LEN = 36;

	/**
	 * Not volatile, and the no-argument getInstance reads it without locking.
	 */
	private static GroupTalkClient client;

	private final Context context;
	private String destUUID;
	private List<String> userIds;
	private List<GroupUsers> groupUsers;
	private TalkGroup currTalkGroup;
	private String createrUUID = "";
	private int createrDegree;
	private String currTalkingUUID = "";
	private String highDegreeUUID = "";

	private boolean online;
	private boolean inited;
	/**
	 * Starts true so nothing is sent before startRecord; volatile because the record thread polls
	 * it while other threads change it.
	 */
	private volatile boolean m_quite_talking = true;
	private boolean usezipvoice;
	private int soundtype;

	private InetSocketAddress address;
	private EventLoopGroup eventLoopGroup;
	private Channel channel;

	private AudioTrack m_out_trk;
	private Thread playThread;
	private Thread recordThread;
	/**
	 * Read by the play thread on every pass; while true, startAllTrackPlay will not start a second
	 * thread.
	 */
	private volatile boolean m_keep_playing;
	/**
	 * Hands buffers from the network event loop thread to the play thread; the queue has no size
	 * limit, so buffers pile up if playback stalls.
	 */
	private final ConcurrentLinkedQueue<byte[]> m_play_queue = new ConcurrentLinkedQueue<byte[]>();

	private GroupTalkClient(Context context, String destUUID, List<String> userIds) {
		// Holding the application context keeps this long-lived instance from holding on to an
		// activity.
		this.context = context.getApplicationContext();
		// Kept non-null because its length and text go into packet headers.
		this.destUUID = destUUID == null ? "" : destUUID;
		this.userIds = userIds;
		this.usezipvoice = ConfigUtils.getVoiceTrans(this.context);
		this.soundtype = ConfigUtils.getSoundType(this.context);
	}

	/** 当前的组呼客户端，未创建时为 null */
	public static GroupTalkClient getInstance() {
		return client;
	}

	public static synchronized GroupTalkClient getInstance(Context context, String destUUID, List<String> userIds) {
		if (client == null) {
			client = new GroupTalkClient(context, destUUID, userIds);
		} else {
			// An existing instance is only retargeted; its channel, threads and queue stay as they
			// are.
			client.destUUID = destUUID == null ? "" : destUUID;
			client.userIds = userIds;
		}
		return client;
	}

	/** 已登录到语音服务器 */
	public static boolean isInited() {
		return client != null && client.inited;
	}

	/**
	 * 绑定 UDP 通道（首次），并以当前组 ID 向服务器登录
	 */
	public synchronized void loginServer() {
		try {
			address = new InetSocketAddress(ConfigUtils.getIMServerUrl(context), ConfigUtils.getIMUdpServerPort(context));
			// The socket is bound only when there is none or it has closed; with a live channel a
			// repeat call just resends the login packet, for example after the group changes.
			if (channel == null || !channel.isActive()) {
				eventLoopGroup = new NioEventLoopGroup(1);
				Bootstrap bootstrap = new Bootstrap();
				bootstrap.group(eventLoopGroup);
				bootstrap.channel(NioDatagramChannel.class);
				bootstrap.handler(new SimpleChannelInboundHandler<DatagramPacket>() {
					@Override
					protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
						// Datagrams from any sender other than the configured server address are
						// dropped.
						if (address == null || !address.equals(packet.sender())) {
							return;
						}
						ByteBuf buf = packet.content();
						byte[] bytes = new byte[buf.readableBytes()];
						buf.readBytes(bytes);
						addVoiceData(bytes);
					}
				});
				// Port 0 lets the system pick a free local port; sync blocks until the bind
				// completes.
				channel = bootstrap.bind(0).sync().channel();
			}
			// The login packet is "00" followed by this device's UUID and the group ID.
			byte[] head = ("00" + ConfigUtils.getUUID(context) + destUUID).getBytes();
			channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(head), address));
			// Reached only when binding and sending raised no exception; on failure inited keeps
			// its old value.
			inited = true;
		} catch (Exception e) {
			Log.e(TAG, "loginServer failed", e);
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * 收到一个语音包：去掉包头，放入放音队列
	 */
	void addVoiceData(byte[] data) {
		// Voice is dropped while offline, so packets that arrive before joinGroup or startTalking
		// sets online are lost.
		if (!online || data == null) {
			return;
		}
		// The header is the two-character type, the 36-byte speaker ID and the group ID. Example:
		// a 32-character group ID gives 70 header bytes, so a 710-byte packet yields 640 bytes of
		// PCM, and a packet of 70 bytes or fewer is ignored.
		int headLen = 2 + USER_ID_LEN + destUUID.length();
		if (data.length <= headLen) {
			return;
		}
		byte[] sound = new byte[data.length - headLen];
		System.arraycopy(data, headLen, sound, 0, sound.length);
		m_play_queue.add(sound);
	}

	/**
	 * 启动放音线程（已启动时不重复）
	 */
	public synchronized void startAllTrackPlay() {
		if (m_keep_playing) {
			return;
		}
		try {
			// If the size query returns a negative error code, Math.max still yields a 320-byte
			// buffer.
			int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 320), AudioTrack.MODE_STREAM);
			m_out_trk.play();
		} catch (Exception e) {
			// The play thread still starts after a failure here; without a track it only empties
			// the queue.
			Log.e(TAG, "audio track", e);
		}
		m_keep_playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (m_keep_playing) {
					byte[] b = m_play_queue.poll();
					if (b == null) {
						try {
							// An empty queue is polled again after 10 ms instead of blocking; an
							// interrupt during this sleep ends the thread.
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
					// With soundtype 2 each buffer is still taken from the queue but discarded, so
					// the queue does not grow while muted.
					if (m_out_trk != null && soundtype != 2) {
						m_out_trk.write(b, 0, b.length);
					}
				}
			}
		}, "grouptalk-play");
		playThread.start();
	}

	/**
	 * 开始发言：录音并以 "02" + 本机 UUID + 组 ID + PCM 发送，直到 setQuiteTalking(true)
	 */
	public synchronized void startRecord() {
		// Cleared before the alive check so that an already running record thread keeps sending
		// instead of stopping.
		m_quite_talking = false;
		if (recordThread != null && recordThread.isAlive()) {
			return;
		}
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord rec = null;
				try {
					// This size also caps how much PCM one read, and so one packet, can carry.
					int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 320);
					rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
					rec.startRecording();
					// Built once per thread, so a group change while this thread runs does not
					// reach its packets.
					byte[] head = ("02" + ConfigUtils.getUUID(context) + destUUID).getBytes();
					byte[] buf = new byte[size];
					// The loop ends when talking is turned off or there is no channel; with no
					// channel at start, nothing is recorded.
					while (!m_quite_talking && channel != null) {
						int n = rec.read(buf, 0, buf.length);
						// Checked again after the blocking read so audio captured after muting is
						// not sent.
						if (n > 0 && !m_quite_talking) {
							byte[] packet = new byte[head.length + n];
							System.arraycopy(head, 0, packet, 0, head.length);
							System.arraycopy(buf, 0, packet, head.length, n);
							// wrappedBuffer does not copy, which is fine here because packet is a
							// new array on each pass.
							channel.writeAndFlush(new DatagramPacket(Unpooled.wrappedBuffer(packet), address));
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "record", e);
				} finally {
					// Releasing in finally frees the microphone even when reading or sending
					// throws.
					if (rec != null) {
						rec.release();
					}
				}
			}
		}, "grouptalk-record");
		recordThread.start();
	}

	/**
	 * 收到组呼请求（29）：加入该组，发起者为创建者和当前讲话人，本机静音收听
	 */
	public void doTalkRequest(SmsContent content) {
		// The requester counts as both the creator and the current speaker.
		joinGroup(content, content.getSenderId());
		currTalkingUUID = content.getSenderId();
	}

	/**
	 * 有人开始讲话（30）：讲话人为发送者，创建者 ID 在消息内容中
	 */
	public void doStartTalk(SmsContent content) {
		// Here the creator ID comes from the message text, while the speaker is the sender.
		joinGroup(content, content.getSendContent());
		currTalkingUUID = content.getSenderId();
	}

	/**
	 * 组呼放音：记下讲话人，保证在线并在放音
	 */
	public void startTalking(SmsContent content) {
		currTalkingUUID = content.getSenderId();
		// Unlike joinGroup, this neither logs in nor changes the group; it only turns on receiving
		// and playback.
		online = true;
		startAllTrackPlay();
	}

	private void joinGroup(SmsContent content, String createrId) {
		String groupId = content.getGroupId() == null ? "" : content.getGroupId();
		createrUUID = createrId == null ? "" : createrId;
		try {
			// The cast truncates a decimal string, so "3.0" gives 3 and "2.7" gives 2, while null
			// or unparsable text gives 0.
			createrDegree = (int) Double.parseDouble(content.getUserdegree());
		} catch (Exception e) {
			createrDegree = 0;
		}
		TalkGroup group = new TalkGroup();
		group.setGroupid(groupId);
		group.setGroupname(content.getGroupName());
		group.setCreaterid(createrUUID);
		group.setDegree(String.valueOf(createrDegree));
		currTalkGroup = group;
		// Joining mutes the local side, which also ends a running record loop after its current
		// read.
		m_quite_talking = true;
		online = true;
		// Logs in again only for a different group or when no login has succeeded yet; destUUID is
		// updated first because loginServer puts it in the login packet.
		if (!groupId.equals(destUUID) || !inited) {
			destUUID = groupId;
			loginServer();
		}
	}

	public TalkGroup getCurrTalkGroup() {
		return currTalkGroup;
	}

	public void setCurrTalkGroup(TalkGroup currTalkGroup) {
		this.currTalkGroup = currTalkGroup;
	}

	public String getDestUUID() {
		return destUUID;
	}

	public void setDestUUID(String destUUID) {
		this.destUUID = destUUID == null ? "" : destUUID;
	}

	public String getCreaterUUID() {
		return createrUUID;
	}

	public void setCreaterUUID(String createrUUID) {
		this.createrUUID = createrUUID;
	}

	public void setCreaterDegree(int createrDegree) {
		this.createrDegree = createrDegree;
	}

	public void setCurrTalkingUUID(String currTalkingUUID) {
		this.currTalkingUUID = currTalkingUUID;
	}

	public void setHighDegreeUUID(String highDegreeUUID) {
		this.highDegreeUUID = highDegreeUUID;
	}

	public void setGroupUsers(List<GroupUsers> groupUsers) {
		this.groupUsers = groupUsers;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setQuiteTalking(boolean quiteTalking) {
		// true stops a running record thread after its current read; false alone does not start
		// one.
		this.m_quite_talking = quiteTalking;
	}

	/** 语音压缩传输（设置界面） */
	public void setUsezipvoice(boolean usezipvoice) {
		this.usezipvoice = usezipvoice;
	}

	/** 提示方式：2 静音时不放音 */
	public void setSoundtype(int soundtype) {
		this.soundtype = soundtype;
	}
}
