/*
 * Byte-array implementation of AbstractIoBuffer: the constructor's off is this buffer's start in
 * the array, so the backing indexes from advanceReader, advanceWriter, indexForRead and
 * indexForWrite are array indexes used directly. Bulk transfers replace the byte-by-byte base
 * versions with System.arraycopy or ByteBuffer bulk get and put, and channel I/O wraps the array
 * instead of going through asByteBuffer. slice and duplicate return inner Slice views over the
 * same array that delegate close and isClosed to the buffer that made them.
 */
package net.a.a.buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import net.a.a.IoBuffer;

public class HeapBuffer extends AbstractIoBuffer {
	/**
	 * Shared zero-length array that replaces the storage on release.
	 */
	private static final byte[] EMPTY = new byte[0];
	private byte[] array;
	
	/**
	 * off is the first array index of this buffer and len its capacity; the array is shared, not
	 * copied.
	 */
	protected HeapBuffer(byte[] bb, int off, int len) {
		super(off, len);
		array = bb;
	}
	
	@Override
	public int readFrom(ReadableByteChannel ch) {
		try {
			// Reading from a channel writes into the array, so a read-only buffer is rejected
			// first.
			checkWritable();
			
			// The wrapped window runs from the position's array index for the remaining bytes;
			// advanceReader(0) supplies that index without moving the position.
			int r = ch.read(ByteBuffer.wrap(array, advanceReader(0), remaining()));
			if (r > 0) skip(r);
			return r;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	
	@Override
	public int writeTo(WritableByteChannel ch) throws IOException { 
		int r;
		try {
			// At most MAX_WRITE_SIZE bytes from the position are offered in one call.
			r = ch.write(ByteBuffer.wrap(array, advanceReader(0), Math.min(MAX_WRITE_SIZE, remaining())));
		} catch (Throwable e) {
			skip(0);
			throw e;
		}
		
		skip(r);
		return r;
	}
	
	@Override
	public ByteBuffer asByteBuffer() {
		// Wrapping from the offset and slicing makes index 0 of the view match index 0 of this
		// buffer; the view gets this buffer's position and limit but then moves independently of
		// them.
		ByteBuffer bb = ByteBuffer.wrap(array, indexForRead(0,0), capacity()).slice();
		return (isReadOnly() ? bb.asReadOnlyBuffer() : bb).position(position()).limit(limit());
	}
	
	@Override
	public IoBuffer getBytes(int i, ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// Absolute read into bb; indexForRead both checks the range and turns i into an array
		// index.
		bb.put(array, indexForRead(i, len), len); // Validate range and convert index
		return this;
	}
	
	@Override
	public IoBuffer getBuffer(int i, IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		
		// Appends len bytes to buf at its position; this buffer's position stays put.
		buf.putBytes(array, indexForRead(i, len), len);
		return this;
	}
	
	@Override
	public IoBuffer getBytes(int i, byte[] bb, int off, int len) {
		// checkRange validates the destination slice of bb, and indexForRead validates the source
		// range.
		checkRange(off, len, bb.length);
		
		System.arraycopy(array, indexForRead(i, len), bb, off, len);
		return this;
	}
	
	@Override
	public IoBuffer getBytes(ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// Relative read: consumes len bytes from the position.
		bb.put(array, advanceReader(len), len);
		return this;
	}
	
	@Override
	public IoBuffer getBuffer(IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		
		// Reserves len bytes at this buffer's position and has buf fill that part of the array.
		buf.getBytes(array, advanceWriter(len), len);
		return this;
	}
	
	@Override
	public IoBuffer getBytes(byte[] bb, int off, int len) {
		checkRange(off, len, bb.length);
		
		System.arraycopy(array, advanceReader(len), bb, off, len);
		return this;
	}
	
	@Override
	public IoBuffer putBytes(int i, ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// Absolute write from bb; bb's position advances by len.
		bb.get(array, indexForWrite(i, len), len);
		return this;
	}
	
	@Override
	public IoBuffer putBuffer(int i, IoBuffer buf, int len) {
		checkRange(0, len, buf.remaining());
		
		buf.getBytes(array, indexForWrite(i, len), len);
		return this;
	}
	
	@Override
	public IoBuffer putBytes(int i, byte[] bb, int off, int len) {
		checkRange(off, len, bb.length);
		
		System.arraycopy(bb, off, array, indexForWrite(i, len), len);
		return this;
	}
	
	@Override
	public IoBuffer putBytes(ByteBuffer bb, int len) {
		checkRange(0, len, bb.remaining());
		
		// Relative write; throws BufferOverflowException when fewer than len bytes remain.
		bb.get(array, advanceWriter(len), len);
		return this;
	}
	
	@Override
	public IoBuffer putBytes(byte[] bb, int off, int len) {
		checkRange(off, len, bb.length);
		
		System.arraycopy(bb, off, array, advanceWriter(len), len);
		return this;
	}
	
	@Override
	protected void storeByte(int i, byte b) {
		array[i] = b;
	}
	
	@Override
	protected byte loadByte(int i) {
		return array[i];
	}
	
	@Override
	public IoBuffer compact() {
		checkWritable();
		// Moves the unread bytes [position, limit) to the start; arraycopy copes with the
		// overlapping ranges.
		System.arraycopy(array, advanceReader(0), array, indexForRead(0,0), remaining());
		// Example: position 3 and limit 8 move 5 bytes, then position becomes 5 and the limit
		// returns to capacity, ready for more writes.
		return setPosition(remaining()).setLimit(capacity());
	}
	
	@Override
	public IoBuffer slice() {
		// The view's offset is the array index of the position and its capacity the bytes
		// remaining; e.g. offset 10, position 4, limit 12 gives a view at array index 14 with
		// capacity 8 and position 0.
		HeapBuffer sliced = new Slice(advanceReader(0), remaining());
		sliced.setReadOnly(isReadOnly());
		return sliced;
	}
	
	@Override
	public IoBuffer duplicate() {
		// Same window as this buffer; the limit is set before the position because setPosition
		// rejects values above the limit, and the mark last because setMark rejects values above
		// the position.
		HeapBuffer sliced = new Slice(indexForRead(0,0), capacity());
		sliced.setLimit(limit()).setPosition(position());
		sliced.setMark(mark());
		sliced.setReadOnly(isReadOnly());
		return sliced;
	}
	
	@Override
	protected void doRelease() {
		// Drops the reference to the array; later access is refused through the closed flag.
		array = EMPTY;
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * View over the parent's array with its own position, limit and mark, whose closed state is
	 * the parent's.
	 */
	private class Slice extends HeapBuffer {
		
		public Slice(int index, int len) {
			super(HeapBuffer.this.array, index, len);
		}
		
		@Override
		public void close() {
			// Closing a view releases the parent's storage, which closes every view made from it.
			HeapBuffer.this.close();
		}
		
		@Override
		public boolean isClosed() {
			return HeapBuffer.this.isClosed();
		}
		
	}
	
}
