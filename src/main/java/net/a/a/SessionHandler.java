/*
 * Callbacks for a session's lifecycle and traffic: start, timeout, close, errors, and each object
 * received or sent.
 */
package net.a.a;

public interface SessionHandler {
	
	public void exceptionCaught(Session s, Throwable err);

	public void objectReceived(Session s, Object obj);

	public void objectSent(Session s, Object obj);

	public void sessionClosed(Session s);

	public void sessionStarted(Session s);

	public void sessionTimeout(Session s);
	
}
