/*
 * Carries one int network status in a public field named NetworkStatus, which accessors read and
 * set.
 */
package com.dalvonix.expressway.message.event;

public class NetworkStatusEvent {
	
	public int getNetworkStatus() {
		return NetworkStatus;
	}

	public void setNetworkStatus(int networkStatus) {
		NetworkStatus = networkStatus;
	}

	public int NetworkStatus;

}
