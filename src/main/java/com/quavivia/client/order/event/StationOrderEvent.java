package com.quavivia.client.order.event;

/**
 * 景点和接机是否下过单了
 * 
 */
public class StationOrderEvent {
}
