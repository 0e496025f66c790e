/*
 * Declares two no-argument callbacks, offline() and online(), for implementers.
 */
package com.lanralix.msg.client;

public interface ITCPStateListerner {

    void offline();

    void online();

}
