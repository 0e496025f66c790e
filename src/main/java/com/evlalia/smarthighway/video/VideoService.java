package com.evlalia.smarthighway.video;

import com.evlalia.smarthighway.connection.ConnectionService;

/**
 * 视频会话保持服务：会话断开后用 cookie 重连（VideoService.handler 收到 0 时触发）。
 */
public class VideoService extends ConnectionService {
}
