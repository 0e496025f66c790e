// Stand-in for the video platform's native SDK (vendor JNI in package com.google, can't run in the
// JVM): an alarm of a node (AlarmType 0: the node came online).
package com.google;

public class jAlarmInfo {
    public String NodeID = "";
    public int AlarmType;
}
