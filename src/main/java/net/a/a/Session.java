package net.a.a;

import java.net.SocketAddress;

public interface Session {

	/**
	 * Writes the given message
	 * @param message The message to be sent
	 * @return The {@link FlagSet} of the write
	 */
	public FlagSet writeMessage(Object message);

	public SessionFuture newFuture(boolean wait);
	
	public TransportType getTransportType();

	public void setRemoteAddress(SocketAddress address);

	public void setDecoder(MessageDecoder2 decoder);
	
	public void setEncoder(MessageEncoder2 encoder);

	public void setHandler(SessionHandler handler);

	public MessageDecoder2 getDecoder();

	public void setLocalAddress(SocketAddress address);
	
	public int getId();

	public SessionHandler getHandler();

	public boolean isConnected();

	/** True once the session has been closed, also after it is opened again (what was set up on the old connection is gone). */
	public boolean isClosed();

	public FlagSet getReadFlags();
	
	public FlagSet getWriteFlags();
	
}
