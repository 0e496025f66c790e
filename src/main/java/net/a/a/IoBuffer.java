/*
 * Byte buffer contract with position, limit and capacity as in java.nio.ByteBuffer. In
 * AbstractIoBuffer and HeapBuffer, methods taking an index work at that absolute index and leave
 * the position alone, while those without one start at the position and move it by the bytes
 * handled. readFrom and writeTo move bytes between a channel and the buffer, and
 * IoBuffer-returning methods other than slice, duplicate and asReadOnlyBuffer return the same
 * buffer for chaining.
 */
package net.a.a;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public interface IoBuffer {
	int readFrom(ReadableByteChannel channel) throws IOException;

	int writeTo(WritableByteChannel channel) throws IOException;

	ByteBuffer asByteBuffer();

	IoBuffer skip(int i);

	IoBuffer putByte(int index, byte b);

	IoBuffer getBytes(int index, ByteBuffer bb, int len);

	IoBuffer getBuffer(int index, IoBuffer buffer);

	IoBuffer getBuffer(int index, IoBuffer buffer, int len);

	IoBuffer getBytes(int index, byte[] bb, int off, int len);

	IoBuffer getBytes(ByteBuffer bb);

	IoBuffer getBytes(ByteBuffer bb, int len);

	IoBuffer getBuffer(IoBuffer buffer);

	IoBuffer getBytes(byte[] bb, int off, int len);

	IoBuffer setPosition(int i);

	IoBuffer putBytes(int index, ByteBuffer bb, int len);

	IoBuffer putBuffer(int index, IoBuffer buffer, int len);

	IoBuffer putBytes(int index, byte[] bb, int off, int len);

	IoBuffer putBytes(ByteBuffer bb, int len);

	IoBuffer putBytes(byte[] bb, int off, int len);

	void close();

	int capacity();

	IoBuffer setLimit(int newLimit);

	byte getByte(int i);

	int position();

	int limit();

	IoBuffer flip();

	int remaining();

	boolean hasRemaining();

	IoBuffer compact();

	IoBuffer slice();

	IoBuffer duplicate();

	IoBuffer asReadOnlyBuffer();

	byte readByte();
}
