/*
 * Handles the push SDK's callbacks for binding and incoming messages. A bind records the bound
 * state, stores the push userId under "bind_id" and registers it with the backend through
 * TaskStart using the saved user_token. A message is parsed from its custom_content object into a
 * PushMessage. Type "1" is re-sent as an app broadcast carrying have_orders. Type "2" posts a
 * system notification titled with the order status and showing the car number, which opens one of
 * two order activities chosen by the cached service setting.
 */
package com.quavivia.client.model.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.quavivia.client.R;
import com.quavivia.client.dto.PushMessage;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.Utils;
import com.quavivia.client.view.AAClientApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPushMsgReceiver extends FrontiaPushMessageReceiver {

    public static final String ORDER_MSG = "order_msg";

    /**
     * Static and reassigned from the context on each type "2" message before it is used.
     */
    public static NotificationManager notificationManager = null;
    public static List<String> newOrderList = new ArrayList<String>();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String ChannelId, String requestId) {
        // errorCode 0 means the bind succeeded, and only then is the bound flag set; otherwise a
        // toast through the application context reports failure.
        if (errorCode == 0) {
            Utils.setBind(context, true);
        } else {
            Toast.makeText(AAClientApplication.getApplication(), context.getString(R.string.list_get_fail), Toast.LENGTH_LONG).show();
        }
        // Runs whatever errorCode was, so bind_id and the backend registration use userId even
        // after a failed bind.
        ShareFavors.getInstance().put("bind_id", userId);

        linkedService(userId);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Clears the bound flag only on success; a failed unbind leaves it set.
        if (errorCode == 0) {
            Utils.setBind(context, false);
        }
    }

    /**
     * Tag results and, below, notification clicks are accepted but not acted on.
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        try {
            // The message must be a JSON object with a custom_content object; bad JSON or a
            // missing key throws, and the message is dropped in the catch below.
            JSONObject obj = new JSONObject(message);
            PushMessage msg = JsonAPI.jsonToObject(PushMessage.class, obj.getJSONObject("custom_content"));
            if (msg != null && "1".equals(msg.getMessage_type())) {
                String haveOrder = msg.getHave_orders();
                Intent intent = new Intent();
                intent.putExtra("have_orders", haveOrder);
                // The intent has only an action and no component or package, so every receiver
                // registered for this action gets the have_orders value.
                intent.setAction("com.quavivia.client.model.service.push");
                context.sendBroadcast(intent);
            } else if (msg != null && "2".equals(msg.getMessage_type())) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name), System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                CharSequence contentTitle = convertOrderStatus(context, msg.getStatus());
                CharSequence contentText = msg.getCar_no();

                ShareFavors favors = ShareFavors.getInstance();
                // Expects a ServiceAllDto cached under "service"; an lbs_driver value of "2"
                // selects UnderwayOrderActivity, and any other value selects the Tmp variant.
                ServiceAllDto dto = (ServiceAllDto) favors.getObjBySharedPreferences("service");
                String nest_control = dto.getLbs_driver();

                String className = "";
                if ("2".equals(nest_control)) {
                    className = "com.quavivia.client.view.ordermanager.UnderwayOrderActivity";
                } else {
                    className = "com.quavivia.client.view.ordermanager.UnderwayOrderActivityTmp";
                }
                // The class is resolved by name at run time; a ClassNotFoundException falls to the
                // catch and no notification is shown.
                Intent notificationIntent = new Intent(context, Class.forName(className));
                notificationIntent.putExtra("order_id", msg.getOrder_id());

                // FLAG_ONE_SHOT lets this pending intent be sent only once.
                PendingIntent contentItent = PendingIntent.getActivity(context,
                        0, notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT);
                notification.setLatestEventInfo(context,
                        contentTitle, contentText, contentItent);
                // The numeric order id is the notification id, so a later push for the same order
                // replaces its earlier notification; a non-numeric id throws NumberFormatException
                // and nothing is shown.
                notificationManager.notify(Integer.parseInt(msg.getOrder_id()), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }

    /**
     * Registers the push user id with the saved user_token; every callback is empty, so success
     * and failure are ignored and nothing is retried.
     */
    private void linkedService(final String userId) {
        TaskStart.bindPushTask(userId, ShareFavors.getInstance().get("user_token"), new HttpCallback() {

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void TaskExcept(String err, int code) {

            }

            @Override
            public void NetExcept() {

            }
        });
    }

    /**
     * Codes 1 to 4 map to their own strings, 5 through 8 all map to order_status5, 9 maps to
     * order_status6, and any other code gives an empty title; for example status 7 gives the
     * order_status5 text.
     */
    private String convertOrderStatus(Context mContext, int statusCode) {
        String convertStr = "";
        switch (statusCode) {
            case 1:
                convertStr = mContext.getString(R.string.order_status1);
                break;
            case 2:
                convertStr = mContext.getString(R.string.order_status2);
                break;
            case 3:
                convertStr = mContext.getString(R.string.order_status3);
                break;
            case 4:
                convertStr = mContext.getString(R.string.order_status4);
                break;
            case 5:
                convertStr = mContext.getString(R.string.order_status5);
                break;
            case 6:
                convertStr = mContext.getString(R.string.order_status5);
                break;
            case 7:
                convertStr = mContext.getString(R.string.order_status5);
                break;
            case 8:
                convertStr = mContext.getString(R.string.order_status5);
                break;
            case 9:
                convertStr = mContext.getString(R.string.order_status6);
                break;
        }

        return convertStr;
    }

}
