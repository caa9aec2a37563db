package com.quavivia.client.order.event;

/**
 * 景点列表结束
 */
public class FinishScenicListEvent {
}
