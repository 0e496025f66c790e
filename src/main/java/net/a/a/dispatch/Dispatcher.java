/*
 * Contract for running session callbacks and for checking whether the calling thread may block.
 */
package net.a.a.dispatch;

import net.a.a.Session;

public interface Dispatcher
{
  void dispatch(Session session, Runnable task);

  void checkBlockable();
}
