package com.quavivia.client.promotion.event;

/**
 * 兑换成功事件
 * 
 */
public class CouponExchangeEvent {

}
