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

	public default boolean isClosed() {
		return !isConnected();
	}

	public FlagSet getReadFlags();
	
	public FlagSet getWriteFlags();
	
}
