/*
 * Abstract base holding one SmsContent through accessors; subclasses such as
 * IMVoiceTalkRequestEvent add no members, so only their concrete type sets them apart.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public abstract class IMVoiceTalkRequestBaseEvent {
	
	public SmsContent getContent() {
		return content;
	}

	public void setContent(SmsContent content) {
		this.content = content;
	}

	SmsContent content;
}
