package net.a.a.util;

/**
 * Settings of the transport, read from system properties ("net.a.a." + name) with defaults.
 * A size of 0 leaves the socket's own default.
 */
public final class Config {
  private static final String PREFIX = "net.a.a.";

  private Config() {}

  static int intValue(String name, int def) {
    return Integer.getInteger(PREFIX + name, def).intValue();
  }

  static boolean boolValue(String name, boolean def) {
    String v = System.getProperty(PREFIX + name);
    return v == null ? def : Boolean.valueOf(v).booleanValue();
  }

  static String stringValue(String name, String def) {
    return System.getProperty(PREFIX + name, def);
  }

  // dispatcher and channels

  public static String getDispatcherClassName() {
    return stringValue("dispatcher", null);
  }

  public static int getQueueCapacity() {
    return intValue("queueCapacity", 1024);
  }

  /** Milliseconds an idle dispatcher thread waits before it ends. */
  public static int getIdleTimeout() {
    return intValue("idleTimeout", 60000);
  }

  public static int getMaxThreads() {
    return intValue("maxThreads", 4);
  }

  public static boolean isServerReuseAddress() {
    return boolValue("serverReuseAddress", true);
  }

  public static int getReceiveBufferSize() {
    return intValue("receiveBufferSize", 0);
  }

  public static int getSendBufferSize() {
    return intValue("sendBufferSize", 0);
  }

  public static int getBacklog() {
    return intValue("backlog", 50);
  }

  public static boolean isReuseAddress() {
    return boolValue("reuseAddress", false);
  }

  // sessions and connectors

  public static int defaultSendBufferSize() {
    return getSendBufferSize();
  }

  public static boolean defaultTcpNoDelay() {
    return tcpNoDelay();
  }

  public static int receiveBufferSize() {
    return getReceiveBufferSize();
  }

  public static int sendBufferSize() {
    return getSendBufferSize();
  }

  public static boolean reuseAddress() {
    return isReuseAddress();
  }

  public static boolean tcpNoDelay() {
    return boolValue("tcpNoDelay", true);
  }

  public static int minBufferSize() {
    return intValue("minBufferSize", 2048);
  }

  public static int maxBufferSize() {
    return intValue("maxBufferSize", 65536);
  }

  /** When true, {@code SessionException}s are not passed on to the session handler. */
  public static boolean isSessionExceptionsEnabled() {
    return boolValue("sessionExceptions", false);
  }

  public static String tcpSessionClass() {
    return stringValue("tcpSession", "net.a.a.channel.TcpSession");
  }

  public static String udpSessionClass() {
    return stringValue("udpSession", "net.a.a.channel.UdpChannel");
  }

  public static String pipeSessionClass() {
    return stringValue("pipeSession", "net.a.a.channel.PipeChannel");
  }

  public static String fileSessionClass() {
    return stringValue("fileSession", null);
  }

  public static String tcpConnectorClass() {
    return stringValue("tcpConnector", "net.a.a.channel.TcpAcceptor");
  }

  /** Whether received data is kept in a queue of the read buffers rather than copied into one. */
  public static boolean isNioSupported() {
    return boolValue("nio", true);
  }
}
