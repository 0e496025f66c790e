/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.evlalia.smarthighway.jinsanli;

public class PlayFrameState {
}
