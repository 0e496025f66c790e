/*
 * Encodes outgoing objects by passing AddressedMessage instances through unchanged and returning
 * null for anything else.
 */
package net.a.a.encoding;

import net.a.a.AddressedMessage;
import net.a.a.MessageEncoder2;
import net.a.a.Session;

public class ObjectEncoder implements MessageEncoder2 {
  @Override
  public AddressedMessage encode(Session session, Object o) {
    return (o instanceof AddressedMessage) ? (AddressedMessage) o : null;
  }
}
