/*
 * Forms a base for connectors: it reports errors and session events to one ErrorHandler and
 * applies socket options read from Config to new sockets.
 */
package net.a.a.session;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import net.a.a.ClosedState;
import net.a.a.ErrorHandler;
import net.a.a.Session;
import net.a.a.util.Config;

public abstract class AbstractConnector implements ClosedState {
  private SocketAddress bindAddress = new InetSocketAddress(0);
  @SuppressWarnings("unused")
  private int readBufferSize = 0;
  private int sendBufferSize = Config.defaultSendBufferSize();
  @SuppressWarnings("unused")
  private boolean tcpNoDelay = Config.defaultTcpNoDelay();
  private ErrorHandler handler = null;

  public void setHandler(ErrorHandler handler) {
    this.handler = handler;
  }

  /**
   * If the handler throws, or none was set and the call raises NullPointerException, the original
   * error's stack trace is printed instead.
   */
  protected final void fireExceptionCaught(Throwable t) {
    try {
      handler.onError(this, t);
    } catch (Throwable t2) {
      t.printStackTrace();
    }
  }

  /**
   * Sizes of zero or less leave the socket's own buffer sizes in place; reuse-address and no-delay
   * are set on every call.
   */
  protected void configureSocket(Socket socket) throws SocketException {
    int size = Config.receiveBufferSize();
    if (size > 0) {
      socket.setReceiveBufferSize(size);
    }
    size = Config.sendBufferSize();
    if (size > 0) {
      socket.setSendBufferSize(size);
    }
    socket.setReuseAddress(Config.reuseAddress());
    socket.setTcpNoDelay(Config.tcpNoDelay());
  }

  /**
   * A failing event handler is routed through fireExceptionCaught, so no handler error escapes to
   * the caller.
   */
  protected final void fireSessionEvent(Session session) {
    try {
      handler.onEvent(this, session);
    } catch (Throwable t) {
      fireExceptionCaught(t);
    }
  }
}
