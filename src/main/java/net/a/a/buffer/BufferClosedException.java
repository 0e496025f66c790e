package net.a.a.buffer;

/**
 * Thrown on use of a buffer after it was closed.
 */
public class BufferClosedException extends BufferException {}
