/*
 * Checks MessageEncoder and MessageDecoder against hand-built frames. frame builds a frame, and
 * decode feeds a chosen byte range to a decoder as one Packet. Because one decoder is fed
 * consecutive ranges, the tests show that it keeps partial bytes between calls and can emit
 * several messages from one call. A flag byte of 1 means the decoder must inflate the body before
 * parsing.
 */
package com.fenrinor.client.protocol;

import static org.junit.Assert.assertEquals;

import com.fenrinor.client.utils.ZLibUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.a.a.IoBuffer;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;

import org.json.JSONObject;
import org.junit.Test;

/** The MAS frame: [4-byte length incl. header][zlib flag][JSON]. */
public class MessageCodecTest {
    /**
     * Builds one frame: a GB18030 body, optionally zlib-compressed, after a 4-byte big-endian
     * length that counts itself and the flag byte; e.g. a 10-byte body gives length 15.
     */
    static byte[] frame(String json, boolean zlib) {
        byte[] body = json.getBytes(Charset.forName("GB18030"));
        if (zlib) {
            body = ZLibUtils.compress(body);
        }
        return ByteBuffer.allocate(body.length + 5).putInt(body.length + 5).put((byte) (zlib ? 1 : 0)).put(body).array();
    }

    static List<Message> decode(MessageDecoder d, byte[] b, int from, int to) {
        // Copies b[from, to) into a new buffer and flips it for reading; reusing one decoder
        // across calls tests the bytes it keeps from earlier calls.
        IoBuffer buf = BufferAllocator.allocate(to - from).putBytes(ByteBuffer.wrap(b, from, to - from), to - from).flip();
        return (List<Message>) d.decode(null, new Packet(buf));
    }

    @Test
    public void encoderWritesLengthFlagAndUtf8Json() throws Exception {
        Message m = new Message();
        m.setCmd(1002);
        m.setSeq(7);
        m.setMsg("{\"username\":\"巡查\"}");
        IoBuffer out = new MessageEncoder().encode(null, m).getPayload();
        byte[] b = new byte[out.remaining()];
        out.getBytes(b, 0, b.length);
        // The first int must equal the whole frame length, header included.
        assertEquals(b.length, ByteBuffer.wrap(b).getInt());
        assertEquals(0, b[4]);
        // The encoder's body is read as UTF-8, while frame encodes decoder input as GB18030.
        JSONObject json = new JSONObject(new String(b, 5, b.length - 5, StandardCharsets.UTF_8));
        assertEquals(7, json.getInt("seq"));
        // msg, set as JSON text, appears nested as an object in the output.
        assertEquals("巡查", json.getJSONObject("msg").getString("username"));
    }

    @Test
    public void decoderJoinsSplitFramesAndSplitsJoinedOnes() {
        byte[] a = frame("{\"cmd\":1002,\"ret\":0,\"seq\":1,\"msg\":{\"cookie\":\"c1\"}}", false);
        byte[] b = frame("{\"cmd\":1003,\"ret\":1,\"seq\":2}", false);
        byte[] both = ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
        MessageDecoder d = new MessageDecoder();
        // Three bytes are fewer than the 4-byte length, so nothing can be decoded.
        assertEquals(0, decode(d, both, 0, 3).size());   // not even the length yet
        // Bytes 3 to 20 complete the length but not frame a, so there is still nothing.
        assertEquals(0, decode(d, both, 3, 20).size());
        // The remaining bytes finish a and hold all of b, so both messages come out of this one
        // call.
        List<Message> got = decode(d, both, 20, both.length);
        assertEquals(2, got.size());
        // msg comes back as the raw JSON text of the object.
        assertEquals("{\"cookie\":\"c1\"}", got.get(0).getMsg());
        assertEquals(1, got.get(1).getRet());
        assertEquals(2, got.get(1).getSeq());
    }

    @Test
    public void decoderInflatesFramesWithTheZlibFlag() {
        // frame sets the flag byte to 1 here, so the decoder must inflate before parsing.
        byte[] z = frame("{\"cmd\":2002,\"ret\":0,\"seq\":9,\"msg\":[{\"label\":\"京港澳高速\",\"child\":[]}]}", true);
        List<Message> got = decode(new MessageDecoder(), z, 0, z.length);
        assertEquals(2002, got.get(0).getCmd());
        assertEquals("[{\"label\":\"京港澳高速\",\"child\":[]}]", got.get(0).getMsg());
    }
}
