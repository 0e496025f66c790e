/*
 * Orders IMSession objects by their own compareTo. Any other type throws ClassCastException.
 */
package com.lanralix.msg.client;

import com.dalvonix.expressway.message.model.IMSession;

import java.util.Comparator;

public class SessionComparator implements Comparator {

    public SessionComparator() {
        super();
    }

    @Override
    public int compare(Object obj, Object anotherObj) {
        return ((IMSession)obj).compareTo((IMSession)anotherObj);
    }
}
