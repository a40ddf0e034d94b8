package com.log.yun.event;

/**
 * 登录事件
 */
public class LoginEvent {
}
