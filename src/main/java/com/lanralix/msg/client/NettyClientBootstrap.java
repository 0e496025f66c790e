/*
 * Keeps one TCP connection to a message server using Netty, carrying protobuf MessageProto.Message
 * objects framed with varint32 length prefixes. getInstance lazily creates a shared instance, and
 * its constructor stores host and port and calls init. init builds the Bootstrap and pipeline,
 * then calls doConnect. doConnect connects on a new thread, stores the resulting channel, and
 * posts NetworkStatusEvent and ServerStatusEvent with 1 on success or 0 on failure.
 * doLoginMsgServer and sendMessage write only once socketChannel is set and otherwise drop the
 * message silently.
 */
package com.lanralix.msg.client;

import android.util.Log;

import com.dalvonix.expressway.message.event.NetworkStatusEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.lanralix.msg.share.protobuf.MessageProto;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.ScheduledFuture;

import org.greenrobot.eventbus.EventBus;

/**
 * 长连接管理
 */
public class NettyClientBootstrap {
    public static String TAG = "NettyClientBootstrap";
    private static final int WRITE_WAIT_SECONDS = 7;
    /**
     * 重连等待时间，5s
     */
    private static final int RE_CONN_WAIT_SECONDS = 5;
    private static final EventExecutorGroup group = new DefaultEventExecutorGroup(20);
    /**
     * The single shared instance, created by getInstance.
     */
    public static NettyClientBootstrap client;
    /**
     * Nothing here assigns it, and stopScheduled cancels it only when it is set.
     */
    public ScheduledFuture scheduledFuture;
    private SocketChannel socketChannel;
    private boolean isOnline = false;
    private boolean isStop = false;
    private int port;
    private String host;
    /**
     * Built once in init and reused by every doConnect call, so reconnecting keeps the same
     * options and pipeline.
     */
    Bootstrap bootstrap = null;
    private ChannelFutureListener channelFutureListener = null;

    public SocketChannel getSocketChannel() {
        return socketChannel;
    }

    public void setSocketChannel(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }

    /**
     * Any exception from init is logged under the tag "netty", and the object is still created,
     * possibly without a bootstrap.
     */
    public NettyClientBootstrap(String host, int port) {
        try {
            this.port = port;
            this.host = host;
            init();
        } catch (Exception e) {
            Log.d("netty", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Later calls ignore their
     * host and port arguments.
     */
    public static synchronized NettyClientBootstrap getInstance(String host, int port) {
        if (client == null) {
            Log.d(TAG, "创建NettyClientBootstrap");
            client = new NettyClientBootstrap(host, port);
        }
        return client;
    }

    /**
     * Sends a message of type 0 that carries only the user id and password. The write is
     * asynchronous and its outcome is not checked here.
     */
    public void doLoginMsgServer(String userId, String passwd) {
        if (socketChannel != null) {
            MessageProto.Message.Builder msgBuilder = MessageProto.Message.newBuilder();
            msgBuilder.setMsgType(0);
            msgBuilder.setUserId(userId);
            msgBuilder.setPasswd(passwd);
            MessageProto.Message msg = msgBuilder.build();
            socketChannel.writeAndFlush(msg);
        }
    }

    public void sendMessage(MessageProto.Message msg) {
        if (socketChannel != null) {
            socketChannel.writeAndFlush(msg);
        }
    }

    public void stopScheduled() {
        if (scheduledFuture != null) {
            if (scheduledFuture.isCancellable()) {
                // The true argument lets cancellation interrupt a task that is already running.
                scheduledFuture.cancel(true);
            }
        }
    }

    private void init() throws InterruptedException {
        // This local NIO group shadows the static executor group and supplies the channel's event
        // loop.
        NioEventLoopGroup group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.group(group);
        bootstrap.remoteAddress(host, port);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                ChannelPipeline channelPipeline = socketChannel.pipeline();
                /**
                 * 空闲超时的handler
                 */
                channelPipeline.addLast("idleStateHandler", new IdleStateHandler(20, 20, 0));
                channelPipeline.addLast(new ProtobufVarint32FrameDecoder());
                channelPipeline.addLast(new ProtobufDecoder(MessageProto.Message.getDefaultInstance()));
                channelPipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
                channelPipeline.addLast(new ProtobufEncoder());
                channelPipeline.addLast(new MessageClientHander());
            }

        });
        doConnect();
    }

    /**
     * Runs on its own thread because sync() blocks until the attempt ends. When sync() throws on
     * failure, the catch posts the same status-0 events as the else branch.
     */
    public void doConnect() {
        new Thread(new Runnable() {
            public void run() {
                ChannelFuture channelFuture = null;
                try {
                    channelFuture = bootstrap.connect(host, port).sync();
                    if (channelFuture.isSuccess()) {
                        // Set only on success, so after a failed attempt socketChannel keeps its
                        // previous value, or stays null.
                        socketChannel = (SocketChannel) channelFuture.channel();
                        NetworkStatusEvent networkStatusEvent = new NetworkStatusEvent();
                        networkStatusEvent.setNetworkStatus(1);
                        EventBus.getDefault().post(networkStatusEvent);
                        ServerStatusEvent serverStatusEvent = new ServerStatusEvent();
                        serverStatusEvent.setStatus(1);
                        EventBus.getDefault().post(serverStatusEvent);
                        Log.d(TAG, "connect im server  成功---------");
                    } else {
                        NetworkStatusEvent networkStatusEvent = new NetworkStatusEvent();
                        networkStatusEvent.setNetworkStatus(0);
                        EventBus.getDefault().post(networkStatusEvent);
                        ServerStatusEvent serverStatusEvent = new ServerStatusEvent();
                        serverStatusEvent.setStatus(0);
                        EventBus.getDefault().post(serverStatusEvent);
                        Log.d(TAG, "connect im server  失败---------");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "连接异常" + e.getMessage());
                    NetworkStatusEvent networkStatusEvent = new NetworkStatusEvent();
                    networkStatusEvent.setNetworkStatus(0);
                    EventBus.getDefault().post(networkStatusEvent);
                    ServerStatusEvent serverStatusEvent = new ServerStatusEvent();
                    serverStatusEvent.setStatus(0);
                    EventBus.getDefault().post(serverStatusEvent);
                    Log.d(TAG, "connect im server  失败---------");
                }

            }
        }).start();

    }
}
