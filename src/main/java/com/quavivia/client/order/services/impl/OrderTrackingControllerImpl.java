/*
 * Cancels orders, fetches order details, and polls order status on a per-order timer, reporting
 * results through ServiceCallback or EventBus. startPullOrder keeps one Timer per order id in
 * timerMap, and each tick calls doPullOrder. doPullOrder sends the last known coordinate from
 * GlobalConstants and posts an OrderStatusChangedEvent. stopPullOrder cancels and removes that
 * timer. A successful cancelOrder calls stopPullOrder before clearing the order's stored
 * preference keys.
 */
package com.quavivia.client.order.services.impl;

import android.content.Context;

import com.androidquery.AQuery;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.order.event.OrderEvent;
import com.quavivia.client.order.event.OrderStatusChangedEvent;
import com.quavivia.client.order.services.OrderTrackingController;
import com.quavivia.client.order.services.ServiceCallback;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderTrackingControllerImpl implements OrderTrackingController {
	private AQuery aQuery;
	/**
	 * One Timer per order id; a key being present means polling is active for that order, and
	 * stopPullOrder removes it so the same id can be started again.
	 */
	private Map<String, Timer> timerMap = new HashMap<String, Timer>();

	public OrderTrackingControllerImpl(Context context) {
		aQuery = new AQuery(context);
	}

	@Override
	public void cancelOrder(final String orderId,
			final ServiceCallback<String> callback) {
		// Failures leave polling and the stored keys as they were; only onSuccess tears down the
		// order's local state.
		AAClientProtocol.getCancelOrderTask(aQuery, Object.class, orderId, "",
				"", new HttpCallBack<Object>() {

					@Override
					public void onSuccess(Object data) {
						// Stops the timer first so no further poll is scheduled for the cancelled
						// order.
						stopPullOrder(orderId);
						// Removes the three per-order keys, each formed by appending the order id
						// to a fixed prefix, e.g. "prompt" + "42" gives "prompt42".
						ShareFavors.getInstance().remove(
								"change_car_level" + orderId);
						ShareFavors.getInstance().remove(
								"navigate_model" + orderId);
						ShareFavors.getInstance().remove("prompt" + orderId);
						EventBus.getDefault().post(
								new OrderEvent(OrderEvent.OrderStatus.cancel));
						// The callback is optional; with null the caller relies only on the posted
						// OrderEvent.
						if (callback != null) {
							callback.onSuccess(orderId);
						}
					}

					@Override
					public void taskExcept(String msg, int code) {
						if (callback != null) {
							callback.onError(code, msg);
						}
					}

					@Override
					public void netExcept(String msg, int code) {
						if (callback != null) {
							callback.onError(code, msg);
						}
					}

					@Override
					public void netStatus(boolean isCon, boolean isWifi) {

					}

					@Override
					public void onSuccess(List<Object> listData) {

					}
				});
	}

	@Override
	public void startPullOrder(final String orderId) {
		// Calling again for an id that is already being polled does nothing, so repeated calls
		// never stack timers.
		if (timerMap.get(orderId) != null) {
			return;
		}

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				doPullOrder(orderId);
			}
		};

		Timer timer = new Timer();
		// The first poll runs 1000 ms after start, then every 4000 ms measured from the scheduled
		// times (at 1 s, 5 s, 9 s and so on); the task runs on the Timer's own background thread.
		timer.scheduleAtFixedRate(task, 1000L, 4000L);
		timerMap.put(orderId, timer);
	}

	private void doPullOrder(final String orderId) {

		// Sends the position held in GlobalConstants.lastCoordinatePara, which
		// AMapUtil.getCoordinate replaces only when a newer realtime timestamp arrives.
		AAClientProtocol.getOrderStatusTask(aQuery, OrderStatusDto.class,
				orderId, GlobalConstants.lastCoordinatePara.getLatitude(),
				GlobalConstants.lastCoordinatePara.getLongitude(),
				GlobalConstants.lastCoordinatePara.getTimestamp(),
				GlobalConstants.lastCoordinatePara.getDegrees(),
				new HttpCallBack<OrderStatusDto>() {

					@Override
					public void onSuccess(OrderStatusDto orderStatusDto) {
						OrderStatusChangedEvent event = new OrderStatusChangedEvent();
						event.setOrderStatusDto(orderStatusDto);
						EventBus.getDefault().post(event);
					}

					@Override
					public void taskExcept(String msg, int code) {
						// Failures are posted as the same event type carrying code and message
						// with no DTO set, so subscribers hear about every tick's outcome.
						OrderStatusChangedEvent event = new OrderStatusChangedEvent();
						event.setCode(code);
						event.setMessage(msg);
						EventBus.getDefault().post(event);
					}

					@Override
					public void netExcept(String msg, int code) {
						OrderStatusChangedEvent event = new OrderStatusChangedEvent();
						event.setCode(code);
						event.setMessage(msg);
						EventBus.getDefault().post(event);
					}

					@Override
					public void netStatus(boolean isCon, boolean isWifi) {

					}

					@Override
					public void onSuccess(List<OrderStatusDto> listData) {

					}
				});
	}

	@Override
	public void stopPullOrder(String orderId) {
		Timer timer = timerMap.get(orderId);
		if (timer == null) {
			return;
		}
		// Timer.cancel discards scheduled runs, but a run already executing finishes, so one more
		// event may still be posted.
		timer.cancel();
		timerMap.remove(orderId);
	}

	@Override
	public void getOrderDetail(String orderId,
			final ServiceCallback<UserOrderDetailDto> callback) {
		// Unlike cancelOrder, the detail lookup has no side effects: success and both failure
		// kinds go straight to the optional callback.
		AAClientProtocol.getOrderDetailTask(aQuery, UserOrderDetailDto.class,
				orderId, new HttpCallBack<UserOrderDetailDto>() {

					@Override
					public void onSuccess(UserOrderDetailDto data) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void taskExcept(String msg, int code) {
						if (callback != null) {
							callback.onError(code, msg);
						}
					}

					@Override
					public void netExcept(String msg, int code) {
						if (callback != null) {
							callback.onError(code, msg);
						}
					}

					@Override
					public void netStatus(boolean isCon, boolean isWifi) {

					}

					@Override
					public void onSuccess(
							List<UserOrderDetailDto> listData) {

					}
				});
	}

}
