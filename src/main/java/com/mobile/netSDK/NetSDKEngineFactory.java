package com.mobile.netSDK;

import android.net.Uri;

/**
 * Creates the network SDK engine that plays a camera address.
 */
public final class NetSDKEngineFactory {

	private NetSDKEngineFactory() {
	}

	/** The device engine, which reads the address when live or playback starts; null for a null address. */
	public static NetSDKEngine createNetSDKEngine(Uri uri) {
		if (uri == null) {
			return null;
		}
		return new DNetSDKEngine();
	}
}
