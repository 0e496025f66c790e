/*
 * Implements AddressedMessage by delegating the address, payload and string form to a wrapped
 * message, which getPacket exposes. This lets subclasses add data such as an ordering key around
 * an existing message.
 */
package net.a.a.packet;

import java.net.SocketAddress;

import net.a.a.AddressedMessage;
import net.a.a.IoBuffer;

public class PacketWrapper implements AddressedMessage {
  private final AddressedMessage packet;

  /**
   * Constructor
   * @param packet
   */
  public PacketWrapper(AddressedMessage packet) {
    // A null packet is accepted here, but every delegating call would then throw
    // NullPointerException.
    this.packet = packet;
  }

  /* (non-Javadoc)
   * @see net.a.a.AddressedMessage#getAddress()
   */
  @Override
  public SocketAddress getAddress() {
    return packet.getAddress();
  }

  /* (non-Javadoc)
   * @see net.a.a.AddressedMessage#getPayload()
   */
  @Override
  public IoBuffer getPayload() {
    return packet.getPayload();
  }

  public AddressedMessage getPacket() {
    return packet;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return packet.toString();
  }
}
