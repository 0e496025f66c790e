/*
 * Wraps a single FileVersion, null until set, behind a getter and setter.
 */
package com.dalvonix.expressway.model;

public class UpgradeEvent {
	private FileVersion fileVersion;

	public FileVersion getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(FileVersion fileVersion) {
		this.fileVersion = fileVersion;
	}
}
