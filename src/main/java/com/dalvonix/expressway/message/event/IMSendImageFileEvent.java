/*
 * Carries a file string and a usezip flag, both public fields that are also reachable through
 * accessors.
 */
package com.dalvonix.expressway.message.event;

public class IMSendImageFileEvent {

	public boolean isUsezip() {
		return usezip;
	}
	public void setUsezip(boolean usezip) {
		this.usezip = usezip;
	}
	
	public boolean usezip;
	
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	
	public String file;
}
