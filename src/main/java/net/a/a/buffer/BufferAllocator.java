/*
 * Static entry point for buffers: at class load it instantiates the factory class named in
 * Settings through its no-argument constructor, falling back to DefaultBufferFactory when no name
 * is set or creation throws an exception. allocate without a flag uses the configured default, and
 * a negative capacity is rejected before the factory is called.
 */
package net.a.a.buffer;

import net.a.a.IoBuffer;
import net.a.a.util.Settings;

public class BufferAllocator {
	private static final boolean defaultDirect = Settings.isDirectByDefault();
	private static final BufferFactory factory;

	static {
		String className = Settings.getBufferFactoryClassName();
        BufferFactory id = null;
        if (className != null) {
            try {
                id = (BufferFactory) Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        factory = id != null ? id : new DefaultBufferFactory();
	}

	public static IoBuffer allocate(int capacity) {
		return allocate(capacity, defaultDirect);
	}

	public static IoBuffer allocate(int capacity, boolean direct) {
		if (capacity < 0) throw new IllegalArgumentException();
		return factory.allocate(capacity, direct);
	}
	
}
