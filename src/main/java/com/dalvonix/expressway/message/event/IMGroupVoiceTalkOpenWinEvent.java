/*
 * Wraps a single SmsContent, null until setContent, with no message type or protobuf conversion of
 * its own.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

public class IMGroupVoiceTalkOpenWinEvent {
    SmsContent content;

    public IMGroupVoiceTalkOpenWinEvent(){

}

    public SmsContent getContent() {
        return content;
    }

    public void setContent(SmsContent content) {
        this.content = content;
    }
}
