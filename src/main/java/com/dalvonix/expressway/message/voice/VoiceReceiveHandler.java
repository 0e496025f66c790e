/*
 * Netty inbound handler for the client's UDP channel. Each datagram from the configured server
 * address is copied into a byte array and passed to addVoiceDataByByte; datagrams from any other
 * sender are ignored. It runs on the event loop thread and feeds the per-sender queues that the
 * play thread drains.
 */
package com.dalvonix.expressway.message.voice;

import com.tencent.bugly.crashreport.CrashReport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class VoiceReceiveHandler extends SimpleChannelInboundHandler<DatagramPacket> {

	Saudioclient client;
	public VoiceReceiveHandler(Saudioclient client){
		this.client = client;
	}
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
		try {
			if (client.address == null || !client.address.equals(packet.sender())) {
				return;
			}
			ByteBuf buf = packet.content();
			byte[] bytes = new byte[buf.readableBytes()];
			buf.readBytes(bytes, 0, buf.readableBytes());
			client.addVoiceDataByByte(bytes);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		
	}

}
