/*
 * Receives a ClosedState together with either a session or an error.
 */
package net.a.a;

public interface ErrorHandler {
	
	public void onEvent(ClosedState s, Session o);
	
	public void onError(ClosedState s, Throwable err);
	
}
