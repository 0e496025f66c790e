/*
 * Holds one process-wide Dispatcher, built once in a static initializer: the class named by
 * Config.getDispatcherClassName when it loads and casts, or otherwise a ThreadPoolDispatcher. A
 * load failure is printed and falls back to the pool.
 */
package net.a.a.dispatch;

import net.a.a.util.Config;

public class Dispatchers
{
  private static final Dispatcher instance;

  static
  {
    Dispatcher dispatcher = null;
    String dispatcherClassName = Config.getDispatcherClassName();

    if (dispatcherClassName != null)
    {
      try
      {
        dispatcher = (Dispatcher) Class.forName(dispatcherClassName).newInstance();
      }
      catch (Exception e)
      {
        System.err.println(e.toString());
        e.printStackTrace();
      }
    }

    if (dispatcher == null)
    {
      dispatcher = new ThreadPoolDispatcher();
    }

    instance = dispatcher;
  }

  public static Dispatcher getDispatcher()
  {
    return instance;
  }
}
