/*
 * One daemon thread, created by the first submit, alternates between running queued tasks and
 * blocking in select; other threads only queue tasks and wake it, so every key is registered,
 * changed and cancelled on that thread. Registration asks for OP_CONNECT on a pending connect,
 * OP_ACCEPT on a server socket and OP_READ otherwise. A processor is marked opened at
 * registration, or after its connect completes. Read and accept are cleared before each callback,
 * while write interest stays on until a WRITE_OFF.
 */
package net.a.a.channel.selector;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.a.a.util.Threads;

/**
 * One I/O thread over a java.nio selector. Read and accept interest are one-shot: they are
 * cleared before {@link Processor#onReadable()} / {@link Processor#onAccept()} run, which turn
 * them back on with {@link #setInterest}. Interest codes: 1 read on, 2 write off, 4 write on,
 * 16 accept on.
 */
public class Selector implements Runnable {
  public static final int READ_ON = 1;
  public static final int WRITE_OFF = 2;
  public static final int WRITE_ON = 4;
  public static final int ACCEPT_ON = 16;

  /**
   * Tasks from any thread; drained only by the selector thread before each select.
   */
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
  private java.nio.channels.Selector selector;
  private Thread thread;

  Selector() {}

  /** Registers the processor's channels; it is marked opened once they are connected. */
  public void start(final Processor processor) {
    submit(new Runnable() {
      public void run() {
        register(processor);
      }
    });
  }

  /** Unregisters the processor and closes it. */
  public void stop(final Processor processor) {
    submit(new Runnable() {
      public void run() {
        unregister(processor);
        processor.close();
      }
    });
  }

  /**
   * On the selector thread the change is applied at once; from elsewhere it waits in the queue
   * until the thread wakes.
   */
  public void setInterest(final Processor processor, final int interest) {
    if (Thread.currentThread() == thread) {
      applyInterest(processor, interest);
      return;
    }
    submit(new Runnable() {
      public void run() {
        applyInterest(processor, interest);
      }
    });
  }

  /**
   * Synchronized so that two first callers cannot open two selectors and start two threads; the
   * task is queued before the thread starts, so its first pass runs it.
   */
  private synchronized void submit(Runnable task) {
    tasks.add(task);
    if (thread == null) {
      try {
        selector = java.nio.channels.Selector.open();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      thread = new Thread(Threads.root, this, "Selector");
      thread.setDaemon(true);
      thread.start();
    } else {
      // Breaks a select that is blocked with no ready keys, so the new task runs without waiting
      // for I/O.
      selector.wakeup();
    }
  }

  private void register(Processor processor) {
    boolean connecting = false;
    try {
      SelectableChannel[] channels = processor.getChannels();
      for (int i = 0; i < channels.length; i++) {
        SelectableChannel channel = channels[i];
        channel.configureBlocking(false);
        int ops;
        if (channel instanceof SocketChannel && ((SocketChannel) channel).isConnectionPending()) {
          ops = SelectionKey.OP_CONNECT;
          connecting = true;
        } else if (channel instanceof ServerSocketChannel) {
          ops = SelectionKey.OP_ACCEPT;
        } else {
          // A channel that cannot read, such as a pipe's sink, is registered with no interest
          // until setInterest adds some.
          ops = channel.validOps() & SelectionKey.OP_READ;
        }
        channel.register(selector, ops, processor);
      }
    } catch (Throwable t) {
      unregister(processor);
      processor.close();
      return;
    }
    // A pending connect is marked opened later, in handle, once it completes.
    if (!connecting) {
      processor.markOpened();
    }
  }

  private void unregister(Processor processor) {
    SelectableChannel[] channels = processor.getChannels();
    for (int i = 0; i < channels.length; i++) {
      // Entries may be null, as TcpSession clears its socket on close.
      SelectionKey key = channels[i] == null ? null : channels[i].keyFor(selector);
      if (key != null) {
        key.cancel();
      }
    }
  }

  private void applyInterest(Processor processor, int interest) {
    SelectableChannel[] channels = processor.getChannels();
    for (int i = 0; i < channels.length; i++) {
      SelectionKey key = channels[i] == null ? null : channels[i].keyFor(selector);
      // Cancelled or missing keys are skipped so a late request for a closed processor does
      // nothing.
      if (key == null || !key.isValid()) {
        continue;
      }
      int valid = channels[i].validOps();
      int ops = key.interestOps();
      // Example: a key with OP_READ (1) given WRITE_ON becomes 1|4 = 5; WRITE_OFF then clears bit
      // 4 back to 1. An unknown code leaves the interest unchanged.
      switch (interest) {
        case READ_ON:
          ops |= valid & SelectionKey.OP_READ;
          break;
        case WRITE_OFF:
          ops &= ~SelectionKey.OP_WRITE;
          break;
        case WRITE_ON:
          ops |= valid & SelectionKey.OP_WRITE;
          break;
        case ACCEPT_ON:
          ops |= valid & SelectionKey.OP_ACCEPT;
          break;
        default:
          break;
      }
      key.interestOps(ops);
    }
  }

  /**
   * Example: interest 5 with op OP_WRITE (4) gives 1.
   */
  private static void clear(SelectionKey key, int op) {
    key.interestOps(key.interestOps() & ~op);
  }

  public void run() {
    for (;;) {
      Runnable task;
      while ((task = tasks.poll()) != null) {
        try {
          // A failing task is printed and skipped so the loop and the other processors keep
          // running.
          task.run();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
      try {
        selector.select();
      } catch (ClosedSelectorException e) {
        return;
      } catch (IOException e) {
        e.printStackTrace();
        continue;
      }
      Iterator it = selector.selectedKeys().iterator();
      while (it.hasNext()) {
        SelectionKey key = (SelectionKey) it.next();
        // select adds to the selected set but never empties it, so without this removal the key
        // would be handled again on the next pass.
        it.remove();
        Processor processor = (Processor) key.attachment();
        try {
          handle(key, processor);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }

  private void handle(SelectionKey key, Processor processor) {
    if (!key.isValid()) {
      return;
    }
    int ready = key.readyOps();
    if ((ready & SelectionKey.OP_CONNECT) != 0) {
      // Cleared first so a connect that is still in progress does not fire again on each select.
      clear(key, SelectionKey.OP_CONNECT);
      processor.onConnect();
      // The callback may have closed the channel or left the connect unfinished; only a connected
      // socket gets read interest and is marked opened.
      if (key.isValid() && ((SocketChannel) key.channel()).isConnected()) {
        key.interestOps(key.interestOps() | SelectionKey.OP_READ);
        processor.markOpened();
      }
      // Nothing else is handled on the connect pass; read readiness shows up on a later select.
      return;
    }
    if ((ready & SelectionKey.OP_ACCEPT) != 0) {
      clear(key, SelectionKey.OP_ACCEPT);
      processor.onAccept();
    }
    if (key.isValid() && (ready & SelectionKey.OP_READ) != 0) {
      // One-shot: no more read events arrive until the processor asks again with READ_ON.
      clear(key, SelectionKey.OP_READ);
      processor.onReadable();
    }
    // The validity checks guard against a callback above having closed the processor; write
    // interest is not cleared here.
    if (key.isValid() && (ready & SelectionKey.OP_WRITE) != 0) {
      processor.onWritable();
    }
  }
}
