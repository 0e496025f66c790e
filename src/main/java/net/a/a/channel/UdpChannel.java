/*
 * Carries datagrams over a DatagramChannel: onOpen opens, tunes and binds it, and connects when
 * the session has a remote address. A packet with no address goes out through write and one with
 * an address through send, while prepareWrite rejects address-less packets on an unconnected
 * channel. read drains every waiting datagram, each into its own Packet tagged with the sender's
 * address.
 */
package net.a.a.channel;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;
import net.a.a.TransportType;
import net.a.a.buffer.BufferAllocator;
import net.a.a.packet.Packet;
import net.a.a.channel.selector.Processor;
import net.a.a.util.Config;
import net.a.a.util.IoUtils;

public class UdpChannel extends AbstractChannel
{
  DatagramChannel channel;

  public TransportType getTransportType()
  {
    return TransportType.UDP;
  }

  public SocketAddress getRemoteAddress()
  {
    // The socket is used only once connected; before that the base session supplies the address,
    // which onOpen relies on when binding and connecting.
    return isConnected() ? channel.socket().getRemoteSocketAddress() : super.getRemoteAddress();
  }

  public SocketAddress getLocalAddress()
  {
    return isConnected() ? channel.socket().getLocalSocketAddress() : super.getLocalAddress();
  }

  protected Processor newProcessor()
  {
    return new ChannelProcessor()
    {
      private boolean isChannelConnected()
      {
        return channel == null ? false : channel.isConnected();
      }

      // Throwing here fails only this write; onWritable reports the exception and moves on to the
      // next queued one.
      protected void prepareWrite(AddressedMessage packet)
      {
        if (!isChannelConnected() && packet.getAddress() == null)
        {
          throw new RuntimeException("can't send packet to unconnected datagram channel without socket address");
        }
      }

      protected boolean tryWrite(AddressedMessage packet) throws IOException
      {
        IoBuffer payload = packet.getPayload();
        int numWritten;

        if (packet.getAddress() == null)
        {
          // channel is connected
          numWritten = payload.writeTo(channel);
        }
        else
        {
          // unconnected channel
          numWritten = channel.send(payload.asByteBuffer(), packet.getAddress());
          // Advances the payload by the bytes sent so hasRemaining reflects the send.
          payload.skip(numWritten);
        }
        // A datagram is sent whole or not at all, so zero means it did not fit and the write waits
        // for the next writable event.
        return numWritten != 0;
      }

      protected void read() throws IOException
      {
        // Each datagram gets a fresh buffer of getMinBufferSize, and bytes beyond its space are
        // dropped by receive; a null address means nothing is waiting and ends the loop.
        for (;;)
        {
          final IoBuffer payload = BufferAllocator.allocate(getMinBufferSize());
          final ByteBuffer bb = payload.asByteBuffer();
          final SocketAddress address;

          try
          {
            address = channel.receive(bb);
            if (address == null)
            {
              payload.close();
              break;
            }

            // The byte count is taken from bb's position: a 120-byte datagram gives the payload a
            // limit of 120.
            payload.setLimit(bb.position());
            newFuture(false).setAddressed(new Packet(payload, address));
          }
          catch (IOException e)
          {
            payload.close();
            throw e;
          }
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

  /**
   * Already open means nothing to do; any failure closes the channel before rethrowing.
   */
  protected void onOpen() throws IOException
  {
    if (channel != null)
    {
      return;
    }

    try
    {
      channel = DatagramChannel.open();

      DatagramSocket socket = channel.socket();

      int receiveBufferSize = Config.getReceiveBufferSize();
      if (receiveBufferSize > 0)
      {
        socket.setReceiveBufferSize(receiveBufferSize);
      }

      int sendBufferSize = Config.getSendBufferSize();
      if (sendBufferSize > 0)
      {
        socket.setSendBufferSize(sendBufferSize);
      }

      socket.setReuseAddress(Config.isReuseAddress());

      // A null local address binds an ephemeral port on the wildcard address.
      channel.socket().bind(getLocalAddress());

      // if the remote address is set then call connect
      if (getRemoteAddress() != null)
      {
        channel.connect(getRemoteAddress());
      }
    }
    catch (IOException e)
    {
      onClose();
      throw e;
    }
  }
}
