package com.dalvonix.expressway.vmsvideo.model;

/**
 * 视频平台的视频源（VmsSerivce 的应答元素）。目前没有代码读取其字段。
 */
public class VmsVideo {
}
