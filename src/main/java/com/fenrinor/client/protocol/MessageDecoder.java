/*
 * Rebuilds framed messages from incoming payload chunks. Each frame is a 4-byte big-endian total
 * length that includes the 5-byte header, then a compression flag byte, then a GB18030 JSON body.
 * Chunks pile up in prevData until a whole frame is present; the body is inflated when the flag is
 * positive, parsed into a Message and queued. Any leftover bytes are fed back through the same
 * path. Buffered bytes persist across decode calls, so one instance follows one byte stream.
 * Progress counters are also copied into Client's static fields.
 */
package com.fenrinor.client.protocol;

import com.fenrinor.client.utils.ZLibUtils;
import com.fenrinor.pvssdk.Client;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.MessageDecoder2;
import net.a.a.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDecoder implements
		MessageDecoder2 {

	private byte compressFlag;
	private byte[] prevData;
	private int receiveLen;
	private int totalLen;

	private List<Message> messageList = new ArrayList<Message>();

	private void splitMessageNew(byte[] data) {
		if (prevData == null) {
			this.receiveLen = data.length;
			prevData = data;
		} else {
			this.receiveLen = prevData.length + data.length;
			byte[] temp = new byte[prevData.length + data.length];
			System.arraycopy(prevData, 0, temp, 0, prevData.length);
			System.arraycopy(data, 0, temp, prevData.length, data.length);
			prevData = null;
			prevData = temp;
		}
		// The header is read only once at least five bytes are buffered.
		if (this.receiveLen > 4) {
			this.totalLen = Converter.byteArrayToInt(new byte[] { prevData[0],
					prevData[1], prevData[2], prevData[3] });
			this.compressFlag = prevData[4];
		}
		Client.totalSize = this.totalLen;
		Client.receivedSize = this.receiveLen;
		System.err.println("PacketLen : " + this.receiveLen);
		System.err.println("HoleMessageLen : " + this.totalLen);
		// Example: totalLen 10 with 12 bytes received takes bytes 5..9 as the body, and the 2
		// remaining bytes start the next frame. A totalLen of 5 or less extracts nothing.
		if (totalLen <= receiveLen && totalLen > 5) {
			byte[] tmp = new byte[totalLen - 5];
			System.arraycopy(prevData, 5, tmp, 0, totalLen - 5);
			if (compressFlag > 0) {
				System.err.println("begin to decompress");
				tmp = ZLibUtils.decompress(tmp);
			}
			messageList.add(transToMessage(tmp));
			if (receiveLen - totalLen > 0) {
				tmp = new byte[receiveLen - totalLen];
				System.arraycopy(prevData, totalLen, tmp, 0, receiveLen
						- totalLen);
				prevData = null;
				splitMessageNew(tmp);
			} else {
				// 消息已完整处理，清空缓存
				prevData = null;
			}
		}
	}

	private Message transToMessage(byte[] data) {
		Message m = new Message();
		try {
			JSONObject jsonObject = new JSONObject(new String(data, "GB18030"));
			m.setCmd(jsonObject.optInt("cmd"));
			m.setRet(jsonObject.optInt("ret"));
			m.setSeq(jsonObject.optInt("seq"));
			// An empty or absent msg leaves the Message's msg null, matching how toString omits
			// it.
			if (!"".equals(jsonObject.optString("msg"))) {
				m.setMsg(jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			System.err.println("transToMessage error!");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return m;
	}

	@Override
	public Object decode(Session channel, AddressedMessage message) {
		// 1、将IoBuffer对象转换成byte数组
		IoBuffer ioBuffer = message.getPayload();
		// Copies only the unread part of the payload.
		byte[] data = new byte[ioBuffer.remaining()];
		ioBuffer.getBytes(data, 0, data.length);
		try {
			// 根据消息头拆分消息
			splitMessageNew(data);
		} catch (Exception e) {
			System.err.println("splitMessage error!");
			e.printStackTrace();
		}
		// Hands back a copy and empties the queue, so each message is returned by exactly one
		// decode call.
		List<Message> list = new ArrayList<Message>();
		for (Message m : messageList) {
			list.add(m);
		}
		messageList.clear();
		return list;
	}
}
