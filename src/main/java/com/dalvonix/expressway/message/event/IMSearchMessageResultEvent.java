/*
 * A search reply read by SearchMessageActivity.processSearchResult, which treats a null or empty
 * list as no matches.
 */
package com.dalvonix.expressway.message.event;

import com.dalvonix.expressway.message.model.SmsContent;

import java.util.List;

public class IMSearchMessageResultEvent {
    List<SmsContent> contents;

    public IMSearchMessageResultEvent() {

    }

    public List<SmsContent> getContents() {
        return contents;
    }

    public void setContents(List<SmsContent> contents) {
        this.contents = contents;
    }
}
