// Stand-in for the Hikvision PlayM4 player (native decoder, can't run in the JVM): player callbacks.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] pData, int size, int nWidth, int nHeight, int nStamp, int nType, int nReserved);
    }

    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }
}
