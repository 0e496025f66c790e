/*
 * Defines a checked exception that session chains drop instead of delivering when Config enables
 * session exceptions.
 */
package net.a.a.session;

public class SessionException extends Exception {

  public SessionException() {}

  public SessionException(Throwable cause) {
    super(cause);
  }
}
