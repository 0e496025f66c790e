package com.dalvonix.expressway.model;

/**
 * 通话组的视频设备（SmsService.getVideoDevice / getSelfVideoDevice 的应答元素）。
 * 目前没有代码读取其字段。
 */
public class GroupVideo {
}
