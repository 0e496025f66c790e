/*
 * Plain data holder for an update check reply; both fields are raw strings, so any numeric
 * comparison of version must parse it first.
 */
package com.dalvonix.expressway.model;

/**
 * 升级信息：version 为版本号（整数文本），url 为安装包地址。
 */
public class FileVersion {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
