package net.a.a;

public interface FlagListener {

	/**
	 * Notifies this implementation of the given flags
	 * @param flags The flag set
	 */
	public void onChange(FlagSet flags);
	
}
