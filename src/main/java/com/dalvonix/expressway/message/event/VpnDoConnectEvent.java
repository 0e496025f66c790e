package com.dalvonix.expressway.message.event;

/**
 * 重新连接VPN事件
 */
public class VpnDoConnectEvent {

}
