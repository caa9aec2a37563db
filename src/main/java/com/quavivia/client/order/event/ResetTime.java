package com.quavivia.client.order.event;

/**
 * 重置时间
 *
 */
public class ResetTime {
}
