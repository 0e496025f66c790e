/*
 * SessionHandler whose every callback does nothing, so a subclass overrides only the events it
 * needs and ignores the rest.
 */
package net.a.a;

public class SessionHandlerAdapter implements SessionHandler {

	@Override
	public void exceptionCaught(Session s, Throwable err) {
		
	}

	@Override
	public void objectReceived(Session s, Object obj) {
		
	}

	@Override
	public void objectSent(Session s, Object obj) {
		
	}

	@Override
	public void sessionClosed(Session s) {
		
	}

	@Override
	public void sessionStarted(Session s) {
		
	}

	@Override
	public void sessionTimeout(Session s) {
		
	}
	
}
