/*
 * Future bound to one Session, driven through setters for a result, an error or addressed messages
 * and through markers for sent, idle and closed; FutureListenerAdapter calls them.
 */
package net.a.a;

/**
 * Future instance returned by state-changing operations
 * in {@link Session}
 * 
 */
public interface SessionFuture {
	public Session getSession();

	public void setResult(Object result);

	public void setException(Throwable err);

	public void setAddressed(AddressedMessage address);

	public void markSent();
	
	public void setSent(Object result);

	public void setSentAddressed(AddressedMessage address);

	public void markIdle();

	public void setIdleAddressed(AddressedMessage address);

	public void markClosed();
}
