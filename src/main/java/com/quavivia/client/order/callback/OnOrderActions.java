/*
 * Callback contract through which order results reach an implementer. Most methods receive a DTO
 * from the beans package, while others receive a plain String, long, Object or nothing at all.
 * taskExcept and netExcept report failures instead of results. An implementer must supply every
 * method, including both forms of each overload.
 */
package com.quavivia.client.order.callback;

import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.CancelOrderCheckDto;
import com.quavivia.client.order.beans.OrderDriverInfoDto;
import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.beans.PositionUploadDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;

public interface OnOrderActions {
	public abstract void onOrderStatus(OrderStatusDto orderStatus);

	public abstract void onCancelOrder(Object object);

	public abstract void loadingDialogShow();

	public abstract void onUserOrderDetail(UserOrderDetailDto userOrderDetailDto);

	public abstract void onAppraiseOrderDetail(
			UserOrderDetailDto userOrderDetailDto);

	public abstract void initUserOrderDetail(
			UserOrderDetailDto userOrderDetailDto);

	/**
	 * This is overloaded: an implementer must provide both this no-argument form and the form that
	 * takes a CancelOrderCheckDto.
	 */
	public abstract void onCancelOrderCheck();

	public abstract void onCancelOrderCheck(CancelOrderCheckDto checkDto);

	public abstract void onNavigateModel(String model);

	public abstract void onTime(long time);

	public abstract void onCancelTime();

	public abstract void onPassengerHelp(Object str);

	public abstract void onAppraiseTagInfo(AppraiseTagDto tag, boolean isPos);

	public abstract void onOutsetTime(String time);

	public abstract void onOrderStatusChange(OrderStatusDto orderStatusDto);

	public abstract void onOrderStatusOnlyOnceChange(
			OrderStatusDto orderStatusDto);

	// 获得订单司机信息
	public abstract void onOrderDriverInfo(OrderDriverInfoDto orderDriverInfo);

	// 获得行程分享信息
	public abstract void onGetTripShareInfo(int order_id,
			OrderShareDto orderShare);

	// 加小费
	public abstract void onOrderTips();

	// 车辆位置上传
	public abstract void onPositionUpload(PositionUploadDto positionUpload);

	public abstract void ongetToTime(String time);
	
	/**
	 * Both failure callbacks carry the error message and the method name, and differ only in the
	 * trailing int: a task counter here and a request type in netExcept.
	 */
	public abstract void taskExcept(String errorMsg, String method,
			int taskCounter);

	public abstract void netExcept(String errorMsg, String method,
			int requestType);
}
