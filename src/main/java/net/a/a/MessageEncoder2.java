/*
 * Turns an outgoing object into an AddressedMessage for a session.
 */
package net.a.a;

public interface MessageEncoder2 {
	
	public AddressedMessage encode(Session session, Object data);
	
}
