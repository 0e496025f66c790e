/*
 * Serves as a base SessionFuture that delivers each event to whatever handler nextHandler yields
 * next, so one future acts as a cursor over a handler chain. A handler passes an event on by
 * calling the same method on the future again, and an exhausted chain falls back to a shared no-op
 * handler. An exception thrown by a handler becomes a failure event on a new future for the
 * session, except inside setException, where it is only printed.
 */
package net.a.a.session;

import net.a.a.AddressedMessage;
import net.a.a.FutureListener;
import net.a.a.SessionFuture;
import net.a.a.handler.NoopHandler;

public abstract class EventRouter implements SessionFuture {
  private final static FutureListener DEFAULT_HANDLER = new NoopHandler();

  private void handleException(Throwable t) {
    // A new future restarts the chain from its beginning, so the failure reaches every stage, not
    // only those after the one that threw.
    getSession().newFuture(false).setException(t);
  }

  private FutureListener currentHandler() {
    // Each call consumes one handler, so every event method called on the same future advances it
    // by one stage.
    FutureListener listener = nextHandler();
    return (listener == null) ? DEFAULT_HANDLER : listener;
  }

  protected abstract FutureListener nextHandler();

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setResult(java.lang.Object)
   */
  @Override
  public void setResult(Object o) {
    try {
      currentHandler().onMessage(this, o);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setException(java.lang.Throwable)
   */
  @Override
  public void setException(Throwable t) {
    try {
      currentHandler().onFailure(this, t);
    } catch (Throwable t2) {
      // Printing instead of raising a new failure keeps a throwing failure handler from producing
      // failure events without end.
      t2.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setAddressed(net.a.a.AddressedMessage)
   */
  @Override
  public void setAddressed(AddressedMessage plm) {
    try {
      currentHandler().onAddressedMessage(this, plm);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /**
   * @see net.transport.core.SessionFuture#markSent()
   */
  @Override
  public void markSent() {
    try {
      // markSent is delivered as onReady.
      currentHandler().onReady(this);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setSent(java.lang.Object)
   */
  @Override
  public void setSent(Object message) {
    try {
      currentHandler().onSent(this, message);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setSentAddressed(net.a.a.AddressedMessage)
   */
  @Override
  public void setSentAddressed(AddressedMessage message) {
    try {
      currentHandler().onSentAddressed(this, message);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /**
   * @see net.transport.core.SessionFuture#markIdle()
   */
  @Override
  public void markIdle() {
    try {
      // markIdle is delivered as onClosed, and markClosed below as onIdle; ExecutorHandler relies
      // on this pairing to re-fire the same event kind.
      currentHandler().onClosed(this);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#setIdleAddressed(net.a.a.AddressedMessage)
   */
  @Override
  public void setIdleAddressed(AddressedMessage message) {
    try {
      currentHandler().onIdleAddressed(this, message);
    } catch (Throwable t) {
      handleException(t);
    }
  }

  /* (non-Javadoc)
   * @see net.transport.core.SessionFuture#markClosed()
   */
  @Override
  public void markClosed() {
    try {
      currentHandler().onIdle(this);
    } catch (Throwable t) {
      handleException(t);
    }
  }
}
