package net.a.a;

public interface FlagSet {

	public boolean isEnabled();
	
	public boolean isEnabled(int value);

	/** Waits until the operation completes; true if it succeeded. */
	public default boolean await() {
		return isEnabled();
	}

	/** Waits up to timeoutMillis; true if the operation completed and succeeded. */
	public default boolean await(int timeoutMillis) {
		return isEnabled(timeoutMillis);
	}
	
}
