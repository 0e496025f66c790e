/*
 * Provides a listener whose callbacks all do nothing. EventRouter uses one as the fallback when
 * its chain yields no handler, and ListenerHandler extends it, so any event kind it ignores ends
 * here.
 */
package net.a.a.handler;

import net.a.a.AddressedMessage;
import net.a.a.FutureListener;
import net.a.a.SessionFuture;

public class NoopHandler implements FutureListener {
  @Override
  public void onReady(SessionFuture future) {}
  @Override
  public void onMessage(SessionFuture future, Object o) {}
  @Override
  public void onFailure(SessionFuture future, Throwable t) {}
  @Override
  public void onAddressedMessage(SessionFuture future, AddressedMessage message) {}
  @Override
  public void onClosed(SessionFuture future) {}
  @Override
  public void onSent(SessionFuture future, Object message) {}
  @Override
  public void onSentAddressed(SessionFuture future, AddressedMessage message) {}
  @Override
  public void onIdle(SessionFuture future) {}
  @Override
  public void onIdleAddressed(SessionFuture future, AddressedMessage message) {}
}
