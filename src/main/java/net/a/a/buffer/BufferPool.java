/*
 * Recycles direct ByteBuffers and heap byte arrays of at least 512 bytes. Sizes fall into 31
 * buckets by their highest set bit. For each kind, a bucket is a TreeMap from capacity to a chain
 * of PoolEntry objects, held only through a SoftReference so the garbage collector may drop an
 * idle bucket, and guarded by its own lock. allocate polls the matching bucket and then the next
 * one, and otherwise allocates new storage; the pooled buffer subclasses put their storage back
 * when released. requestCount and hitCount feed hitRate.
 */
package net.a.a.buffer;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.a.a.IoBuffer;

public class BufferPool implements BufferFactory {

    /**
     * Sizes below this skip the pool entirely, both on allocate and on release.
     */
    private static final int MIN_BUFFER_SIZE = 512;
    /**
     * One bucket for each possible highest set bit of a positive int, 0 through 30.
     */
    private static final int ARRAY_SIZE = 31;

    /**
     * Each slot holds a SoftReference to a TreeMap keyed by Integer capacity, or null until first
     * use.
     */
    private final SoftReference[] directPools = new SoftReference[ARRAY_SIZE];
    private final SoftReference[] heapPools = new SoftReference[ARRAY_SIZE];
    private final Lock[] directLocks = new ReentrantLock[ARRAY_SIZE];
    private final Lock[] heapLocks = new ReentrantLock[ARRAY_SIZE];

    private final AtomicInteger requestCount = new AtomicInteger();
    private final AtomicInteger hitCount = new AtomicInteger();

    public BufferPool() {
        for (int i = 0; i < ARRAY_SIZE; i++) {
            directLocks[i] = new ReentrantLock();
            heapLocks[i] = new ReentrantLock();
        }
    }

    // index of the highest set bit, or -1 for sizes too small to pool
    private final int poolIndex(final int size) {
        // Returns the highest set bit: 512 gives 9, 1000 gives 9 and 1024 gives 10, so bucket i
        // holds capacities from 2^i to 2^(i+1)-1.
        if (size > Integer.MAX_VALUE || size < MIN_BUFFER_SIZE) return -1;
        for (int bit = 30; bit > 0; bit--) {
            if (size >>> bit > 0) return bit;
        }
        return 0;
    }

    /**
     * Removes and returns a pooled buffer whose capacity is the smallest key of at least size in
     * this bucket, or null if there is none. The returned object is the entry's size field, which
     * the release paths fill with the ByteBuffer or byte array itself.
     */
    private Object pollFromPool(boolean direct, int index, Object size) {
        Lock lock = direct ? directLocks[index] : heapLocks[index];
        lock.lock();
        try {
            TreeMap map = mapOf(direct ? directPools[index] : heapPools[index]);
            if (map == null) return null;
            // tailMap includes keys equal to size, so an exact match is taken first.
            Iterator<PoolEntry> iterator = map.tailMap(size).values().iterator();
            if (!iterator.hasNext()) return null;
            PoolEntry entry = iterator.next();
            // When several buffers share one capacity, the second in the chain is unlinked and
            // returned so the map entry stays; a lone entry removes its key.
            if (entry.next != null) {
                PoolEntry next = entry.next;
                entry.next = next.next;
                next.next = null;
                return next.size;
            }
            iterator.remove();
            return entry.size;
        } finally {
            lock.unlock();
        }
    }

    private final TreeMap mapOf(SoftReference reference) {
        // A never-created reference and a cleared one both read as no map.
        return reference == null ? null : (TreeMap) reference.get();
    }

    private final TreeMap mapAt(SoftReference[] pools, int index) {
        SoftReference reference = pools[index];
        TreeMap map = reference == null ? null : (TreeMap) reference.get();
        // Recreates the bucket map when it was never made or the collector reclaimed it; the
        // caller must hold the bucket's lock.
        if (map == null) {
            map = new TreeMap();
            pools[index] = new SoftReference(map);
        }
        return map;
    }

    private void clearPool(Lock lock, SoftReference reference) {
        lock.lock();
        try {
            TreeMap map = mapOf(reference);
            if (map != null) map.clear();
        } finally {
            lock.unlock();
        }
    }

    private IoBuffer newBuffer(int capacity, boolean preferDirect) {
        return preferDirect ? new PooledNioBuffer(capacity) : new PooledHeapBuffer(capacity);
    }

    @Override
    public IoBuffer allocate(final int capacity, final boolean preferDirect) {
        requestCount.incrementAndGet();
        int index = poolIndex(capacity);
        if (index >= 0) {
            final Integer size = new Integer(capacity);
            Object buf = pollFromPool(preferDirect, index, size);
            // The matching bucket may have no capacity large enough, but every capacity in the
            // next bucket exceeds the request. E.g. asking for 1000 when bucket 9 holds only 700
            // falls through to bucket 10, which covers 1024 to 2047. The top bucket has no next
            // one.
            if (buf == null && index != ARRAY_SIZE - 1) buf = pollFromPool(preferDirect, index + 1, size);
            if (buf != null) {
                hitCount.incrementAndGet();
                if (preferDirect) {
                    // clear resets the position and limit left by the previous user; it does not
                    // erase the content.
                    ByteBuffer byteBuffer = (ByteBuffer) buf;
                    ((Buffer) byteBuffer).clear();
                    // The wrapper gets the requested capacity, which may be smaller than the
                    // recycled buffer's; on release the storage is pooled again under its real
                    // capacity.
                    return new PooledNioBuffer(byteBuffer, capacity);
                }
                return new PooledHeapBuffer((byte[]) buf, capacity);
            }
        }
        try {
            return newBuffer(capacity, preferDirect);
        } catch (OutOfMemoryError e) {
            clear();
            return newBuffer(capacity, preferDirect);
        }
    }

    public void clear() {
        for (int i = 0; i < ARRAY_SIZE; i++) {
            clearPool(heapLocks[i], heapPools[i]);
            clearPool(directLocks[i], directPools[i]);
        }
    }

    public double hitRate() {
        // The fraction of allocate calls served from the pool; before any call this is 0/0, which
        // is NaN.
        return hitCount.get() / (double) requestCount.get();
    }

    @Override
    @SuppressWarnings("boxing")
    public String toString() {
        return super.toString() + " [hitRate] " + hitRate();
    }

    /**
     * Node in a chain of same-capacity pooled buffers; size holds the buffer object itself, not a
     * number.
     */
    private static class PoolEntry {
        private final Object size;
        private PoolEntry next;

        public PoolEntry(final Object size) {
            assert size != null;
            this.size = size;
        }
    }

    private final class PooledNioBuffer extends NioBuffer {

        private ByteBuffer pooled;

        private PooledNioBuffer(int capacity) {
            this(ByteBuffer.allocateDirect(capacity), capacity);
        }

        private PooledNioBuffer(ByteBuffer buff, int capacity) {
            super(buff, 0, capacity);
            this.pooled = buff;
        }

        @Override
        protected void doRelease() {
            // The storage's real capacity, not the view's, picks both the bucket and the key.
            final int index = poolIndex(pooled.capacity());
            if (index >= 0) {
                final Lock lock = directLocks[index];
                final Integer size = new Integer(pooled.capacity());
                final PoolEntry entry = new PoolEntry(pooled);
                lock.lock();
                try {
                    // TreeMap.put returns the entry it replaced, which is linked behind the new
                    // one so earlier buffers of the same capacity stay reachable.
                    entry.next = (PoolEntry) mapAt(directPools, index).put(size, entry);
                } finally {
                    lock.unlock();
                }
            }
            // Cleared before super.doRelease swaps the backing buffer for an empty one.
            pooled = null;
            super.doRelease();
        }
    }

    /**
     * Heap counterpart of PooledNioBuffer, pooling its byte array under the array's length.
     */
    private final class PooledHeapBuffer extends HeapBuffer {

        private byte[] pooled;

        private PooledHeapBuffer(int capacity) {
            this(new byte[capacity], capacity);
        }

        private PooledHeapBuffer(byte[] buff, int capacity) {
            super(buff, 0, capacity);
            pooled = buff;
        }

        @Override
        protected void doRelease() {
            final int index = poolIndex(pooled.length);
            if (index >= 0) {
                final Lock lock = heapLocks[index];
                final Integer length = new Integer(pooled.length);
                final PoolEntry entry = new PoolEntry(pooled);
                lock.lock();
                try {
                    entry.next = (PoolEntry) mapAt(heapPools, index).put(length, entry);
                } finally {
                    lock.unlock();
                }
            }
            pooled = null;
            super.doRelease();
        }
    }
}
