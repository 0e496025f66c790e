package net.a.a.channel.selector;

/**
 * Hands out the selector that runs the sessions' I/O; all sessions share one.
 */
public final class SelectorFactory {
  private static Selector instance;

  private SelectorFactory() {}

  public static synchronized Selector newSelector() {
    if (instance == null) {
      instance = new Selector();
    }
    return instance;
  }
}
