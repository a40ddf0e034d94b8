package com.log.yun.event;

/**
 * 登出事件
 */
public class LogoutEvent {
}
