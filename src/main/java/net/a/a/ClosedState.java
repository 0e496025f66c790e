/*
 * Member-less type passed as the first argument of both ErrorHandler callbacks.
 */
package net.a.a;

public interface ClosedState {
	
	
	
}
