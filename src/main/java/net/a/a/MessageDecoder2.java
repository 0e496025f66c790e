package net.a.a;

/**
 * Decoder for {@link AddressedMessage}
 * 
 */
public interface MessageDecoder2 {
	
	/**
	 * Decodes the given data into a higher-level {@link Object}.
	 * 
	 * @param session The session context
	 * @param buf Raw data to be parsed
	 * @return Parsed object
	 */
	public Object decode(Session session, AddressedMessage buf);
	
}
