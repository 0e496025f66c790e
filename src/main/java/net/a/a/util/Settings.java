package net.a.a.util;

/**
 * Buffer settings, read from system properties like {@link Config}.
 */
public final class Settings {
  private Settings() {}

  /** Most bytes handed to one channel write; always at least 1. */
  public static int getMaxWriteSize() {
    return Math.max(1, Config.intValue("maxWriteSize", 65536));
  }

  public static boolean isDirectByDefault() {
    return Config.boolValue("direct", false);
  }

  /** Class name of a {@code BufferFactory}; null for the default one. */
  public static String getBufferFactoryClassName() {
    return Config.stringValue("bufferFactory", null);
  }
}
