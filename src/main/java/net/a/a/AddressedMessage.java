package net.a.a;

import java.net.SocketAddress;

/**
 * Network message with a socket address
 * 
 */
public interface AddressedMessage {

	public SocketAddress getAddress();

	/** @return The payload of the message */
	public IoBuffer getPayload();
	
}
