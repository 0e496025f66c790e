/*
 * Wraps a message so it orders by priority, lower value first, and breaks ties by creation order
 * using a counter shared by all instances.
 */
package net.a.a.packet;

import java.util.concurrent.atomic.AtomicLong;

import net.a.a.AddressedMessage;

public class PriorityPacket extends PacketWrapper implements Comparable {
  private final static AtomicLong counter = new AtomicLong();
  private final int priority;
  private final long sequence;

  public PriorityPacket(AddressedMessage packet, int priority) {
    super(packet);
    this.priority = priority;

    // getAndIncrement gives each instance a distinct sequence across threads.
    sequence = counter.getAndIncrement();
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object obj) {
    PriorityPacket packet = (PriorityPacket) obj;
    int p = packet.priority;
    // Priorities 1 and 2 give -1. Equal priorities with sequences 5 and 8 give -3, so the older
    // one sorts first.
    return (priority < p) ? -1 : (priority > p) ? 1 : (int) (sequence - packet.sequence);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return new StringBuilder(super.toString()).append(" [priority] ").append(priority).toString();
  }
}
