/*
 * Holds one public int, type, which starts at 0 and callers may overwrite.
 */
package com.dalvonix.expressway.model;

public class ShowJKEventList {
    public int type=0;
}
