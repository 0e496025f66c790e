/*
 * Turns an incoming addressed message into a Packet that keeps the message's address. It allocates
 * a buffer sized to the payload's remaining bytes and wraps what that buffer's getBuffer(0,
 * payload) returns.
 */
package net.a.a.codec;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.MessageDecoder2;
import net.a.a.Session;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;

public class BufferDecoder implements MessageDecoder2 {
  @Override
  public Object decode(Session session, AddressedMessage message) {
    IoBuffer buffer = message.getPayload();
    IoBuffer ref = BufferAllocator.allocate(buffer.remaining());
    return new Packet(ref.getBuffer(0, buffer), message.getAddress());
  }
}
