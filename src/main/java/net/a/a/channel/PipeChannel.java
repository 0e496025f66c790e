/*
 * Runs a session over an in-process java.nio Pipe, so bytes written to the sink come back as
 * readable packets from the source. onOpen creates the pipe, tryWrite drains payloads into the
 * sink, and read gathers what the source currently holds into one Packet. onClose closes both ends
 * and drops the pipe, so a later open builds a fresh one.
 */
package net.a.a.channel;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Pipe;
import java.nio.channels.SelectableChannel;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.TransportType;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;
import net.a.a.channel.selector.Processor;
import net.a.a.util.IoUtils;

public class PipeChannel extends AbstractChannel
{
  Pipe pipe;

  public TransportType getTransportType()
  {
    return TransportType.PIPE;
  }

  public SocketAddress getRemoteAddress()
  {
    // no address
    return null;
  }

  public SocketAddress getLocalAddress()
  {
    // no address
    return null;
  }

  protected Processor newProcessor()
  {
    return new ChannelProcessor()
    {
      protected boolean tryWrite(AddressedMessage packet) throws IOException
      {
        IoBuffer payload = packet.getPayload();
        Pipe.SinkChannel sink = pipe.sink();
        int numWritten = 0;

        // Loops until the payload is empty; it gives up only when a pass writes zero bytes,
        // leaving the remainder for the next writable event.
        do
        {
          numWritten = payload.writeTo(sink);
          if (!payload.hasRemaining())
          {
            return true;
          }
        }
        while (numWritten != 0);

        return false;
      }

      protected void read() throws IOException
      {
        final IoBuffer payload = BufferAllocator.allocate(getMinBufferSize());
        final Pipe.SourceChannel source = pipe.source();
        int total = 0;
        int read;

        try
        {
          // Reads until the source returns 0 or end of stream; read keeps the last result so end
          // of stream is checked after the data is handed on.
          while ((read = payload.readFrom(source)) >= 0 && read != 0)
          {
            total += read;
          }
        }
        catch (IOException e)
        {
          payload.close();
          throw e;
        }

        if (total > 0)
        {
          payload.flip();
          newFuture(false).setAddressed(new Packet(payload));
        }
        else
        {
          payload.close();
        }

        // End of stream is raised only after any bytes already read are delivered, and onReadable
        // treats it as a quiet close.
        if (read < 0)
        {
          throw new ClosedChannelException();
        }
      }

      public SelectableChannel[] getChannels()
      {
        return new SelectableChannel[] { pipe.sink(), pipe.source() };
      }
    };
  }

  protected void onClose()
  {
    if (pipe != null)
    {
      IoUtils.closeQuietly(pipe.sink());
      IoUtils.closeQuietly(pipe.source());
      pipe = null;
    }
  }

  protected void onOpen() throws IOException
  {
    if (pipe != null)
    {
      return;
    }

    try
    {
      pipe = Pipe.open();
    }
    catch (IOException e)
    {
      onClose();
      throw e;
    }
  }
}
