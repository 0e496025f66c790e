/*
 * Empty subclass of IMVoiceTalkRequestBaseEvent: the SmsContent comes from the base, and only the
 * type differs.
 */
package com.dalvonix.expressway.message.event;

public class IMVoiceTalkRequestEvent extends IMVoiceTalkRequestBaseEvent {
}
