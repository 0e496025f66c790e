/*
 * Provides a base session that holds addresses, codec, the user handler and a handler list, and
 * builds the chains that every session event travels through. A write encodes the object first and
 * hands the result to a subclass through writeEncoded. Each future created here walks a fixed
 * order: the shared dispatcher stage, then the handler list in the chosen direction, then an
 * optional custom listener, then this session's read handler, and finally the ListenerHandler that
 * reaches user code.
 */
package net.a.a.session;

import java.net.SocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.a.a.AddressedMessage;
import net.a.a.FlagSet;
import net.a.a.FutureListener;
import net.a.a.MessageDecoder2;
import net.a.a.MessageEncoder2;
import net.a.a.Session;
import net.a.a.SessionFuture;
import net.a.a.SessionHandler;
import net.a.a.codec.BufferDecoder;
import net.a.a.dispatch.Dispatchers;
import net.a.a.encoding.ObjectEncoder;
import net.a.a.util.Config;
import net.a.a.handler.ExecutorHandler;
import net.a.a.handler.ListenerHandler;
import net.a.a.handler.ReadHandler;

public abstract class AbstractSession implements Session {
  private final static FutureListener[] EMPTY_HANDLERS = new FutureListener[0];
  private final static AtomicInteger ID_GENERATOR = new AtomicInteger();
  private final static ListenerHandler LISTENER_HANDLER = new ListenerHandler();
  /**
   * Shared by all sessions and first in every chain, so each event moves onto the dispatcher
   * before any other stage sees it.
   */
  private final static ExecutorHandler EXECUTOR_HANDLER = new ExecutorHandler(Dispatchers.getDispatcher());

  /**
   * Ids start at 1 and are distinct across all sessions in one class load.
   */
  private final int id = ID_GENERATOR.incrementAndGet();
  private SocketAddress localAddress;
  private SocketAddress remoteAddress;
  private SessionHandler listener;
  private final Map attributes = Collections.synchronizedMap(new HashMap(0));
  /**
   * Volatile and only read as a whole array; each chain copies the reference when created and
   * keeps that array for its whole walk.
   */
  volatile private FutureListener[] handlers = EMPTY_HANDLERS;
  private MessageEncoder2 encoder = new ObjectEncoder();
  private MessageDecoder2 decoder = new BufferDecoder();
  private int minBufferSize = Config.minBufferSize();
  private int maxBufferSize = Config.maxBufferSize();
  /**
   * Built during field initialisation, so getTransportType is called on this session before any
   * subclass constructor body runs.
   */
  private final FutureListener sessionHandler = ReadHandler.create(this);

  @Override
  public FlagSet writeMessage(Object message) {
    return writeWithPriority(message, 0);
  }

  /**
   * An encoder exception becomes a failure event and an already-failed flag set, and writeEncoded
   * is not called. A null encoding, as ObjectEncoder returns for non-AddressedMessage objects, is
   * passed on to writeEncoded as it is.
   */
  public FlagSet writeWithPriority(Object message, int priority) {
    AddressedMessage buffer;
    try {
      buffer = encoder.encode(this, message);
    } catch (Exception e) {
      notifyException(e);
      return new DefaultFlagSet(this, false);
    }
    return writeEncoded(message, buffer, priority);
  }

  protected abstract FlagSet writeEncoded(Object message, AddressedMessage buffer, int priority);

  protected SessionFuture newContext(FutureListener custom, boolean forward) {
    return new HandlerIterator(custom, forward);
  }

  @Override
  public SessionFuture newFuture(boolean forward) {
    return new HandlerIterator(forward);
  }

  public void notifyException(Throwable t) {
    // A failure starts a new chain at its beginning, so it also passes the dispatcher stage before
    // reaching the handlers.
    newFuture(false).setException(t);
  }

  @Override
  public void setRemoteAddress(SocketAddress remoteAddress) {
    // Addresses can only change before the session connects; after that this setter throws.
    if (isConnected()) {
      throw new IllegalStateException("can't set remote address after session started");
    }
    this.remoteAddress = remoteAddress;
  }

  @Override
  public void setDecoder(MessageDecoder2 decoder) {
    // Null is ignored, so a decoder is always present; BufferDecoder is the default.
    if (decoder != null) {
      this.decoder = decoder;
    }
  }

  @Override
  public void setEncoder(MessageEncoder2 encoder) {
    if (encoder != null) {
      this.encoder = encoder;
    }
  }

  @Override
  public void setHandler(SessionHandler listener) {
    this.listener = listener;
  }

  @Override
  public MessageDecoder2 getDecoder() {
    return decoder;
  }

  @Override
  public void setLocalAddress(SocketAddress address) {
    if (isConnected()) {
      throw new IllegalStateException("can't set local address after session started");
    }
    this.localAddress = address;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public SessionHandler getHandler() {
    return listener;
  }

  public SocketAddress getRemoteAddress() {
    return remoteAddress;
  }

  public SocketAddress getLocalAddress() {
    return localAddress;
  }

  public int getMinBufferSize() {
    return minBufferSize;
  }

  private class HandlerIterator extends EventRouter {
    /**
     * Copied when the future is created, so handlers added later do not join an event already in
     * flight.
     */
    private final FutureListener[] snapshot = handlers;
    private int index = -1;
    private FutureListener head = EXECUTOR_HANDLER;
    private FutureListener sessionSink = sessionHandler;
    private FutureListener last = LISTENER_HANDLER;
    private FutureListener custom;
    private final boolean forward;

    public HandlerIterator(FutureListener custom, boolean forward) {
      this.custom = custom;
      this.forward = forward;
      // forward true starts past the end and walks the list last to first; false starts before the
      // start and walks first to last.
      index = forward ? snapshot.length : -1;
    }

    public HandlerIterator(boolean forward) {
      this(null, forward);
    }

    @Override
    public Session getSession() {
      return AbstractSession.this;
    }

    @Override
    public void setException(Throwable cause) {
      // When Config enables session exceptions, a SessionException is dropped here and no stage
      // sees it; every other failure goes down the chain.
      if (!Config.isSessionExceptionsEnabled() || !(cause instanceof SessionException)) {
        super.setException(cause);
      }
    }

    @Override
    protected FutureListener nextHandler() {
      FutureListener next;

      // Each stage is returned once and then cleared. After ListenerHandler comes null, which
      // EventRouter replaces with a no-op. With two list entries and forward false, index goes 0,
      // then 1, and reaching 2 falls through to custom.
      if (head != null) {
        next = head;
        head = null;
      } else
      if ((forward && --index >= 0) || (!forward && ++index < snapshot.length)) {
        next = snapshot[index];
      } else
      if (custom != null) {
        next = custom;
        custom = null;
      } else
      if (sessionSink != null) {
        next = sessionSink;
        sessionSink = null;
      } else {
        next = last;
        last = null;
      }

      return next;
    }
  }
}
