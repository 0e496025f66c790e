/*
 * Holds screen width and height as process-wide static values, both zero until something assigns
 * them.
 */
package com.dalvonix.expressway.vmsvideo;

public class Screen {
    public static int iScrnWidth = 0;
    public static int iScrnHeight = 0;
}
