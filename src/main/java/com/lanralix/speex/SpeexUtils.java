/*
 * Wraps native Speex calls: constructing loads the "speex" library, then calls open with
 * compression 4.
 */
package com.lanralix.speex;

public class SpeexUtils {

	private final static int DEFAULT_COMPRESSION = 4;

	public SpeexUtils() {
		init();
	}

	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}

	private void load() {
		try {
			System.loadLibrary("speex");

		} catch (Throwable e) {
			e.printStackTrace();
			// Rethrowing makes a failed load fail the constructor.
			throw e;
		}

	}

	public native int open(int compression);

	public native int getFrameSize();

	public native int decode(byte[] encoded, short[] lin, int size);

	public native int encode(short[] lin, int offset, byte[] encoded, int size);

	public native void close();
}
