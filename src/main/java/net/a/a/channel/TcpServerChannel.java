/*
 * Listening TCP channel: onOpen opens a ServerSocketChannel and binds it with Config settings, and
 * on each accept event the processor accepts every waiting connection and passes it to onAccept.
 * The base onAccept just closes the socket, so subclasses such as TcpAcceptor override it to keep
 * connections. An accept error closes the listener through getWriteFlags.
 */
package net.a.a.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import net.a.a.TransportType;
import net.a.a.channel.selector.Processor;
import net.a.a.util.Config;
import net.a.a.util.IoUtils;

public class TcpServerChannel extends AbstractChannel
{
  private ServerSocketChannel serverChannel;

  public TransportType getTransportType()
  {
    return TransportType.UNKNOWN;
  }

  protected void onAccept(SocketChannel channel)
  {
    IoUtils.closeQuietly(channel);
  }

  public SocketAddress getRemoteAddress()
  {
    // no remote address
    return null;
  }

  public SocketAddress getLocalAddress()
  {
    // Before the channel connects, the address comes from the session base, which onOpen relies on
    // when binding.
    return isConnected() ? serverChannel.socket().getLocalSocketAddress() : super.getLocalAddress();
  }

  protected Processor newProcessor()
  {
    return new ChannelProcessor()
    {
      public void onAccept()
      {
        SocketChannel socket = null;
        try
        {
          // accept returns null once no connection is waiting, which ends the loop; socket is
          // reset after each handoff so the catch block closes only a socket not yet passed on.
          for (;;)
          {
            socket = serverChannel.accept();
            if (socket == null)
            {
              break;
            }
            TcpServerChannel.this.onAccept(socket);
            socket = null;
          }
          // re-enable accept interest
          getSelector().setInterest(this, 16);
        }
        catch (IOException e)
        {
          IoUtils.closeQuietly(socket);
          notifyException(e);
          getWriteFlags();
        }
      }

      public SelectableChannel[] getChannels()
      {
        return new SelectableChannel[] { serverChannel };
      }
    };
  }

  protected void onClose()
  {
    IoUtils.closeQuietly(serverChannel);
    serverChannel = null;
  }

  /**
   * Does nothing if already open. Binds to getLocalAddress, or to an ephemeral port on all
   * interfaces when that is null; any failure closes the partly opened channel before rethrowing.
   */
  protected void onOpen() throws IOException
  {
    if (serverChannel != null)
    {
      return;
    }

    try
    {
      serverChannel = ServerSocketChannel.open();
      SocketAddress address = getLocalAddress();
      ServerSocket serverSocket = serverChannel.socket();

      serverSocket.setReuseAddress(Config.isServerReuseAddress());

      int receiveBufferSize = Config.getReceiveBufferSize();
      if (receiveBufferSize > 0)
      {
        serverSocket.setReceiveBufferSize(receiveBufferSize);
      }

      serverSocket.bind((address == null) ? new InetSocketAddress(0) : address, Config.getBacklog());
    }
    catch (IOException e)
    {
      onClose();
      throw e;
    }
  }
}
