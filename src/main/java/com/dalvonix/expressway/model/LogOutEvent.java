/*
 * Declares no fields, so an instance carries nothing beyond its class.
 */
package com.dalvonix.expressway.model;

public class LogOutEvent {

}
