/*
 * Implements every FutureListener callback by forwarding to one SessionFuture method, so a
 * future's state follows the events reported to it: onReady marks the future sent, onClosed marks
 * it idle and onIdle marks it closed, while the other callbacks pass their argument to the setter
 * of the same name. Subclasses can override single callbacks and keep the rest.
 */
package net.a.a;

/**
 * Convenience adapter
 * 
 */
public class FutureListenerAdapter implements FutureListener {

	@Override
	public void onReady(SessionFuture future) {
		future.markSent();
	}

	@Override
	public void onMessage(SessionFuture future, Object obj) {
		future.setResult(obj);
	}

	@Override
	public void onFailure(SessionFuture future, Throwable err) {
		future.setException(err);
	}

	@Override
	public void onAddressedMessage(SessionFuture future, AddressedMessage msg) {
		future.setAddressed(msg);
	}

	@Override
	public void onClosed(SessionFuture future) {
		future.markIdle();
	}

	@Override
	public void onSent(SessionFuture future, Object obj) {
		future.setSent(obj);
	}

	@Override
	public void onSentAddressed(SessionFuture future, AddressedMessage msg) {
		future.setSentAddressed(msg);
	}

	@Override
	public void onIdle(SessionFuture future) {
		future.markClosed();
	}

	@Override
	public void onIdleAddressed(SessionFuture future, AddressedMessage msg) {
		future.setIdleAddressed(msg);
	}
	
}
