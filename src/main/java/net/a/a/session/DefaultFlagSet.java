/*
 * Records the completion of a write and its success, which callers can block on with or without a
 * timeout. setDone may be called only once; it wakes waiting threads and schedules a task on the
 * session's dispatcher that drains the listeners queued in pendingRequests. The two-argument
 * constructor creates one that is already complete.
 */
package net.a.a.session;

import java.util.Queue;

import net.a.a.FlagListener;
import net.a.a.FlagSet;
import net.a.a.Session;
import net.a.a.dispatch.Dispatcher;
import net.a.a.dispatch.Dispatchers;
import net.a.a.util.Stopwatch;

public class DefaultFlagSet implements FlagSet {
  private volatile Queue pendingRequests;
  private final Dispatcher executor;
  private volatile boolean done;
  private volatile boolean success;
  private final Session session;

  public DefaultFlagSet(Session session) {
    this.executor = Dispatchers.getDispatcher();
    this.done = false;
    this.success = false;
    this.session = session;
  }

  public DefaultFlagSet(Session session, boolean success) {
    this.executor = Dispatchers.getDispatcher();
    this.session = session;
    this.done = true;
    this.success = success;
  }

  /**
   * A non-null listener is notified alone; null means drain the whole queue. A listener's
   * exception becomes a failure event on the session, so one failing listener does not stop the
   * rest.
   */
  private void dispatchRequest(final FlagListener listener) {
    executor.dispatch(session, new Runnable() {
      private void notifyListener(FlagListener listener) {
        try {
          listener.onChange(DefaultFlagSet.this);
        } catch (Throwable t) {
          notifyException(t);
        }
      }

      public void run() {
        if (listener != null) {
          notifyListener(listener);
        } else if (pendingRequests != null) {
          for (;;) {
            FlagListener l = (FlagListener) pendingRequests.poll();
            if (l == null) {
              break;
            }
            notifyListener(l);
          }
        }
      }
    });
  }

  protected void notifyException(Throwable cause) {
    session.newFuture(false).setException(cause);
  }

  /**
   * It is synchronized with the waits below. done and success are set before notifyAll, so woken
   * waiters read final values. A second call throws, as does any call on a set created already
   * complete.
   */
  public synchronized void setDone(boolean success) {
    if (done) {
      throw new IllegalStateException("can't change the state of a completed future");
    }

    this.done = true;
    this.success = success;
    notifyAll();

    dispatchRequest(null);
  }

  /**
   * @see net.a.a.FlagSet#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    // The volatile done is read without locking first. On interrupt, the thread's flag is restored
    // and the current success is returned, which is false while not done.
    if (!done) {
      synchronized (this) {
        while (!done) {
          executor.checkBlockable();
          try {
            wait();
          } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return success;
          }
        }
      }
    }

    return success;
  }

  @Override
  public boolean isEnabled(int timeoutMillis) {
    // The remaining time is recomputed after each wake: a timeout of 100 with 30 ms elapsed waits
    // 70 more. The check for zero or less returns at once for a timeout of 0 and keeps wait from
    // ever getting 0, which would wait without limit. On timeout or interrupt the current success
    // is returned.
    if (timeoutMillis < 0) {
      throw new IllegalArgumentException();
    }

    if (!done) {
      Stopwatch stopwatch = new Stopwatch();
      synchronized (this) {
        while (!done) {
          long remainingMs = timeoutMillis - stopwatch.elapsed();
          if (remainingMs <= 0) {
            break;
          }
          executor.checkBlockable();
          try {
            wait(remainingMs);
          } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            break;
          }
        }
      }
    }

    return success;
  }

  public boolean isDone() {
    return done;
  }
}
