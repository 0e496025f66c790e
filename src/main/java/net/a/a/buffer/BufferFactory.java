/*
 * Plug-in point for BufferAllocator: makes a buffer of the given capacity with the direct flag as
 * passed.
 */
package net.a.a.buffer;

import net.a.a.IoBuffer;

public interface BufferFactory {
	public IoBuffer allocate(int n, boolean direct);
}
