/*
 * Carries one SmsContent, null until set. It does not extend IMBaseEvent, so it has no
 * buildMessage.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public class IMGroupCallChangeGroupEvent {
    SmsContent smsContent;
public IMGroupCallChangeGroupEvent(){

}

    public SmsContent getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(SmsContent smsContent) {
        this.smsContent = smsContent;
    }
}
