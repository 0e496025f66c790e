package net.a.a;

public interface FlagSet {

	public boolean isEnabled();
	
	public boolean isEnabled(int value);
	
}
