/*
 * Fixed set of transport kinds held as constants of a final class with a private constructor, so
 * no other instances can be made; they compare by identity and toString gives the label.
 */
package net.a.a;

public final class TransportType {
    public static final TransportType TCP = new TransportType("TCP");
    public static final TransportType UDP = new TransportType("UDP");
    public static final TransportType PIPE = new TransportType("Pipe");
    public static final TransportType FILE = new TransportType("File");
    public static final TransportType UNKNOWN = new TransportType("Unknown");
    
    private final String name;
    
    private TransportType(String w) {
    	this.name = w;
    }
    
    @Override
    public String toString() {
    	return name;
    }
    
}
