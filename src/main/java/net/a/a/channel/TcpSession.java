/*
 * Opens a non-blocking socket to the remote address, with buffer sizes, address reuse and no-delay
 * taken from Config, unless attach already supplied an accepted socket. A ChannelProcessor driven
 * by the selector then moves the bytes: writes loop until the payload is drained or the socket
 * takes nothing, and reads fill one buffer of getMinBufferSize bytes and pass it on as a Packet
 * through newFuture. onClose closes the socket and drops it, so a later onOpen connects afresh.
 */
package net.a.a.channel;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.TransportType;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;
import net.a.a.channel.selector.Processor;
import net.a.a.util.Config;
import net.a.a.util.IoUtils;

/**
 * TCP session: connects to the remote address when opened, or runs over a socket handed in with
 * {@link #attach(SocketChannel)} (accepted by {@link TcpAcceptor}).
 */
public class TcpSession extends AbstractChannel
{
  /**
   * Null until onOpen or attach sets it and again after onClose, which is why the methods below
   * test it before use.
   */
  SocketChannel channel;

  public TransportType getTransportType()
  {
    return TransportType.TCP;
  }

  public void attach(SocketChannel channel)
  {
    if (isConnected())
    {
      throw new IllegalStateException("can't attach a socket to a started session");
    }
    this.channel = channel;
  }

  public SocketAddress getRemoteAddress()
  {
    // Copied once so that an onClose on another thread cannot null it between the check and the
    // call.
    SocketChannel ch = channel;
    return isConnected() && ch != null ? ch.socket().getRemoteSocketAddress() : super.getRemoteAddress();
  }

  public SocketAddress getLocalAddress()
  {
    SocketChannel ch = channel;
    return isConnected() && ch != null ? ch.socket().getLocalSocketAddress() : super.getLocalAddress();
  }

  protected Processor newProcessor()
  {
    return new ChannelProcessor()
    {
      // Returns true once the payload is drained; false when a write took 0 bytes while bytes
      // remain, meaning the socket's send buffer is full.
      protected boolean tryWrite(AddressedMessage packet) throws IOException
      {
        IoBuffer payload = packet.getPayload();
        int numWritten;

        do
        {
          numWritten = payload.writeTo(channel);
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
        // One buffer per readiness: if the peer sends 3000 bytes and the minimum is 2048, the loop
        // stops with the buffer full and the other 952 bytes stay in the socket.
        final IoBuffer payload = BufferAllocator.allocate(getMinBufferSize());
        int total = 0;
        int read;

        while (payload.hasRemaining() && (read = payload.readFrom(channel)) != 0)
        {
          // A negative count is end of stream: bytes already read are still delivered before the
          // session is ended by the exception.
          if (read < 0)
          {
            if (total > 0)
            {
              payload.flip();
              newFuture(false).setAddressed(new Packet(payload));
            }
            else
            {
              payload.close();
            }
            throw new ClosedChannelException();
          }
          total += read;
        }

        if (total > 0)
        {
          payload.flip();
          newFuture(false).setAddressed(new Packet(payload));
        }
        else
        {
          // Nothing read, so the buffer is released rather than passed on empty.
          payload.close();
        }
      }

      public void onConnect()
      {
        try
        {
          channel.finishConnect();
        }
        catch (IOException e)
        {
          notifyException(e);
          getWriteFlags();
        }
      }

      public SelectableChannel[] getChannels()
      {
        return new SelectableChannel[] { channel };
      }
    };
  }

  protected void onClose()
  {
    IoUtils.closeQuietly(channel);
    channel = null;
  }

  protected void onOpen() throws IOException
  {
    // An attached socket is already connected; opening must not replace it.
    if (channel != null)
    {
      return;
    }

    SocketAddress remote = getRemoteAddress();
    if (remote == null)
    {
      throw new IOException("no remote address");
    }

    try
    {
      channel = SocketChannel.open();
      Socket socket = channel.socket();

      int size = Config.receiveBufferSize();
      // A size of 0 keeps the socket's own default.
      if (size > 0)
      {
        socket.setReceiveBufferSize(size);
      }
      size = Config.sendBufferSize();
      if (size > 0)
      {
        socket.setSendBufferSize(size);
      }
      socket.setReuseAddress(Config.reuseAddress());
      socket.setTcpNoDelay(Config.tcpNoDelay());

      // Binding has to happen before connect to fix the local end.
      if (getLocalAddress() != null)
      {
        socket.bind(getLocalAddress());
      }
      channel.configureBlocking(false);
      // Non-blocking, so this returns with the connect still pending; the selector then waits for
      // OP_CONNECT and calls onConnect to finish it.
      channel.connect(remote);
    }
    catch (IOException e)
    {
      // Closes the half-configured socket and clears the field, so a retry opens a new one rather
      // than returning early at the null check.
      onClose();
      throw e;
    }
  }
}
