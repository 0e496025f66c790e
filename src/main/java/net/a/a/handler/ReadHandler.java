/*
 * Turns raw incoming payloads into decoded objects for one session. create picks a strategy: UDP
 * payloads are decoded one by one and released. Stream transports keep undecoded bytes between
 * arrivals, either in a single growing buffer or, when Config reports NIO support, in a queue of
 * the received buffers. All three call readPackets, which repeatedly asks the session's decoder to
 * consume bytes from the front and fires each result as a new message event.
 */
package net.a.a.handler;

import java.net.SocketAddress;

import net.a.a.AddressedMessage;
import net.a.a.FutureListenerAdapter;
import net.a.a.IoBuffer;
import net.a.a.Session;
import net.a.a.SessionFuture;
import net.a.a.TransportType;
import net.a.a.buffer.BufferAllocator;
import net.a.a.buffer.BufferQueue;
import net.a.a.util.Config;
import net.a.a.packet.Packet;

public class ReadHandler extends FutureListenerAdapter {
  /**
   * Read once when the class loads, so a later change in Config does not change which handler
   * create returns.
   */
  private static final boolean nioSupported = Config.isNioSupported();
  protected final Session session;

  protected ReadHandler(Session session) {
    this.session = session;
  }

  public static ReadHandler create(Session session) {
    // UDP is checked first, so datagram sessions get the direct handler whether or not NIO is
    // supported.
    if (session.getTransportType() == TransportType.UDP) {
      return new DirectReadHandler(session);
    } else
    if (nioSupported) {
      return new PooledReadHandler(session);
    } else {
      return new AccumulatingReadHandler(session);
    }
  }

  /**
   * Each pass gives the decoder a read-only slice that starts at the current position, so the
   * decoder moves only the slice. The slice's final position is then skipped in ref. For example,
   * with 10 bytes left and a decoder that reads 4, ref advances by 4 and the next pass starts with
   * 6. A null result stops the loop and leaves the unread bytes in ref.
   */
  protected void readPackets(IoBuffer ref, SocketAddress address) {
    while (ref.hasRemaining()) {
      IoBuffer ret = ref.asReadOnlyBuffer().slice();
      Object o = session.getDecoder().decode(session, new Packet(ret, address));
      if (o == null) {
        break;
      }
      ref.skip(ret.position());
      // Each decoded object starts its own chain; forward false walks the session's handler list
      // from first to last.
      session.newFuture(false).setResult(o);
    }
  }

  /**
   * Keeps undecoded stream bytes in one buffer that grows when an arrival does not fit; its state
   * is guarded by this object's monitor.
   */
  private static class AccumulatingReadHandler extends ReadHandler {
    private IoBuffer buffer;
    private SocketAddress address;

    public AccumulatingReadHandler(Session session) {
      super(session);
    }

    /* (non-Javadoc)
     * @see net.a.a.FutureListenerAdapter#onAddressedMessage(net.transport.core.SessionFuture, net.a.a.AddressedMessage)
     */
    @Override
    public void onAddressedMessage(SessionFuture future, AddressedMessage message) {
      // Only non-null payloads for the owning session are buffered; anything else goes on to the
      // adapter's default behaviour.
      if ((message == null) || (future.getSession() != session)) {
        super.onAddressedMessage(future, message);
        return;
      }

      synchronized (this) {
        // The first payload itself becomes the accumulation buffer, and its sender address is kept
        // for every later arrival until the buffer empties.
        if (buffer == null) {
          buffer = message.getPayload();
          address = message.getAddress();
        } else {
          IoBuffer buf = message.getPayload();
          // After compact, position counts the held bytes and remaining the free room. The buffer
          // grows when the new bytes exceed that room: 6 held plus 10 arriving gives a new buffer
          // of 16, into which the held bytes are flipped and copied before the old one is
          // released.
          if (buffer.remaining() < buf.remaining()) {
            IoBuffer ref = BufferAllocator.allocate(buffer.position() + buf.remaining()).getBuffer(buffer.flip());
            buffer.close();
            buffer = ref;
          }
          // The new payload is appended after the held bytes, then the flip lets readPackets see
          // both from the start.
          buffer.getBuffer(buf);
          buffer.flip();
        }

        if (buffer != null) {
          try {
            readPackets(buffer, address);
          } finally {
            // Leftover bytes are compacted to the front so the next arrival is appended after
            // them. Once all bytes are consumed, the buffer is released and the address cleared,
            // so the next arrival starts afresh.
            if (buffer.hasRemaining()) {
              buffer.compact();
            } else {
              buffer.close();
              buffer = null;
              address = null;
            }
          }
        }
      }
    }

    /* (non-Javadoc)
     * @see net.a.a.FutureListenerAdapter#onClosed(net.transport.core.SessionFuture)
     */
    @Override
    public void onClosed(SessionFuture future) {
      // On close of the owning session, the held bytes are released; the close event is passed on
      // in every case.
      if (future.getSession() == session) {
        synchronized (this) {
          if (buffer != null) {
            buffer.close();
            buffer = null;
          }
          address = null;
        }
      }
      super.onClosed(future);
    }
  }

  /**
   * Handles datagrams: each payload is decoded on its own and released afterwards, so bytes the
   * decoder leaves unconsumed are not kept for the next datagram.
   */
  private static class DirectReadHandler extends ReadHandler {
    public DirectReadHandler(Session session) {
      super(session);
    }
    /* (non-Javadoc)
     * @see net.a.a.FutureListenerAdapter#onAddressedMessage(net.transport.core.SessionFuture, net.a.a.AddressedMessage)
     */
    @Override
    public void onAddressedMessage(SessionFuture future, AddressedMessage message) {
      if ((message == null) || (future.getSession() != session)) {
        super.onAddressedMessage(future, message);
        return;
      }

      IoBuffer buffer = message.getPayload();
      if (buffer != null) {
        try {
          readPackets(buffer, message.getAddress());
        } finally {
          buffer.close();
        }
      }
    }
  }

  /**
   * Keeps arrivals as a queue of separate buffers instead of copying them into one; the address of
   * the first arrival is used until close.
   */
  private static class PooledReadHandler extends ReadHandler {
    private PooledBuffer pool;
    private SocketAddress address;

    public PooledReadHandler(Session session) {
      super(session);
    }

    /* (non-Javadoc)
     * @see net.a.a.FutureListenerAdapter#onAddressedMessage(net.transport.core.SessionFuture, net.a.a.AddressedMessage)
     */
    @Override
    public void onAddressedMessage(SessionFuture future, AddressedMessage message) {
      if ((message == null) || (future.getSession() != session)) {
        super.onAddressedMessage(future, message);
        return;
      }

      synchronized (this) {
        if (pool == null) {
          pool = new PooledBuffer();
          address = message.getAddress();
        }
        pool.appendBuffer(message.getPayload());
        try {
          // readPackets moves the queue's position across buffer boundaries; trimBuffers
          // afterwards releases every buffer that now lies wholly behind it.
          readPackets(pool, address);
        } finally {
          pool.trimBuffers();
        }
      }
    }

    /* (non-Javadoc)
     * @see net.a.a.FutureListenerAdapter#onClosed(net.transport.core.SessionFuture)
     */
    @Override
    public void onClosed(SessionFuture future) {
      if (future.getSession() == session) {
        synchronized (this) {
          if (pool != null) {
            pool.close();
            pool = null;
          }
          address = null;
        }
      }
      super.onClosed(future);
    }

    /**
     * Is a BufferQueue view whose limit is raised to its capacity on each append, so appended
     * bytes are readable at once.
     */
    private static class PooledBuffer extends BufferQueue {
      private final static IoBuffer[] EMPTY_BUFFERS = new IoBuffer[0];

      public PooledBuffer() {
        super(EMPTY_BUFFERS);
      }

      // Releases the buffers that have been read completely and shifts the offsets of the rest.
      private void trimBuffers() {
        // segments is a circular list with a sentinel head. A segment is dropped only when its
        // whole range ends at or before the read position. For example, with segments of 4 bytes
        // at offset 0 and 6 at offset 4 and position 7, the first is dropped, trimmed is 4, the
        // second moves to offset 0 and position becomes 3.
        int limit = position();
        int trimmed = 0;
        Segment head = this.segments;
        Segment n = head.next;
        while (n != head) {
          int remaining = n.buffer.remaining();
          if (n.offset + remaining <= limit) {
            Segment m = n.next;
            n.prev.next = m;
            m.prev = n.prev;
            trimmed += remaining;
            n.buffer.close();
            n.buffer = null;
            n.next = null;
            n.prev = null;
            n = m;
          } else {
            n = n.next;
          }
        }
        if (trimmed > 0) {
          n = head.next;
          while (n != head) {
            n.offset -= trimmed;
            n = n.next;
          }
          // Position, limit and capacity all shift by the trimmed count so they stay consistent
          // with the renumbered offsets.
          setPosition(position() - trimmed);
          setLimit(limit() - trimmed);
          setCapacity(capacity() - trimmed);
        }
      }

      @Override
      protected void appendBuffer(IoBuffer b) {
        super.appendBuffer(b);
        // Without this the new bytes would lie beyond the limit, and readPackets' hasRemaining
        // would not see them.
        setLimit(capacity());
      }
    }
  }
}
