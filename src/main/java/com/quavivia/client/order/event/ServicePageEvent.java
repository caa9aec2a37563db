package com.quavivia.client.order.event;

/**
 * 接送服务主页改变状态
 * 
 */
public class ServicePageEvent {
}
