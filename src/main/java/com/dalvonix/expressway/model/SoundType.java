package com.dalvonix.expressway.model;

/**
 * 声音类型，包含声音震动和静音。
 */
public interface SoundType {
    /** 声音 */
    int SOUND=0;
    /** 震动 */
    int SHAKE=1;
    /** 静音*/
    int SILENCE=2;
}
