package com.fenrinor.client.protocol;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.MessageEncoder2;
import net.a.a.Session;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;

/**
 * Turns outgoing objects into packets for the configured address. A Message becomes [4-byte length
 * | flag 0 | UTF-8 JSON from toString]; any other object is cast to byte[] and sent unchanged.
 */
public class MessageEncoder implements
		MessageEncoder2 {
	private SocketAddress address = null;

	public MessageEncoder() {
	}

	public MessageEncoder(SocketAddress address) {
		this.address = address;
	}

	@Override
	public AddressedMessage encode(Session channel, Object message) {
		byte[] array = null;
		try {
			if (message instanceof Message) {
				// msg包：[4B总长度|1B压缩标识|NB数据]
				String sendStr = message.toString();
				// The length prefix counts the 5 header bytes plus the body.
				int sendLen = sendStr.getBytes().length + 5;
				byte[] length = Converter.intToByteArray(sendLen);
				byte[] data = sendStr.getBytes("UTF-8");
				array = new byte[length.length + 1 + data.length];
				System.arraycopy(length, 0, array, 0, length.length);
				array[length.length + 1] = 0;
				System.arraycopy(data, 0, array, length.length + 1, data.length);
				System.out.println("send Packet (" + (sendLen) + " bytes)/："
						+ sendLen + sendStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Objects that are not a Message must already be byte arrays, or the cast fails.
		if (array == null) {
			array = (byte[]) message;
		}
		ByteBuffer byteBuffer = ByteBuffer.wrap(array);
		// Copies the bytes into a newly allocated buffer of exactly their size.
		IoBuffer ioBuffer = BufferAllocator.allocate(byteBuffer.remaining())
				.putBytes(byteBuffer, byteBuffer.remaining()).flip();
		return new Packet(ioBuffer, address);
	}

	public SocketAddress getAddress() {
		return address;
	}

	public void setAddress(SocketAddress address) {
		this.address = address;
	}
}
