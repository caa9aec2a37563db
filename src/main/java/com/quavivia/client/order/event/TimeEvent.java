package com.quavivia.client.order.event;

/**
 * 启动计时事件
 * 
 *
 */
public class TimeEvent {
}
