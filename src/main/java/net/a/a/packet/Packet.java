/*
 * Holds a payload buffer and a socket address as an AddressedMessage. Constructors that omit
 * either leave that field null, and the getters return it as it is.
 */
package net.a.a.packet;

import java.net.SocketAddress;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;

public class Packet implements AddressedMessage {
  private IoBuffer content;
  private SocketAddress address;

  /**
   * Constructor
   */
  public Packet() {}

  /**
   * Constructor
   * @param content
   */
  public Packet(IoBuffer content) {
    this.content = content;
  }

  /**
   * Constructor
   * @param content
   * @param address
   */
  public Packet(IoBuffer content, SocketAddress address) {
    this.content = content;
    this.address = address;
  }

  /* (non-Javadoc)
   * @see net.a.a.AddressedMessage#getAddress()
   */
  @Override
  public SocketAddress getAddress() {
    return address;
  }

  /* (non-Javadoc)
   * @see net.a.a.AddressedMessage#getPayload()
   */
  @Override
  public IoBuffer getPayload() {
    return content;
  }

  @Override
  public String toString() {
    // Output has the form "Packet [content] x [address] y", and a null part prints as null.
    StringBuffer sb = new StringBuffer("Packet ");
    sb.append("[content] ").append(content).append(" [address] ").append(address);

    return sb.toString();
  }
}
