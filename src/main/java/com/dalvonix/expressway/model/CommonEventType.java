/*
 * Kinds of CommonEvent; only a file-upgrade constant is defined.
 */
package com.dalvonix.expressway.model;

public enum CommonEventType
{
	UPGRADE_FILE // 文件升级
}
