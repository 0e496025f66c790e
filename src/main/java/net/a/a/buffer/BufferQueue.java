/*
 * Presents several IoBuffers as one continuous buffer without copying their content. Their
 * readable bytes sit in a circular doubly linked list of Segment nodes headed by a sentinel, the
 * segments field itself, which holds no buffer; each node records the queue index where its bytes
 * begin. Every read or write finds its first segment with segmentAt, then walks forward,
 * addressing each member buffer by absolute index from that buffer's own position so the member
 * positions are never moved. Slices and duplicates are CompositeCopy views over the same list.
 */
package net.a.a.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.a.a.IoBuffer;

public class BufferQueue extends AbstractIoBuffer {

    /**
     * Sentinel of the ring; in an empty queue it is linked to itself.
     */
    protected final Segment segments;

    /**
     * Used only by CompositeCopy to make another window onto an existing ring.
     */
    private BufferQueue(Segment segments, int offset, int capacity) {
       super(offset, capacity);
       this.segments = segments;
    }

    public BufferQueue(IoBuffer[] buffer) {
        super(0, 0);
        // The sentinel starts as a one-node ring, so appendBuffer can always link the new node
        // before it.
        segments = new Segment();
        segments.next = segments.prev = segments;
        for (int i = 0; i < buffer.length; i++) {
            // Each input is duplicated, giving the queue its own position and limit per member
            // while sharing content; capacity grows by each member's remaining bytes, and the
            // limit is then set to the total.
            appendBuffer(buffer[i].duplicate());
        }
        setLimit(capacity());
    }

    // walks backwards to the last segment starting at or before index
    private Segment segmentAt(int index) {
        Segment segment = segments;
        do {
            segment = segment.prev;
            // Reaching the sentinel means no segment starts at or before index, which happens only
            // for an empty ring or a negative index, since the first segment's offset is 0.
            if (segment == segments) return null;
            if (index >= segment.offset) return segment;
        } while (true);
    }

    @Override
    public ByteBuffer asByteBuffer() {
        // Returns a heap copy, not a view: all capacity bytes are gathered into a new ByteBuffer
        // whose position and limit copy the queue's, so later changes are not seen through it.
        ByteBuffer b = ByteBuffer.allocate(capacity());
        transfer(true, indexForRead(0, 0), b, b.capacity());
        ((Buffer) b).position(position());
        ((Buffer) b).limit(limit());
        return b;
    }

    @Override
    public IoBuffer getBytes(int index, ByteBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        return transfer(true, indexForRead(index, len), dst, len);
    }

    @Override
    public IoBuffer getBuffer(int index, IoBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        return transferContainer(true, indexForRead(index, len), dst, len);
    }

    @Override
    public IoBuffer getBytes(int index, byte[] dst, int offset, int len) {
        checkRange(offset, len, dst.length);
        return transferArray(true, indexForRead(index, len), dst, offset, len);
    }

    @Override
    public IoBuffer getBytes(ByteBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        return transfer(true, advanceReader(len), dst, len);
    }

    @Override
    public IoBuffer getBuffer(IoBuffer dst, int len) {
        checkRange(0, len, dst.remaining());
        return transferContainer(false, advanceWriter(len), dst, len);
    }

    @Override
    public IoBuffer getBytes(byte[] dst, int offset, int len) {
        checkRange(offset, len, dst.length);
        return transferArray(true, advanceReader(len), dst, offset, len);
    }

    /**
     * bulk true copies from the queue into b, false copies from b into the queue. Example:
     * segments of 4 and 6 bytes at offsets 0 and 4, index 3, len 5; the first step moves 1 byte
     * from offset 3 of the first segment, the second moves the remaining 4 from the start of the
     * next. The walk also stops when it comes back to the sentinel.
     */
    protected IoBuffer transfer(boolean bulk, int index, ByteBuffer b, int len) {
        Segment segment = segmentAt(index);
        if (segment == null) return this;
        int offset = index - segment.offset;
        do {
            IoBuffer current = segment.buffer;
            // Each step takes what is left of the current segment after offset, capped by len.
            int transferred = Math.min(current.remaining() - offset, len);
            if (bulk)
                current.getBytes(current.position() + offset, b, transferred);
            else
                current.putBytes(current.position() + offset, b, transferred);
            len -= transferred;
            if (len <= 0) break;
            offset = 0;
            segment = segment.next;
        } while (segment != segments);
        return this;
    }

    /**
     * The same walk as transfer, with an IoBuffer on the other side through getBuffer and
     * putBuffer.
     */
    protected IoBuffer transferContainer(boolean bulk, int index, IoBuffer b, int len) {
        Segment segment = segmentAt(index);
        if (segment == null) return this;
        int offset = index - segment.offset;
        do {
            IoBuffer current = segment.buffer;
            int transferred = Math.min(current.remaining() - offset, len);
            if (bulk)
                current.getBuffer(current.position() + offset, b, transferred);
            else
                current.putBuffer(current.position() + offset, b, transferred);
            len -= transferred;
            if (len <= 0) break;
            offset = 0;
            segment = segment.next;
        } while (segment != segments);
        return this;
    }

    /**
     * The same walk for a byte array: offset tracks the array position, while off is the offset
     * within the current segment.
     */
    protected IoBuffer transferArray(boolean bulk, int index, byte[] b, int offset, int len) {
        Segment segment = segmentAt(index);
        int off = index - segment.offset;
        do {
            IoBuffer current = segment.buffer;
            int transferred = Math.min(current.remaining() - off, len);
            if (bulk)
                current.getBytes(current.position() + off, b, offset, transferred);
            else
                current.putBytes(current.position() + off, b, offset, transferred);
            offset += transferred;
            len -= transferred;
            if (len <= 0) break;
            off = 0;
            segment = segment.next;
        } while (segment != segments);
        return this;
    }

    @Override
    public IoBuffer putBytes(int index, ByteBuffer src, int len) {
        checkRange(0, len, src.remaining());
        return transfer(false, indexForWrite(index, len), src, len);
    }

    @Override
    public IoBuffer putBuffer(int index, IoBuffer src, int len) {
        checkRange(0, len, src.remaining());
        return transferContainer(false, indexForWrite(index, len), src, len);
    }

    @Override
    public IoBuffer putBytes(int index, byte[] src, int offset, int len) {
        checkRange(offset, len, src.length);
        return transferArray(false, indexForWrite(index, len), src, offset, len);
    }

    @Override
    public IoBuffer putBytes(ByteBuffer src, int len) {
        checkRange(0, len, src.remaining());
        return transfer(false, advanceWriter(len), src, len);
    }

    @Override
    public IoBuffer putBytes(byte[] src, int offset, int len) {
        checkRange(offset, len, src.length);
        return transferArray(false, advanceWriter(len), src, offset, len);
    }

    @Override
    protected void storeByte(int index, byte v) {
        // Maps the queue index to its segment, then to an absolute index in that segment's buffer;
        // with segments at offsets 0 and 4, index 6 lands at position()+2 of the second buffer.
        Segment segment = segmentAt(index);
        IoBuffer buf = segment.buffer;
        buf.putByte(buf.position() + index - segment.offset, v);
    }

    @Override
    protected byte loadByte(int index) {
        Segment segment = segmentAt(index);
        IoBuffer buf = segment.buffer;
        return buf.getByte(buf.position() + index - segment.offset);
    }

    protected void appendBuffer(IoBuffer buffer) {
        if (buffer != null) {
            // Links the new node at the tail, just before the sentinel; a null buffer is ignored.
            Segment s = new Segment();
            s.prev = segments.prev;
            s.prev.next = s;
            s.next = segments;
            segments.prev = s;
            s.buffer = buffer;
            // The offset is the previous segment's offset plus that segment's remaining bytes at
            // this moment; e.g. after a segment at 4 with 6 remaining, the new one starts at 10.
            s.offset = s.prev == segments ? 0 : (s.prev.buffer.remaining() + s.prev.offset);
            setCapacity(capacity() + buffer.remaining());
        }
    }

    @Override
    public IoBuffer compact() {
        checkWritable();
        // The unread bytes are first copied into a temporary buffer of exactly remaining() bytes,
        // which is closed at the end.
        IoBuffer b = BufferAllocator.allocate(remaining());
        transferContainer(true, advanceReader(0), b, b.capacity());
        b.setPosition(0);
        int offset = indexForRead(0, 0);
        Segment segment = segmentAt(offset);
        int off = segment == null ? 0 : offset - segment.offset;
        // Walks the segments from the view's start; each step caps b's limit at the bytes left in
        // the current segment after off, and the walk ends when b's position reaches its capacity
        // or the ring wraps.
        if (segment != null) do {
            IoBuffer current = segment.buffer;
            int len = Math.min(b.capacity(), b.position() + current.remaining() - off);
            b.setLimit(len);
            current.getBuffer(current.position() + off, b);
            if (b.position() == b.capacity()) break;
            off = 0;
            segment = segment.next;
        } while (segment != segments);
        b.close();
        // As in NioBuffer.compact, the position ends just after the kept bytes and the limit at
        // capacity.
        setPosition(remaining()).setLimit(capacity());
        return this;
    }

    @Override
    public IoBuffer slice() {
        // The slice starts at the current position, spans the remaining bytes over the same ring,
        // and keeps the read-only flag.
        return new CompositeCopy(advanceReader(0), remaining()).setReadOnly(isReadOnly());
    }

    @Override
    public IoBuffer duplicate() {
        BufferQueue other = new CompositeCopy(indexForRead(0, 0), capacity());
        other.setLimit(limit()).setPosition(position());
        other.setMark(mark());
        other.setReadOnly(isReadOnly());
        return other;
    }

    /**
     * Window onto the same segment ring; close and isClosed forward to the outer queue, so closing
     * a copy closes the queue and every copy reports closed.
     */
    private class CompositeCopy extends BufferQueue {

        public CompositeCopy(int offset, int capacity) {
            super(BufferQueue.this.segments, offset, capacity);
        }

        @Override
        public void close() {
            BufferQueue.this.close();
        }

        @Override
        public boolean isClosed() {
            return BufferQueue.this.isClosed();
        }
    }

    @Override
    protected void doRelease() {
        // Closes each member buffer and unlinks the nodes so they hold no buffers or links to each
        // other; the sentinel is then reset to an empty ring.
        Segment segment = segments.next;
        while (segment != segments) {
           segment.buffer.close();
           segment.buffer = null;
           segment.prev = null;
           segment = segment.next;
           segment.prev.next = null;
        }
        segments.next = segments.prev = segments;
    }

    public static final class Segment {

        public IoBuffer buffer;
        /**
         * Queue index of this segment's first byte, fixed when the segment is appended.
         */
        public int offset;
        public Segment next;
        public Segment prev;

        protected Segment() {}
    }
}
