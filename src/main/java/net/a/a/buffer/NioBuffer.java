/*
 * Adapts a java.nio ByteBuffer to the IoBuffer API. Each instance is a window of capacity bytes
 * that starts at an offset inside a backing ByteBuffer, which may be shared, while
 * AbstractIoBuffer keeps the window's position, limit and mark. Every bulk method sets the backing
 * buffer's position to an index from indexForRead, indexForWrite, advanceReader or advanceWriter,
 * narrows a limit when needed, copies, then restores that limit. Because of this, the backing
 * position left over from an earlier call never matters. doRelease detaches the backing storage,
 * and NioBufferCopy gives slices and duplicates over the same storage.
 */
package net.a.a.buffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import net.a.a.IoBuffer;

/**
 * A base class for {@link ByteBuffer}-based buffer implementation.
 *
 */
public class NioBuffer extends AbstractIoBuffer {

    /**
     * Zero-capacity buffers that doRelease swaps in, one of each kind, so isDirect gives the same
     * answer after release.
     */
    private static final ByteBuffer EMPTY_DIRECT = ByteBuffer.allocateDirect(0);
    private static final ByteBuffer EMPTY_HEAP = ByteBuffer.allocate(0);

    /**
     * Backing storage, which slices and duplicates may share; its position and limit are scratch
     * state that each operation sets before use.
     */
    private ByteBuffer buffer;

    /**
     * Creates a new instance.
     */
    protected NioBuffer(ByteBuffer buffer, int offset, int capacity) {
        super(offset, capacity);
        this.buffer = buffer;
    }

    @Override
    public int readFrom(ReadableByteChannel channel) {
        try {
            checkWritable();
            // Saved so the finally block can restore the backing limit even when the read throws.
            int limit = buffer.limit();
            int read;
            try {
                // advanceReader(0) gives the backing index of the current position, and the limit
                // is narrowed to it plus remaining(), so the channel can fill at most the view's
                // free space; e.g. 20 remaining lets it read at most 20 bytes.
                int offset = advanceReader(0);
                ((Buffer) buffer).position(offset).limit(offset + remaining());
                read = channel.read(buffer);
            } finally {
                ((Buffer) buffer).limit(limit);
            }
            // channel.read returns -1 at end of stream and 0 when nothing was available; only a
            // positive count advances the position.
            if (read > 0) skip(read);
            return read;
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, is rethrown unchanged through
            // sneakyThrow although the method declares none; the throw keyword here only satisfies
            // the compiler.
            throw NioBuffer.<RuntimeException>sneakyThrow(thrown);
        }
    }

    @Override
    public int writeTo(WritableByteChannel channel) throws IOException {
        int limit = buffer.limit();
        // At most MAX_WRITE_SIZE bytes are offered per call, so a large buffer drains over several
        // calls.
        int offset = advanceReader(0);
        ((Buffer) buffer).position(offset).limit(offset + Math.min(MAX_WRITE_SIZE, remaining()));
        int written;
        try {
            written = channel.write(buffer);
        } catch (Throwable ex) {
            ((Buffer) buffer).limit(limit);
            // On failure the backing limit is restored and the exception propagates without
            // counting any bytes as written.
            skip(0);
            throw ex;
        }
        ((Buffer) buffer).limit(limit);
        // Only the bytes the channel accepted advance the position; after a partial write the rest
        // is left for the next call.
        skip(written);
        return written;
    }

    @Override
    public ByteBuffer asByteBuffer() {
        // The slice covers exactly this view's capacity bytes, so index 0 of the result is the
        // view's first byte and the two share content; the view's position and limit are then
        // copied onto it.
        int limit = buffer.limit();
        ((Buffer) buffer).position(indexForRead(0, 0));
        ((Buffer) buffer).limit(buffer.position() + capacity());
        ByteBuffer byteBuffer = buffer.slice();
        ((Buffer) byteBuffer).position(position());
        ((Buffer) byteBuffer).limit(limit());
        ((Buffer) buffer).limit(limit);
        // A read-only view hands out a read-only ByteBuffer, so the shared content can't be
        // changed through the result.
        return isReadOnly() ? byteBuffer.asReadOnlyBuffer() : byteBuffer;
    }

    @Override
    public IoBuffer getBytes(int index, ByteBuffer dst, int len) {
        // len is checked against dst's free space before the backing buffer is touched.
        checkRange(0, len, dst.remaining());
        ((Buffer) buffer).position(indexForRead(index, len));
        // Narrowing the backing limit for the copy makes dst.put take exactly len bytes instead of
        // everything up to the old limit.
        int limit = buffer.limit();
        ((Buffer) buffer).limit(buffer.position() + len);
        dst.put(buffer);
        ((Buffer) buffer).limit(limit);
        return this;
    }

    @Override
    public IoBuffer getBuffer(int index, IoBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        ((Buffer) buffer).position(indexForRead(index, len));
        // dst.putBytes takes len bytes from the backing buffer, starting at the position just set.
        dst.putBytes(buffer, len);
        return this;
    }

    @Override
    public IoBuffer getBytes(int index, byte[] dst, int offset, int len) {
        checkRange(offset, len, dst.length);
        ((Buffer) buffer).position(indexForRead(index, len));
        // The array overload of get takes an explicit length, so no limit change is needed.
        buffer.get(dst, offset, len);
        return this;
    }

    @Override
    public IoBuffer getBytes(ByteBuffer dst, int len) {
        // Relative counterpart of the indexed getBytes: the start comes from advanceReader(len)
        // rather than from a caller's index.
        checkRange(0, len, dst.remaining());
        ((Buffer) buffer).position(advanceReader(len));
        int limit = buffer.limit();
        ((Buffer) buffer).limit(buffer.position() + len);
        dst.put(buffer);
        ((Buffer) buffer).limit(limit);
        return this;
    }

    @Override
    public IoBuffer getBuffer(IoBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        ((Buffer) buffer).position(advanceWriter(len));
        dst.getBytes(buffer, len);
        return this;
    }

    @Override
    public IoBuffer getBytes(byte[] dst, int offset, int len) {
        checkRange(offset, len, dst.length);
        ((Buffer) buffer).position(advanceReader(len));
        buffer.get(dst, offset, len);
        return this;
    }

    @Override
    public IoBuffer putBytes(int index, ByteBuffer src, int len) {
        // Here the source's limit is narrowed instead of the backing one, so buffer.put consumes
        // exactly len bytes and advances src's position by len.
        checkRange(0, len, src.remaining());
        ((Buffer) buffer).position(indexForWrite(index, len));
        int limit = src.limit();
        ((Buffer) src).limit(src.position() + len);
        buffer.put(src);
        ((Buffer) src).limit(limit);
        return this;
    }

    @Override
    public IoBuffer putBuffer(int index, IoBuffer src, int len) {
        checkRange(0, len, src.remaining());
        ((Buffer) buffer).position(indexForWrite(index, len));
        // src.getBytes writes len bytes into the backing buffer at the position just set.
        src.getBytes(buffer, len);
        return this;
    }

    @Override
    public IoBuffer putBytes(int index, byte[] src, int offset, int len) {
        checkRange(offset, len, src.length);
        ((Buffer) buffer).position(indexForWrite(index, len));
        buffer.put(src, offset, len);
        return this;
    }

    @Override
    public IoBuffer putBytes(ByteBuffer src, int len) {
        checkRange(0, len, src.remaining());
        ((Buffer) buffer).position(advanceWriter(len));
        int limit = src.limit();
        ((Buffer) src).limit(src.position() + len);
        buffer.put(src);
        ((Buffer) src).limit(limit);
        return this;
    }

    @Override
    public IoBuffer putBytes(byte[] src, int offset, int len) {
        checkRange(offset, len, src.length);
        ((Buffer) buffer).position(advanceWriter(len));
        buffer.put(src, offset, len);
        return this;
    }

    @Override
    protected void storeByte(int index, byte value) {
        // Absolute put: index is a backing-buffer index and the backing position is left alone.
        buffer.put(index, value);
    }

    @Override
    protected byte loadByte(int index) {
        // Absolute get, with the same indexing as storeByte.
        return buffer.get(index);
    }

    @Override
    public IoBuffer compact() {
        checkWritable();
        // A duplicate shares content but has its own position and limit, so it can serve as the
        // source of a copy into the same storage.
        ByteBuffer src = buffer.duplicate();
        ((Buffer) src).position(advanceReader(0));
        ((Buffer) src).limit(src.position() + remaining());
        ((Buffer) buffer).position(indexForRead(0, 0));
        // Example: capacity 10, position 3, limit 8; the five unread bytes move to the start, then
        // position becomes 5 and limit 10, so writing continues after them.
        buffer.put(src);
        setPosition(remaining()).setLimit(capacity());
        return this;
    }

    @Override
    public IoBuffer slice() {
        // The slice starts at the current position, spans the remaining bytes, shares the backing
        // buffer and inherits the read-only flag.
        return new NioBufferCopy(advanceReader(0), remaining()).setReadOnly(isReadOnly());
    }

    @Override
    public IoBuffer duplicate() {
        // Spans the same capacity from the same start, then takes over limit, position, mark and
        // the read-only flag.
        NioBuffer other = new NioBufferCopy(indexForRead(0, 0), capacity());
        other.setLimit(limit()).setPosition(position());
        other.setMark(mark());
        other.setReadOnly(isReadOnly());
        return other;
    }

    /**
     * @see java.nio.ByteBuffer#isDirect()
     */
    public boolean isDirect() {
        return buffer.isDirect();
    }

    @Override
    protected void doRelease() {
        // Drops the reference to the backing storage but keeps the same kind, so isDirect does not
        // change.
        buffer = isDirect() ? EMPTY_DIRECT : EMPTY_HEAP;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable is
        // thrown as is.
        throw (T) thrown;
    }

    /**
     * View made by slice and duplicate. It captures the outer instance's current backing
     * ByteBuffer and forwards close and isClosed to the outer instance, so closing any copy closes
     * the original, and every copy then reports closed.
     */
    private class NioBufferCopy extends NioBuffer {

        public NioBufferCopy(int offset, int capacity) {
            super(NioBuffer.this.buffer, offset, capacity);
        }

        @Override
        public void close() {
            NioBuffer.this.close();
        }

        @Override
        public boolean isClosed() {
            return NioBuffer.this.isClosed();
        }
    }
}
