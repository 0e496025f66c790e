// Stand-in for the video platform's native SDK (vendor JNI in package com.google, can't run in the
// JVM): a node of the platform's device tree. Type 2 is a camera; other types are groups.
package com.google;

public class jNodeInfo {
    public String NodeID = "";
    public String NodeName = "";
    public int Type;
    public int level;
    public int Online;

    jNodeInfo copy() {
        jNodeInfo n = new jNodeInfo();
        n.NodeID = NodeID;
        n.NodeName = NodeName;
        n.Type = Type;
        n.level = level;
        n.Online = Online;
        return n;
    }
}
