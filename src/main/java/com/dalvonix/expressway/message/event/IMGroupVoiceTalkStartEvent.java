/*
 * Holds one SmsContent for the receiver. The field is null until setContent, and nothing else is
 * stored.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public class IMGroupVoiceTalkStartEvent {
SmsContent content;

    public IMGroupVoiceTalkStartEvent() {

    }

    public SmsContent getContent() {
        return content;
    }

    public void setContent(SmsContent content) {
        this.content = content;
    }
}
