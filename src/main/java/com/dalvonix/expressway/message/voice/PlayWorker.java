package com.dalvonix.expressway.message.voice;

/**
 * 一个发送者的放音任务（Saudioclient.out_trk_map 的值类型；Saudioclient 把各发送者混成一路放音，
 * 目前没有创建它的代码）。
 */
public class PlayWorker {
}
