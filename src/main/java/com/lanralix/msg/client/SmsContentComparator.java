/*
 * Orders SmsContent objects by their own compareTo. A sortType of 0 keeps that order, and any
 * other value reverses it by swapping the operands.
 */
package com.lanralix.msg.client;

import com.dalvonix.expressway.message.model.SmsContent;

import java.util.Comparator;

public class SmsContentComparator implements Comparator {
    int sortType = 0;
    public SmsContentComparator(int sortType) {
        super();
        this.sortType = sortType;
    }

    @Override
    public int compare(Object obj, Object anotherObj) {
        if(sortType == 0) {
            return ((SmsContent)obj).compareTo((SmsContent)anotherObj);
        } else {
            return ((SmsContent)anotherObj).compareTo((SmsContent)obj);
        }
    }
}
