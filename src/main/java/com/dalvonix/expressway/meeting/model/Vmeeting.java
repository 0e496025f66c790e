package com.dalvonix.expressway.meeting.model;

/**
 * 视频会议室（LayimService.getRoomList 的应答元素）。目前没有代码读取其字段。
 */
public class Vmeeting {
}
