/*
 * Handles callbacks from the Baidu push service. On bind, the user and channel ids are sent to the
 * server through AAClientProtocol.pushBind. On each message, the JSON is parsed into a PushMessage
 * and the code branches on custom_content's message_type. Type "3" may post a sticky
 * OrderInfoEvent. Type "4" shows a notification that broadcasts to MsgBroadcastReceiver, then
 * starts MessageListService. Any other type shows an order-status notification that opens
 * OrderTrackingActivity. Tapping a notification shown by the push service itself opens
 * MainActivity.
 */
package com.quavivia.client.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.quavivia.client.AAApplication;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.JsonAPI;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.event.OrderInfoEvent;
import com.quavivia.client.receiver.bean.CustomContent;
import com.quavivia.client.receiver.bean.PushMessage;
import com.quavivia.client.user.service.MessageListService;
import com.quavivia.client.user.service.MsgBroadcastReceiver;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AAPushReceiver extends PushMessageReceiver {
	/**
	 * Every order-status notification is posted under this one id, so a newer alert replaces the
	 * one before it instead of stacking.
	 */
	public static final int receive_order_status_id = 0x0101;
	public static final int receive_message_id = 0x0102;
	/**
	 * Created on the first onBind and reused for later binds.
	 */
	protected AQuery aQuery;
	private String userId;
	/**
	 * The message_type values checked in onMessage; any other value, including null, falls through
	 * to the order-status branch.
	 */
	private static final String TYPE_ORDER_INFO = "3";
	private static final String TYPE_MESSAGE = "4";

	@Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {
		if (aQuery == null) {
			aQuery = new AQuery(context);
		}
		pushBind(aQuery, context, userId, channelId);
		this.userId = userId;
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContent, int id, int errCode) {
		// If parsing throws, messageObj stays null and the message is dropped at the check below.
		PushMessage messageObj = null;
		try {
			messageObj = JsonAPI.jsonToObject(PushMessage.class, new JSONObject(
					message));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messageObj == null) {
			return ;
		}
		CustomContent custom_content = messageObj.getCustom_content();
		if (TYPE_ORDER_INFO.equals(custom_content.getMessage_type())) {
			// The event is posted only while MainActivity or the user main activity is on screen
			// and no OrderInfoEvent is already sticky. Otherwise the message is ignored. Posting
			// it sticky lets a subscriber that registers later still receive it.
			if ((AAApplication.getApplication().isMainActivityOnScreen() || AAApplication.getApplication().isUserMainActivityOnScreen())
					&& EventBus.getDefault().getStickyEvent(
							OrderInfoEvent.class) == null) {
				EventBus.getDefault().postSticky(
						new OrderInfoEvent(custom_content.getOrder_id()));
			}
		} else if (TYPE_MESSAGE.equals(custom_content.getMessage_type())) {
			// 标题
			String mTicker = messageObj.getTitle();
			// 第二行显示的内容
			String mAlert = messageObj.getDescription();
			String jumpUrl = custom_content.getLink();
			String batch_id = custom_content.getBatch_id();
			
			// 获取通知管理器
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A tap broadcasts to MsgBroadcastReceiver with webTag 1, the link and the batch id,
			// rather than opening an activity directly.
			Intent intent = new Intent(context, MsgBroadcastReceiver.class);
			intent.putExtra("webTag", 1);
			intent.putExtra("url", jumpUrl);
			intent.putExtra("batch_id", batch_id);
			// batch_id must parse as a decimal int, otherwise parseInt throws
			// NumberFormatException. The parsed value is both the request code and the
			// notification id. For example, "42" gives request code 42 and notification 42, so
			// each batch has its own notification, and FLAG_UPDATE_CURRENT refreshes the extras
			// for a repeated batch.
			PendingIntent ltPintent = PendingIntent.getBroadcast(context, Integer.parseInt(batch_id),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 创建通知
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
			.setContentTitle(mTicker)
			.setContentText(mAlert)
			.setWhen(System.currentTimeMillis())
			.setTicker(mTicker) // 通知首次出现在通知栏，带上升动画效果的
			.setOngoing(false)
			.setAutoCancel(true) //允许自动删除
			.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
			.setContentIntent(ltPintent);
			builder.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(), R.mipmap.ic_launcher));
			// The notification is posted only when the link is non-empty, but the message list
			// service below is started in both cases.
			if(!TextUtils.isEmpty(jumpUrl))
				manager.notify(Integer.parseInt(batch_id), builder.build());
			// 开启一个服务,主要是 获取到消息列表
			Intent service = new Intent(context, MessageListService.class);
			context.startService(service);
		} else {
			// An unmapped status code gives an empty string, which stops the notification at the
			// final check.
			String status =  convertOrderStatus(context, custom_content.getStatus());
			String carNo = custom_content.getCar_no();
			// 获取通知管理器
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, OrderTrackingActivity.class);
			intent.putExtra("UserOrder", custom_content.getOrder_id());
			// Request code 0 with FLAG_UPDATE_CURRENT means every order notification shares one
			// PendingIntent, whose UserOrder extra is overwritten with the latest order id.
			PendingIntent ltPintent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 创建通知
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
			.setContentTitle(status)
			.setContentText(carNo)
			.setWhen(System.currentTimeMillis())
			.setTicker(status) // 通知首次出现在通知栏，带上升动画效果的
			.setOngoing(false)
			.setAutoCancel(true) //允许自动删除
			.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
			.setContentIntent(ltPintent);
			builder.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(), R.mipmap.ic_launcher));
			// A notification appears only when both the status text and the order id are
			// non-empty.
			if(!TextUtils.isEmpty(status)&&!TextUtils.isEmpty(custom_content.getOrder_id()))
				manager.notify(receive_order_status_id, builder.build());
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent) {

	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		// The activity is started from a non-activity context, so FLAG_ACTIVITY_NEW_TASK is
		// required.
		Intent intent = new Intent(
				context.getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	/**
	 * Every callback is empty, so the result of the bind request, and any failure, has no effect
	 * here.
	 */
	public void pushBind(AQuery aquery, Context context, String userId,
			String channelId) {
		AAClientProtocol.pushBind(aquery, Object.class, userId, channelId,
				new HttpCallBack<Object>() {

					@Override
					public void onSuccess(Object beans) {
					}

					@Override
					public void onSuccess(List<Object> beans) {
					}

					@Override
					public void taskExcept(String strCode, int strRes) {

					}

					@Override
					public void netExcept(String strCode, int strRes) {

					}

					@Override
					public void netStatus(boolean blnConnect, boolean blnWIFI) {

					}
				});
	}
	/**
	 * Codes 1 to 4 each map to their own string, codes 5 to 8 all map to order_status5, and 9 maps
	 * to order_status6; any other code gives "". For example, 7 yields order_status5.
	 */
	private String convertOrderStatus(Context ctx, int status) {
		String strStatus = "";
		switch (status) {
		case 1:
			strStatus = ctx.getString(R.string.order_status1);
			break;
		case 2:
			strStatus = ctx.getString(R.string.order_status2);
			break;
		case 3:
			strStatus = ctx.getString(R.string.order_status3);
			break;
		case 4:
			strStatus = ctx.getString(R.string.order_status4);
			break;
		case 5:
			strStatus = ctx.getString(R.string.order_status5);
			break;
		case 6:
			strStatus = ctx.getString(R.string.order_status5);
			break;
		case 7:
			strStatus = ctx.getString(R.string.order_status5);
			break;
		case 8:
			strStatus = ctx.getString(R.string.order_status5);
			break;
		case 9:
			strStatus = ctx.getString(R.string.order_status6);
			break;
		}
		return strStatus;
	}
}
