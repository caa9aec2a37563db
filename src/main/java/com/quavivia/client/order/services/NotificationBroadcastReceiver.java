package com.quavivia.client.order.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivia.client.order.event.OrderNotifyEvent;
import com.ypy.eventbus.EventBus;

/**
 * Delete intent of OrderNotificationService's order notification ("notification_cancelled"): the
 * user swiped it away, so the service is told to drop the order and note the time.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            EventBus.getDefault().post(new OrderNotifyEvent());
        }
    }
}
