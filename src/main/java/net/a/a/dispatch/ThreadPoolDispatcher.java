/*
 * Runs session callbacks on a bounded pool of WorkerThreads, each fed from its own
 * ArrayBlockingQueue. A session stays with the worker it was given until that worker goes idle, so
 * its tasks run in order; once maxThreads workers exist, new sessions are assigned round robin.
 * Workers that find nothing within idleTimeout free their slot and park on idleWorkers for reuse,
 * and a worker about to block hands its queue to a replacement through checkBlockable. lock guards
 * workers, workerCount, lastIndex, idleWorkers and sessionWorkers.
 */
package net.a.a.dispatch;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.a.a.Session;
import net.a.a.util.Config;
import net.a.a.util.Stopwatch;
import net.a.a.util.Threads;

public class ThreadPoolDispatcher implements Dispatcher
{
  private static final ThreadGroup threadGroup = new ThreadGroup(Threads.root, "Dispatcher");
  private static final AtomicInteger threadCounter = new AtomicInteger();

  private final Dispatcher inlineDispatcher = new InlineDispatcher();
  /**
   * Config values are clamped to at least one queue slot, at least one thread and a non-negative
   * idle timeout.
   */
  private final int queueCapacity = Math.max(1, Config.getQueueCapacity());
  private final int idleTimeout = Math.max(0, Config.getIdleTimeout());
  private final int maxThreads = Math.max(1, Config.getMaxThreads());

  private final Object lock = new Object();
  private final List idleWorkers = new LinkedList();
  /**
   * Weak keys let a session's entry disappear once nothing else references the session.
   */
  private final Map sessionWorkers = new WeakHashMap();
  private final WorkerThread[] workers = new WorkerThread[maxThreads];
  private int workerCount = 0;
  private int lastIndex = -1;

  private final Stopwatch flowControl = new Stopwatch();

  private int indexOf(WorkerThread worker)
  {
    for (int i = 0; i < maxThreads; i++)
    {
      if (workers[i] == worker)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Starts a new thread when none is idle, or else takes the most recently parked one, gives it
   * the queue and wakes it from its wait; a null queue means a fresh one of queueCapacity.
   */
  private WorkerThread obtainWorker(BlockingQueue queue)
  {
    WorkerThread worker;

    if (idleWorkers.isEmpty())
    {
      worker = new WorkerThread();
      worker.setQueue(queue);
      worker.start();
    }
    else
    {
      // reuse idle worker
      worker = (WorkerThread) idleWorkers.remove(idleWorkers.size() - 1);
      worker.setQueue(queue);
      synchronized (worker)
      {
        worker.notify();
      }
    }

    return worker;
  }

  /**
   * Reuses the session's worker while it is not idle. Otherwise it starts a worker in a free slot,
   * or, once all maxThreads slots are filled, takes the next slot round robin: with maxThreads 3
   * and lastIndex 2 the pick is slot 0.
   */
  private WorkerThread workerFor(Session session)
  {
    WorkerThread worker = (WorkerThread) sessionWorkers.get(session);
    if (worker == null || worker.idle)
    {
      if (workerCount >= maxThreads)
      {
        // round robin
        lastIndex = (lastIndex + 1) % maxThreads;
        worker = workers[lastIndex];
      }
      else
      {
        worker = obtainWorker(null);
        // indexOf(null) finds the first empty slot; workerCount below maxThreads means one exists.
        workers[indexOf(null)] = worker;
        workerCount++;
      }
      sessionWorkers.put(session, worker);
    }

    return worker;
  }

  /**
   * Called before a callback blocks. A worker marks itself idle, and a replacement takes over its
   * queue and slot so the queue keeps running while it blocks; when its task ends, the old worker
   * parks instead of reading again. Other threads follow the inline rule.
   */
  public void checkBlockable()
  {
    Thread thread = Thread.currentThread();
    if (thread instanceof WorkerThread)
    {
      final WorkerThread worker = (WorkerThread) thread;
      worker.idle = true;

      synchronized (lock)
      {
        WorkerThread newWorker = obtainWorker(worker.queue);
        final int currentIndex = indexOf(worker);
        workers[currentIndex] = newWorker;
      }
    }
    else
    {
      inlineDispatcher.checkBlockable();
    }
  }

  public void dispatch(Session session, Runnable task)
  {
    WorkerThread worker;
    final BlockingQueue queue;
    boolean offered = false;
    synchronized (lock)
    {
      worker = workerFor(session);
      queue = worker.queue;
      // A worker dispatching to its own queue would wait on itself if the queue were full, so its
      // tasks run inline instead.
      if (Thread.currentThread() != worker)
      {
        offered = queue.offer(task);
      }
    }

    if (Thread.currentThread() == worker)
    {
      inlineDispatcher.dispatch(session, task);
    }
    else
    {
      // A full queue makes the caller block in put until space frees, with the notice rate-limited
      // by flowControl.
      if (!offered)
      {
        // queue overflow, blocking is not good but still better than loosing data
        if (flowControl.elapsed() >= 10000L)
        {
          flowControl.reset();
          System.out.println("dispatcher flow control");
        }
        boolean interrupted = false;
        for (;;)
        {
          try
          {
            queue.put(task);
            break;
          }
          catch (InterruptedException e)
          {
            // keep waiting, interrupt status is restored below
            interrupted = true;
          }
        }
        // Interrupts seen while waiting are restored only after the task is queued, so put is
        // never abandoned.
        if (interrupted)
        {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  private class WorkerThread extends Thread
  {
    private volatile BlockingQueue queue;
    private volatile boolean idle;

    public WorkerThread()
    {
      super(threadGroup, "Dispatcher-" + threadCounter.incrementAndGet());
    }

    /**
     * Waits up to idleTimeout, then checks again under lock so a task offered at the timeout is
     * not lost; only an empty queue frees the worker's slot and marks it idle.
     */
    private Runnable nextTask()
    {
      Runnable task = null;

      try
      {
        task = (Runnable) queue.poll(idleTimeout, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException e)
      {
        // ignored
      }

      if (task == null)
      {
        synchronized (lock)
        {
          if ((task = (Runnable) queue.poll()) == null)
          {
            // marked as idle
            idle = true;
            workers[indexOf(this)] = null;
            --workerCount;
          }
        }
      }

      return task;
    }

    private void setQueue(BlockingQueue queue)
    {
      this.queue = (queue == null) ? new ArrayBlockingQueue(queueCapacity) : queue;
    }

    public void run()
    {
      for (;;)
      {
        Runnable task = nextTask();
        if (task == null)
        {
          // idle on return
          return;
        }

        try
        {
          task.run();
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }

        // idle was set by nextTask or checkBlockable; the worker drops its queue, joins
        // idleWorkers and waits to be reused.
        if (idle)
        {
          // wait without holding the dispatcher lock so that obtainWorker can wake this worker
          synchronized (this)
          {
            synchronized (lock)
            {
              queue = null;
              idleWorkers.add(this);
            }
            try
            {
              wait(idleTimeout);
            }
            catch (InterruptedException e)
            {
              // waking up
            }
          }

          // Still being listed means no obtainWorker took it within idleTimeout, so the thread
          // ends; if it was taken, setQueue has already given it a new queue and it resumes.
          synchronized (lock)
          {
            if (idleWorkers.remove(this))
            {
              // timed out, close
              return;
            }
            idle = false;
          }
        }
      }
    }
  }
}
