// Stand-in for the Hikvision network SDK (native/vendor, can't run in the JVM): live view request.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
