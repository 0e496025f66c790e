/*
 * Turns connections accepted by an embedded TcpServerChannel into TcpSession objects and reports
 * each one through fireSessionEvent. A socket whose configuration or attach fails is closed here,
 * while after attach its cleanup is left to the session. Errors from the server channel's handler
 * are forwarded to this connector's exception listeners.
 */
package net.a.a.channel;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

import net.a.a.Session;
import net.a.a.SessionHandlerAdapter;
import net.a.a.session.AbstractConnector;

public class TcpAcceptor extends AbstractConnector
{
  private final AtomicInteger acceptCount = new AtomicInteger();
  private final TcpServerChannel serverChannel = new TcpServerChannel()
  {
    protected void onAccept(SocketChannel channel)
    {
      // Counted before setup, so failed accepts are included.
      acceptCount.incrementAndGet();
      boolean attached = false;
      try
      {
        configureSocket(channel.socket());
        TcpSession session = new TcpSession();
        session.attach(channel);
        attached = true;
        fireSessionEvent(session);
      }
      catch (Throwable t)
      {
        if (!attached)
        {
          try
          {
            channel.close();
          }
          catch (IOException e)
          {
          }
        }
        fireExceptionCaught(t);
      }
    }
  };

  public TcpAcceptor()
  {
    serverChannel.setHandler(new SessionHandlerAdapter()
    {
      public void exceptionCaught(Session session, Throwable t)
      {
        fireExceptionCaught(t);
      }
    });
  }
}
