/*
 * Runs tasks on the calling thread with one queue per thread, so a task dispatched from inside
 * another task waits until the running one returns instead of nesting. checkBlockable rejects
 * threads whose group lies under Threads.root.
 */
package net.a.a.dispatch;

import java.util.LinkedList;
import java.util.Queue;

import net.a.a.Session;
import net.a.a.util.Threads;

public class InlineDispatcher implements Dispatcher
{
  private final ThreadLocal queues = new ThreadLocal();

  private Queue currentQueue()
  {
    Queue queue = (Queue) queues.get();
    if (queue == null)
    {
      queue = new LinkedList();
      queues.set(queue);
    }
    return queue;
  }

  public void checkBlockable()
  {
    if (Threads.root.parentOf(Thread.currentThread().getThreadGroup()))
    {
      throw new IllegalStateException("can't block kernel thread");
    }
  }

  public void dispatch(Session session, Runnable task)
  {
    Queue queue = currentQueue();
    queue.add(task);

    // Size 1 means this call is the outermost on the thread and must drain the queue; a larger
    // size means an outer loop will run the task.
    if (queue.size() != 1)
    {
      // Active callback chain detected. Queue for later.
      return;
    }

    for (;;)
    {
      boolean ran = false;
      try
      {
        task.run();
        ran = true;
      }
      finally
      {
        // The head stays queued while it runs, keeping the size above 1 for nested calls, and is
        // removed once it finishes. If it throws, the whole queue is cleared so the thread's next
        // dispatch starts a new chain, and the exception propagates.
        if (ran)
        {
          queue.poll();
        }
        else
        {
          // Abandon the broken callback chain so later dispatches still run.
          queue.clear();
        }
      }
      if ((task = (Runnable) queue.peek()) == null)
      {
        break;
      }
    }
  }
}
