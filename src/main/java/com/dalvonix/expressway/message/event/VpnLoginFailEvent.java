package com.dalvonix.expressway.message.event;

/**
 * 登录失败事件
 */
public class VpnLoginFailEvent {

}
