/*
 * Creates sessions by transport type from class names in Config, loaded once when this class
 * initialises. An unset or unloadable name leaves that transport unsupported, and createSession
 * then throws IllegalArgumentException. Any other failure to create the instance is wrapped in a
 * RuntimeException.
 */
package net.a.a.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.a.a.Session;
import net.a.a.TransportType;
import net.a.a.util.Config;

public final class SessionFactory {
  private final static AtomicInteger sessionIds = new AtomicInteger();
  private final static AtomicInteger connectorIds = new AtomicInteger();
  private final static Map sessionTypes = new HashMap();
  private final static Map connectorTypes = new HashMap();

  static {
    sessionTypes.put(TransportType.TCP, loadClass(Config.tcpSessionClass()));
    sessionTypes.put(TransportType.UDP, loadClass(Config.udpSessionClass()));
    sessionTypes.put(TransportType.PIPE, loadClass(Config.pipeSessionClass()));
    sessionTypes.put(TransportType.FILE, loadClass(Config.fileSessionClass()));
    
    connectorTypes.put(TransportType.TCP, loadClass(Config.tcpConnectorClass()));
  }
  
  private static Class loadClass(String className) {
    if (className != null) {
      try {
        // forName also initialises the loaded class, so its static code runs here.
        return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
      }
    }

    return null;
  }
  
  public static Session createSession(TransportType transportType) {
    Class c = (Class) sessionTypes.get(transportType);
    if (c == null) {
      throw new IllegalArgumentException("unsupported session type: " + transportType);
    }
    
    try {
      // The class needs an accessible no-argument constructor and must implement Session; a failed
      // cast is a RuntimeException caught and wrapped like the rest.
      return (Session) c.newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
