/*
 * Carries one SmsContent, null until setContent. Unlike IMBaseEvent subclasses, it has no message
 * type or protobuf form.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public class IMGroupVoiceTalkDeleteResultEvent {
    SmsContent content;

    public IMGroupVoiceTalkDeleteResultEvent() {
    }

    public SmsContent getContent() {
        return content;
    }

    public void setContent(SmsContent content) {
        this.content = content;
    }
}
