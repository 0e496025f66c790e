package com.dalvonix.expressway.message.model;

/**
 * 短信会话（SmsService.getSMS 的应答元素）。目前没有代码读取其字段。
 */
public class SmsSession {
}
