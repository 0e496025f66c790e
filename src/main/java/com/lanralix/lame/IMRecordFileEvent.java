package com.lanralix.lame;

/**
 * Posted on the EventBus by {@link SimpleLame} when a recording has been written to its MP3 file.
 */
public class IMRecordFileEvent {

	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
