/*
 * Moves each listener event onto the session's dispatcher. Every callback hands the dispatcher the
 * session and a Runnable, and the Runnable re-fires the same kind of event on the same future, so
 * the event carries on down the chain on the dispatcher's thread. With AbstractSession's
 * HandlerIterator, this stage's slot is already cleared, so the re-fired event reaches the next
 * stage and does not loop back here.
 */
package net.a.a.handler;

import net.a.a.AddressedMessage;
import net.a.a.FutureListener;
import net.a.a.SessionFuture;
import net.a.a.dispatch.Dispatcher;

public class ExecutorHandler implements FutureListener {
  private final Dispatcher executor;

  public ExecutorHandler(Dispatcher executor) {
    this.executor = executor;
  }

  @Override
  public void onReady(final SessionFuture future) {
    // The captured future is reused rather than a new one created, so the chain's position is kept
    // across the thread hop.
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.markSent();
      }
    });
  }

  @Override
  public void onMessage(final SessionFuture future, final Object o) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setResult(o);
      }
    });
  }

  @Override
  public void onFailure(final SessionFuture future, final Throwable t) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setException(t);
      }
    });
  }

  @Override
  public void onAddressedMessage(final SessionFuture future, final AddressedMessage message) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setAddressed(message);
      }
    });

  }

  @Override
  public void onClosed(final SessionFuture future) {
    // markIdle is delivered by EventRouter as onClosed, so a closed event stays a closed event
    // after the hop.
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.markIdle();
      }
    });
  }

  @Override
  public void onSent(final SessionFuture future, final Object message) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setSent(message);
      }
    });
  }

  @Override
  public void onSentAddressed(final SessionFuture future, final AddressedMessage message) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setSentAddressed(message);
      }
    });
  }

  @Override
  public void onIdle(final SessionFuture future) {
    // markClosed is delivered by EventRouter as onIdle, which keeps this idle event an idle event.
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.markClosed();
      }
    });
  }

  @Override
  public void onIdleAddressed(final SessionFuture future, final AddressedMessage message) {
    executor.dispatch(future.getSession(), new Runnable() {
      public void run() {
        future.setIdleAddressed(message);
      }
    });
  }
}
