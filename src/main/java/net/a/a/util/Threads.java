package net.a.a.util;

/**
 * Thread groups of the transport. Threads under {@link #root} run the transport itself and must
 * not block waiting on it.
 */
public final class Threads {
  public static final ThreadGroup root = new ThreadGroup("net.a.a");

  private Threads() {}
}
