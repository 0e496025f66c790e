package net.a.a.util;

/**
 * Measures milliseconds since it was made or last reset.
 */
public class Stopwatch {
  private long start = System.nanoTime();

  public long elapsed() {
    return (System.nanoTime() - start) / 1000000L;
  }

  public void reset() {
    start = System.nanoTime();
  }
}
