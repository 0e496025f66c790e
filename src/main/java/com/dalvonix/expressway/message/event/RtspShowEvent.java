/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package com.dalvonix.expressway.message.event;

public class RtspShowEvent {

}
