package com.dalvonix.expressway.message.event;

/**
 * 来电事件
 */
public class PhoneCallEvent {

}
