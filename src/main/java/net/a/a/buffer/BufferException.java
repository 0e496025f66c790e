package net.a.a.buffer;

/**
 * A {@link RuntimeException} signaling buffer-specific exception.
 *
 */
public class BufferException extends RuntimeException {}
