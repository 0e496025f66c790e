package net.a.a.channel.selector;

import java.nio.channels.SelectableChannel;

import net.a.a.Session;

/**
 * The I/O side of a session, driven by a {@link Selector}.
 */
public interface Processor {
  public Session getSession();

  /** The session went idle. */
  public void markClosed();

  /** The channels are registered (and connected): the session is open. */
  public void markOpened();

  /** Closes the channels and ends the session. */
  public void close();

  public void onAccept();

  public void onConnect();

  public void onReadable();

  public void onWritable();

  public SelectableChannel[] getChannels();
}
