/*
 * Callbacks, one per state change of a SessionFuture, each receiving the future plus any result,
 * error or addressed message involved; FutureListenerAdapter implements each by forwarding to a
 * SessionFuture setter or marker.
 */
package net.a.a;

/**
 * Listener for the states of a {@link SessionFuture}
 * 
 */
public interface FutureListener {

	public void onReady(SessionFuture future);
	
	public void onMessage(SessionFuture future, Object result);
	
	public void onFailure(SessionFuture future, Throwable err);
	
	public void onAddressedMessage(SessionFuture future, AddressedMessage address);
	
	public void onClosed(SessionFuture future);
	
	public void onSent(SessionFuture future, Object result);
	
	public void onSentAddressed(SessionFuture future, AddressedMessage address);
	
	public void onIdle(SessionFuture future);
	
	public void onIdleAddressed(SessionFuture future, AddressedMessage address);
	
}
