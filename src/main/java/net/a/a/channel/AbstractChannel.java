/*
 * Gives selector-driven channel sessions a shared open and close lifecycle and a prioritized
 * outgoing queue. writeEncoded packs each message into a PendingWrite and offers it to
 * pendingWrites, and it calls selector.setInterest with 4 for the first queued write. The
 * processor's onWritable then drains the queue one currentWrite at a time through the subclass's
 * prepareWrite and tryWrite hooks. getReadFlags runs onOpen and starts the selector, and
 * getWriteFlags stops it or calls onClose directly; the processor's markOpened and close complete
 * those flag sets. Completion callbacks go through the configured dispatcher, keyed by this
 * session.
 */
package net.a.a.channel;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.util.PriorityQueue;
import java.util.Queue;

import net.a.a.AddressedMessage;
import net.a.a.SessionFuture;
import net.a.a.FlagSet;
import net.a.a.FutureListenerAdapter;
import net.a.a.IoBuffer;
import net.a.a.Session;
import net.a.a.packet.PriorityPacket;
import net.a.a.session.AbstractSession;
import net.a.a.session.SessionException;
import net.a.a.session.DefaultFlagSet;
import net.a.a.channel.selector.Processor;
import net.a.a.channel.selector.Selector;
import net.a.a.channel.selector.SelectorFactory;
import net.a.a.dispatch.Dispatchers;
import net.a.a.util.IoUtils;

public abstract class AbstractChannel extends AbstractSession
{
  /**
   * Flag sets returned by getReadFlags and getWriteFlags; a non-null value that is not done means
   * an open or a close is still in progress.
   */
  private DefaultFlagSet openFuture;
  private DefaultFlagSet closeFuture;

  private final Selector selector = SelectorFactory.newSelector();
  private final Processor processor = newProcessor();
  /**
   * Waiting writes, ordered by the PriorityQueue; every access happens inside synchronized
   * (pendingWrites).
   */
  private final Queue pendingWrites = new PriorityQueue();
  /**
   * The write that onWritable is partway through; it stays set after a partial write so the next
   * writable event resumes the same payload.
   */
  private volatile PendingWrite currentWrite = null;
  private volatile boolean connected = false;
  private volatile boolean closed = false;

  private static class PendingWrite extends PriorityPacket
  {
    private final Object key;
    private final DefaultFlagSet future;
    private final int payloadOffset;
    private final int payloadLength;

    /**
     * Records the payload's position and limit at queue time so onWritable can restore them once
     * the bytes have been written.
     */
    public PendingWrite(Object key, AddressedMessage message, int priority, DefaultFlagSet future)
    {
      super(message, priority);
      this.key = key;
      this.future = future;

      IoBuffer payload = message.getPayload();
      this.payloadOffset = payload.position();
      this.payloadLength = payload.limit();
    }
  }

  protected abstract Processor newProcessor();

  /**
   * Returns an already-failed flag set when there is no payload or the channel is not connected.
   * Otherwise the message passes through newContext's listener, and only the message reaching
   * onSentAddressed is queued. The returned flag set completes true after a full write, or false
   * if queueing fails or failPending runs.
   */
  protected FlagSet writeEncoded(final Object key, AddressedMessage message, final int priority)
  {
    if (message == null || message.getPayload() == null || !isConnected())
    {
      return new DefaultFlagSet(this, false);
    }

    final DefaultFlagSet future = new DefaultFlagSet(this);

    newContext(new FutureListenerAdapter()
    {
      public void onSentAddressed(SessionFuture ctx, AddressedMessage message)
      {
        if (message == null || message.getPayload() == null)
        {
          future.setDone(false);
        }
        else
        {
          // pack write request
          PendingWrite pending = new PendingWrite(key, message, priority, future);

          // queue write request
          boolean firstWrite;
          boolean failed;
          synchronized (pendingWrites)
          {
            // Interest is requested only when nothing is in flight or queued; otherwise an earlier
            // write already requested it and onWritable will reach this one.
            firstWrite = (currentWrite == null && pendingWrites.isEmpty());
            // Rechecked under the lock because the connection can drop between the first
            // isConnected check and this callback.
            failed = !isConnected() || !pendingWrites.offer(pending);
          }

          if (failed)
          {
            future.setDone(false);
          }
          else if (firstWrite)
          {
            // enable write interest
            selector.setInterest(processor, 4);
          }
        }
      }
    }, true).setSentAddressed(message);

    return future;
  }

  public boolean isConnected()
  {
    return connected;
  }

  public boolean isClosed()
  {
    return closed;
  }

  /**
   * Refuses while a close is still pending; otherwise it calls onOpen once and starts the
   * selector, and repeated calls return the same openFuture until close clears it. An IOException
   * from onOpen is reported and yields a failed flag set, with no state changed.
   */
  public synchronized FlagSet getReadFlags()
  {
    // still closing, refuse to open
    if (closeFuture != null && !closeFuture.isDone())
    {
      return new DefaultFlagSet(this, false);
    }

    closeFuture = null;

    if (openFuture == null)
    {
      try
      {
        onOpen();
      }
      catch (IOException e)
      {
        notifyException(e);
        return new DefaultFlagSet(this, false);
      }

      openFuture = new DefaultFlagSet(this);
      selector.start(processor);
    }
    return openFuture;
  }

  /**
   * If the channel never connected and no open is pending, onClose runs here and the result is
   * already done. Otherwise the selector is stopped and the flag set completes when the
   * processor's close dispatches. Repeated calls return the same closeFuture.
   */
  public synchronized FlagSet getWriteFlags()
  {
    boolean pendingOpen = openFuture != null && !openFuture.isDone();
    if (closeFuture == null)
    {
      if (!connected && !pendingOpen)
      {
        closeFuture = new DefaultFlagSet(this, true);
        onClose();
      }
      else
      {
        closeFuture = new DefaultFlagSet(this);
        selector.stop(processor);
      }
    }
    return closeFuture;
  }

  /**
   * Selector callbacks for the channel; subclasses override tryWrite, read, prepareWrite or
   * onAccept and supply getChannels for their transport.
   */
  protected abstract class ChannelProcessor implements Processor
  {
    private void dispatch(Runnable task)
    {
      Dispatchers.getDispatcher().dispatch(AbstractChannel.this, task);
    }

    /**
     * Completes the in-flight write and every queued write with false, holding the queue lock so
     * writeEncoded cannot add to the queue midway.
     */
    private void failPending()
    {
      synchronized (pendingWrites)
      {
        if (currentWrite != null)
        {
          currentWrite.future.setDone(false);
          currentWrite = null;
        }

        for (;;)
        {
          PendingWrite pendingWrite = (PendingWrite) pendingWrites.poll();
          if (pendingWrite == null)
          {
            break;
          }
          pendingWrite.future.setDone(false);
        }
      }
    }

    public Session getSession()
    {
      return AbstractChannel.this;
    }

    protected void prepareWrite(AddressedMessage packet) {}

    /**
     * Writes as much of the payload as it can; returning false leaves currentWrite in place for
     * the next writable event.
     */
    protected boolean tryWrite(AddressedMessage packet) throws IOException
    {
      // to be implemented by derived class
      return false;
    }

    protected void read() throws IOException
    {
      // to be implemented by derived class
    }

    public void markClosed()
    {
      newFuture(false).markClosed();
    }

    /**
     * Fails writes queued before the connection came up, then sets connected so writeEncoded
     * starts accepting writes; the open flag is completed on the dispatcher.
     */
    public void markOpened()
    {
      failPending();
      connected = true;

      dispatch(new Runnable()
      {
        public void run()
        {
          openFuture.setDone(true);
          newFuture(false).markSent();
        }
      });
    }

    /**
     * Closes each channel from getChannels, fails pending writes and an unfinished open, then
     * calls onClose. closeFuture is completed later on the dispatcher, after which getReadFlags
     * can open again.
     */
    public void close()
    {
      SelectableChannel[] channels = getChannels();
      for (int i = 0; i < channels.length; i++)
      {
        IoUtils.closeQuietly(channels[i]);
      }
      connected = false;
      closed = true;
      failPending();
      if (openFuture != null && !openFuture.isDone())
      {
        openFuture.setDone(false);
      }
      openFuture = null;
      onClose();

      dispatch(new Runnable()
      {
        public void run()
        {
          if (closeFuture != null && !closeFuture.isDone())
          {
            closeFuture.setDone(true);
          }
          newFuture(false).markIdle();
        }
      });
    }

    public void onAccept()
    {
      // not implemented
    }

    public void onConnect()
    {
      // not implemented
    }

    /**
     * On success it returns after requesting interest again; a closed channel ends quietly, any
     * other failure is reported, and both fall through to getWriteFlags to close the session.
     */
    public void onReadable()
    {
      try
      {
        read();
        // re-enable read interest
        selector.setInterest(processor, 1);
        return;
      }
      catch (ClosedChannelException e)
      {
        // done
      }
      catch (Throwable t)
      {
        notifyException(new SessionException(t));
      }

      getWriteFlags();
    }

    public void onWritable()
    {
      try
      {
        // write data
        for (;;)
        {
          // A new write is taken only when none is in flight, so a partially written payload is
          // resumed first.
          synchronized (pendingWrites)
          {
            if (currentWrite == null)
            {
              currentWrite = (PendingWrite) pendingWrites.poll();
            }
          }

          if (currentWrite == null)
          {
            // disable write interest
            selector.setInterest(processor, 2);
            return;
          }

          // A RuntimeException from prepareWrite fails only that write, and the loop moves on to
          // the next one.
          try
          {
            prepareWrite(currentWrite);
          }
          catch (RuntimeException e)
          {
            // failed to prepare write
            notifyException(e);
            DefaultFlagSet future = currentWrite.future;
            currentWrite = null;
            future.setDone(false);
            continue;
          }

          IoBuffer payload = currentWrite.getPayload();
          // An empty payload skips tryWrite and completes at once.
          if (payload.hasRemaining())
          {
            if (!tryWrite(currentWrite))
            {
              // unable to write, should not happen if channel is writable and selector is good
              selector.setInterest(processor, 4);
              return;
            }
          }

          // set to original message limits
          payload.setLimit(currentWrite.payloadLength);
          payload.setPosition(currentWrite.payloadOffset);
          payload.close();

          // Captured in a final local because currentWrite is cleared before the dispatched task
          // runs.
          final PendingWrite written = currentWrite;
          currentWrite = null;

          dispatch(new Runnable()
          {
            public void run()
            {
              written.future.setDone(true);
              newFuture(true).setIdleAddressed(written.getPacket());
              // A key is reported only when writeEncoded was given one.
              if (written.key != null)
              {
                newFuture(true).setSent(written.key);
              }
            }
          });
        }
      }
      catch (ClosedChannelException e)
      {
        // done
      }
      catch (Throwable t)
      {
        notifyException(new SessionException(t));
      }

      // Reached only after a ClosedChannelException or another failure, and closes the session.
      getWriteFlags();
    }
  }

  protected final Selector getSelector()
  {
    return selector;
  }

  protected void onClose()
  {
    // not implemented
  }

  protected void onOpen() throws IOException
  {
    // not implemented
  }
}
