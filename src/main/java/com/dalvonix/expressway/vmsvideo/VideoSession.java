/*
 * Wraps one jDeviceInfo in a public, mutable field and has no behaviour of its own.
 */
package com.dalvonix.expressway.vmsvideo;

import com.google.jDeviceInfo;

public class VideoSession {
    public jDeviceInfo jDeviceInfo;
}
