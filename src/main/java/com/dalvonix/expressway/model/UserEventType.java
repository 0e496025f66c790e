/*
 * Declares no members, so it defines no constants or behaviour.
 */
package com.dalvonix.expressway.model;

public class UserEventType {

}
