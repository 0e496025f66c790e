package net.a.a.buffer;

import java.nio.ByteBuffer;

import net.a.a.IoBuffer;

/**
 * Allocates a fresh buffer each time: a {@link NioBuffer} over a direct ByteBuffer, or a
 * {@link HeapBuffer} over a new array.
 */
public class DefaultBufferFactory implements BufferFactory {
	@Override
	public IoBuffer allocate(int n, boolean direct) {
		if (direct) {
			return new NioBuffer(ByteBuffer.allocateDirect(n), 0, n);
		}
		return new HeapBuffer(new byte[n], 0, n);
	}
}
