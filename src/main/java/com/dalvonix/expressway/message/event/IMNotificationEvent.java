/*
 * An IMBaseEvent that keeps the default message type 6 and adds a public SmsContent field, null
 * until set.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public class IMNotificationEvent extends IMBaseEvent {
    public IMNotificationEvent() {
        super();

    }

    public SmsContent content;

    public SmsContent getContent() {
        return content;
    }

    public void setContent(SmsContent content) {
        this.content = content;
    }
}
