package com.quavivia.client.order.event;

/**
 * 景点列表
 */
public class ScienicSpotEvent {
}
