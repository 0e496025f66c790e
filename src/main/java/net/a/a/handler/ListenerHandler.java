/*
 * Forms the final stage of a session's handler chain and forwards router events to the
 * SessionHandler set on the session. Every override reads that handler at call time, so a handler
 * set or replaced later still gets later events, and the event is silently dropped when none is
 * set. The addressed-message variants are inherited from NoopHandler and end here with no effect.
 */
package net.a.a.handler;

import net.a.a.Session;
import net.a.a.SessionFuture;
import net.a.a.SessionHandler;

public class ListenerHandler extends NoopHandler {

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onReady(net.transport.core.SessionFuture)
   */
  @Override
  public void onReady(SessionFuture future) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      listener.sessionStarted(session);
    }
  }

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onMessage(net.transport.core.SessionFuture, java.lang.Object)
   */
  @Override
  public void onMessage(SessionFuture future, Object o) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      // An exception from objectReceived is caught by EventRouter.setResult and raised again as a
      // failure event on a new future for the session.
      listener.objectReceived(session, o);
    }
  }

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onFailure(net.transport.core.SessionFuture, java.lang.Throwable)
   */
  @Override
  public void onFailure(SessionFuture future, Throwable t) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      // An exception from exceptionCaught is only printed by EventRouter.setException, so a
      // failing error callback cannot start another failure event.
      listener.exceptionCaught(session, t);
    }
  }

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onClosed(net.transport.core.SessionFuture)
   */
  @Override
  public void onClosed(SessionFuture future) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      listener.sessionClosed(session);
    }
  }

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onSent(net.transport.core.SessionFuture, java.lang.Object)
   */
  @Override
  public void onSent(SessionFuture future, Object message) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      listener.objectSent(session, message);
    }
  }

  /* (non-Javadoc)
   * @see net.a.a.handler.NoopHandler#onIdle(net.transport.core.SessionFuture)
   */
  @Override
  public void onIdle(SessionFuture future) {
    Session session = future.getSession();
    SessionHandler listener = session.getHandler();
    if (listener != null) {
      // An idle event reaches user code as a session timeout.
      listener.sessionTimeout(session);
    }
  }
}
