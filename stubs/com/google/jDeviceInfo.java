// Stand-in for the video platform's native SDK (vendor JNI in package com.google, can't run in the
// JVM): a device chosen for playing (also posted as an EventBus event). A platform camera is remote;
// the phone's own camera is marked IsRemote = false by the code that makes it.
package com.google;

import android.view.SurfaceView;

public class jDeviceInfo {
    public String NodeID = "";
    public boolean IsRemote = true;
    public SurfaceView surfaceView;
}
