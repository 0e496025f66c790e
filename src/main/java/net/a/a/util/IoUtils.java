package net.a.a.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
  private IoUtils() {}

  /** Closes c, ignoring null and any error. */
  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }
}
