/*
 * Adds no members and reuses the SmsContent holder it inherits from IMVoiceTalkRequestBaseEvent.
 */
package com.dalvonix.expressway.message.event;

public class IMVoiceTalkOnlineEvent extends IMVoiceTalkRequestBaseEvent {

}
