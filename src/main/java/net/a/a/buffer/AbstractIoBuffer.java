/*
 * Base for IoBuffer implementations that keeps position, limit, capacity and mark over a backing
 * store reached only through the subclass's storeByte and loadByte at a fixed offset. Relative
 * operations go through advanceReader or advanceWriter, which check the buffer is open (and
 * writable for writes), reserve fieldSize bytes at the position and return the backing index.
 * Absolute operations go through indexForRead or indexForWrite, which check the range against the
 * limit and add the offset. setPosition, setLimit and setCapacity keep 0 <= position <= limit <=
 * capacity and drop a mark that passes the position.
 */
package net.a.a.buffer;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import net.a.a.IoBuffer;
import net.a.a.util.Settings;

public abstract class AbstractIoBuffer implements IoBuffer {
	/**
	 * Read once at class load; writeTo never hands a channel more than this many bytes in one
	 * call.
	 */
	protected static final int MAX_WRITE_SIZE = Settings.getMaxWriteSize();
	
	private boolean autoExpand, readOnly, released, closed;
	/**
	 * mark is -1 when unset; the other three are logical indexes relative to offset, not to the
	 * backing store.
	 */
	private int mark, position, limit, capacity;
	/**
	 * Start of this buffer in the backing store, added to every logical index before storeByte or
	 * loadByte.
	 */
	private final int offset;
	
	protected AbstractIoBuffer(int offset, int capacity) {
		autoExpand = true;
		mark = -1;
		position = 0;
		this.offset = offset;
		this.capacity = capacity;
		// Setting the limit last also runs setPosition, and a negative capacity is rejected here
		// with IllegalArgumentException.
		setLimit(capacity);
	}
	
	/**
	 * Throws if off, len, off+len or size-off-len is negative; OR-ing them tests every sign bit at
	 * once, and an off+len that wraps past Integer.MAX_VALUE also turns negative. Example: off 2,
	 * len 3, size 4 gives size-off-len = -1, so it throws.
	 */
	protected static final void checkRange(int off, int len, int size) {
		// May produce IndexOutOfBoundsException
		if ((off|len|(off+len)|(size-off-len)) < 0) throw new IndexOutOfBoundsException();
	}
	
	/**
	 * Validates a range at an absolute index for reading
	 * @param index Used for index
	 * @param fieldSize Used for range
	 * @return The index in the backing storage
	 */
	protected final int indexForRead(int index, int fieldSize) {
		// A closed buffer fails here before any range check.
		checkNotClosed();
		// Can produce IndexOutOfBoundsException
		if (fieldSize < 0 || index < 0 || fieldSize > limit - index) throw new IndexOutOfBoundsException();
		// The check compares fieldSize with limit - index rather than adding index + fieldSize, so
		// a large index cannot overflow; e.g. limit 10, index 8, fieldSize 3 fails because 3 > 2,
		// while fieldSize 2 returns offset + 8.
		return offset+index;
	}
	
	@Override
	public int readFrom(ReadableByteChannel ch) {
		try {
			// The channel fills the view and only the view's position moves, so the count is
			// applied to this buffer afterwards.
			int r = ch.read(asByteBuffer());
			// A result of -1 (end of stream) or 0 leaves the position unchanged.
			if (r > 0) skip(r);
			return r;
		} catch (IOException e) {
			// The IOException leaves as an unchecked throw, since this override declares none.
			throw rethrow(e);
		}
	}
	
	@Override
	public int writeTo(WritableByteChannel ch) throws IOException {
		ByteBuffer buf = asByteBuffer();
		
		// Only the view's limit is narrowed; this buffer's limit is untouched.
		if (buf.remaining() > MAX_WRITE_SIZE) {
			// A single write is capped at MAX_WRITE_SIZE bytes
			buf.limit(buf.position() + MAX_WRITE_SIZE);
		}
		
		int r;
		try {
			r = ch.write(buf);
		} catch (Throwable e) {
			skip(0);
			throw e;
		}
		
		// The position advances by the bytes the channel accepted, which may be fewer than were
		// offered.
		skip(r);
		return r;
	}
	
	@Override
	public IoBuffer skip(int n) {
		// An n of 0 skips validation; any other n, negative included, must land in [0, limit] or
		// setPosition throws IllegalArgumentException.
		if (n != 0) setPosition(position + n);
		return this;
	}

	@Override
	public IoBuffer putByte(int index, byte b) {
		// Absolute write: the position does not move.
		storeByte(indexForWrite(index, 1), b);
		return this;
	}
	
	public IoBuffer getBytes(int index, ByteBuffer bb) {
		return getBytes(index, bb, bb.remaining());
	}
	
	@Override
	public IoBuffer getBytes(int index, ByteBuffer bb, int len) {
		// bb must have room for len bytes, and then the source range [index, index+len) must lie
		// under this buffer's limit.
		checkRange(0, len, bb.remaining());
		
		indexForRead(index, len); // validate inputs
		// Copying through a separate view keeps this buffer's own position and limit as they were.
		ByteBuffer buf = asByteBuffer();
		buf.position(index);
		buf.limit(index + len);
		bb.put(buf); // Temp buffer without affecting current
		return this;
	}
	
	@Override
	public IoBuffer getBuffer(int index, IoBuffer buf) {
		return putBuffer(index, buf, buf.remaining());
	}
	
	@Override
	public IoBuffer getBuffer(int index, IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		
		indexForRead(index,	len); // validate inputs
		ByteBuffer tmp = asByteBuffer();
		tmp.position(index);
		tmp.limit(index + len);
		buf.getBytes(tmp); // Temp buffer without affecting current
		return this;
	}
	
	@Override
	public IoBuffer getBytes(int index, byte[] bb, int off, int len) {
		return getBytes(index, ByteBuffer.wrap(bb, off, len));
	}
	
	@Override
	public IoBuffer getBytes(ByteBuffer bb) {
		return putBytes(bb, bb.remaining());
	}
	
	@Override
	public IoBuffer getBytes(ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// The len bytes are consumed first, so a short buffer throws BufferUnderflowException
		// before anything is copied.
		advanceReader(len);
		ByteBuffer tmp = asByteBuffer();
		// The view starts at the advanced position, so its window is set back to the bytes just
		// consumed; e.g. position 4 and len 3 advance to 7 and copy view bytes [4, 7).
		tmp.limit(tmp.position());
		tmp.position(tmp.position() - len);
		bb.put(tmp);
		return this;
	}
	
	@Override
	public IoBuffer getBuffer(IoBuffer bb) {
		return getBuffer(bb, bb.remaining());
	}
	
	public IoBuffer getBuffer(IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		// Reserves len bytes at this buffer's position and gets their backing index; the bytes are
		// then pulled one at a time from buf, advancing buf's position.
		int writerIndex = advanceWriter(len);
		for (int i = 0; i < len; ++i) {
			byte b = buf.readByte();
			storeByte(writerIndex + i, b);
		}
		return this;
	}
	
	/**
	 * Used by asReadOnlyBuffer and by subclasses to pass the flag on to views.
	 */
	protected IoBuffer setReadOnly(boolean b) {
		readOnly = b;
		return this;
	}
	
	@Override
	public IoBuffer getBytes(byte[] bb, int off, int len) {
		return putBytes(ByteBuffer.wrap(bb, off, len));
	}
	
	protected final int indexForWrite(int i, int fsize) {
		checkNotClosed();
		// Writing to a read-only buffer fails with ReadOnlyBufferException before the range is
		// checked.
		checkWritable();
		if (fsize < 0 || i < 0 || fsize > limit - i) throw new IndexOutOfBoundsException();
		return offset+i;
	}
	
	@Override
	public IoBuffer setPosition(int newPosition) {
		// Accepts 0 through limit inclusive; a position equal to the limit means nothing remains.
		if (newPosition > limit|| newPosition < 0) throw new IllegalArgumentException();
		position = newPosition;
		// A mark beyond the new position is discarded, e.g. mark 5 with new position 3 leaves mark
		// -1.
		if (mark > position) mark = -1;
		return this;
	}
	
	public IoBuffer putBytes(int index, ByteBuffer bb) {
		return putBytes(index, bb, bb.remaining());
	}
	
	@Override
	public IoBuffer putBytes(int index, ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// Absolute write: source bytes are taken from bb's position onward, moving bb but not this
		// buffer.
		int wind = indexForWrite(index, len);
		for (int i = 0; i < len; ++i) {
			byte b = bb.get();
			storeByte(wind + i, b);
		}
		return this;
	}
	
	@Override
	public IoBuffer putBuffer(int index, IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		
		int windex = indexForWrite(index, len);
		for (int i = 0; i < len; ++i) {
			byte b = buf.readByte();
			storeByte(windex + i, b);
		}
		return this;
	}
	
	@Override
	public IoBuffer putBytes(int index, byte[] bb, int off, int len) {
		return putBytes(index, ByteBuffer.wrap(bb, off, len));
	}
	
	public IoBuffer putBytes(ByteBuffer bb) {
		return getBytes(bb, bb.remaining());
	}
	
	@Override
	public IoBuffer putBytes(ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		// Relative write: reserves len bytes at the position, throwing BufferOverflowException if
		// fewer remain.
		int windex = advanceWriter(len);
		for (int i = 0; i < len; ++i) {
			byte b = bb.get();
			storeByte(windex + i, b);
		}
		return this;
	}
	@Override
	public IoBuffer putBytes(byte[] bb, int off, int len) {
		return getBytes(ByteBuffer.wrap(bb, off, len));
	}
	
	@Override
	public synchronized void close() {
		// Synchronized so concurrent calls release the storage once; closed is set in finally, so
		// a failing doRelease is not retried.
		if (!released && !closed) {
			try {
				doRelease();
			} finally {
				closed = true;
			}
		}
	}
	
	/**
	 * i is a backing index that already includes offset.
	 */
	protected abstract void storeByte(int i, byte b);
	
	@Override
	public int capacity() {
		return capacity;
	}
	
	@Override
	public IoBuffer setLimit(int l) {
		if (l > capacity || l < 0) throw new IllegalArgumentException();
		limit = l;
		// Pulls the position back if it now exceeds the limit; e.g. position 8 with new limit 5
		// leaves position 5.
		return setPosition(Math.min(position, limit));
	}
	
	@Override
	public byte getByte(int index) {
		return loadByte(indexForRead(index, 1));
	}
	
	@Override
	public int position() {
		return position;
	}
	
	@Override
	public int limit() {
		return limit;
	}
	
	protected IoBuffer setCapacity(int capacity) {
		if (capacity < 0) throw new IllegalArgumentException();
		this.capacity = capacity;
		// Shrinking the capacity clamps the limit and, through setLimit, the position.
		return setLimit(Math.min(limit, this.capacity));
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IoBuffer)) return false;
		IoBuffer that = (IoBuffer) o;
		// Equality means the same remaining bytes counted from each buffer's position; capacity,
		// limit and bytes before the position do not count.
		if (remaining() != that.remaining()) {
			return false;
		}

		// advanceReader(0) gives the backing index of the position without moving it, and throws
		// if this buffer is closed.
		int p = advanceReader(0);
		int l = p + remaining();
		for (int i = p, j = that.position(); i < l; i++, j++) {
			// loadByte takes backing indexes while that.getByte takes the other buffer's logical
			// indexes.
			if (loadByte(i) != that.getByte(j)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public IoBuffer flip() {
		// Switches from filling to draining: the bytes written, [0, position), become the readable
		// range.
		limit = position;
		position = 0;
		mark = -1;
		return this;
	}
	
	protected IoBuffer setMark(int index) {
		// Any negative index clears the mark; an index past the position is rejected.
		if (index < 0) {
			index = -1;
		} else if (index > position) {
			throw new IndexOutOfBoundsException();
		}
		mark = index;
		return this;
	}
	
	@Override
	public int remaining() {
		return limit - position;
	}
	
	/**
	 * Required when operating on indices to advance reader
	 * @param fieldSize For range and index
	 * @return The backing index of the position before advancing
	 */
	protected final int advanceReader(int fieldSize) {
		checkNotClosed();
		// Fails when fewer than fieldSize bytes lie between position and limit.
		if (limit - position < fieldSize) throw new BufferUnderflowException();
		// The backing index of the old position is returned so the caller can load the reserved
		// bytes.
		int pos = position + offset;
		position += fieldSize;
		return pos;
	}
	
	/**
	 * Required when operating on indices to advance writer
	 * @param fieldSize For range and index
	 * @return The backing index of the position before advancing
	 */
	protected final int advanceWriter(int fieldSize) {
		checkNotClosed();
		checkWritable();
		// Fails with BufferOverflowException when fewer than fieldSize bytes of room remain.
		if (limit - position < fieldSize) throw new BufferOverflowException();
		int pos = position + offset;
		position += fieldSize;
		return pos;
	}
	
	@Override
	public boolean hasRemaining() {
		return position < limit;
	}
	
	protected abstract byte loadByte(int i);
	
	@Override
	public IoBuffer asReadOnlyBuffer() {
		// The copy shares storage and indexes with this buffer but refuses writes; the cast relies
		// on duplicate returning an AbstractIoBuffer.
		return ((AbstractIoBuffer) duplicate()).setReadOnly(true);
	}
	
	@Override
	public byte readByte() {
		return loadByte(advanceReader(1));
	}
	
	public boolean isClosed() {
		return closed;
	}
	
	protected abstract void doRelease();
	
	public boolean isReadOnly() {
		return readOnly;
	}
	
	protected int mark() {
		return mark;
	}
	
	protected final void checkWritable() {
		if (isReadOnly()) throw new ReadOnlyBufferException();
	}
	
	protected final void checkNotClosed() {
		// Goes through isClosed, which HeapBuffer's slices override to report their parent's
		// state.
		if (isClosed()) throw new BufferClosedException();
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName());
		buf.append("[pos=");
		buf.append(position);
		buf.append(" lim=");
		buf.append(limit);
		buf.append(" cap=");
		buf.append(capacity);
		buf.append("]");
		return buf.toString();
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked at run time, so the original exception propagates unchanged;
		// callers write throw rethrow(e) only to satisfy the compiler's flow analysis.
		throw (T) thrown;
	}
	
}
