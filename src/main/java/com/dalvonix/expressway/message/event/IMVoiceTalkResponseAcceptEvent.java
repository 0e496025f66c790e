/*
 * Adds nothing to IMVoiceTalkRequestBaseEvent; its own type is all that separates it from sibling
 * subclasses.
 */
package com.dalvonix.expressway.message.event;

public class IMVoiceTalkResponseAcceptEvent extends IMVoiceTalkRequestBaseEvent {
	}
