package com.quavivia.client.user.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.util.List;

/**
 * Receives the tap on a message notification (AAPushReceiver, extras webTag, url, batch_id):
 * opens the message page in MoWebActivity, like a row of the message list, and marks the batch
 * read; MessageListService then brings the red dots up to date.
 */
public class MsgBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Intent web = new Intent(context, MoWebActivity.class);
        web.putExtra("webTag", intent.getIntExtra("webTag", 1));
        web.putExtra("url", intent.getStringExtra("url"));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(web);

        String batchId = intent.getStringExtra("batch_id");
        if (TextUtils.isEmpty(batchId)) {
            return;
        }
        final Context app = context.getApplicationContext();
        AAClientProtocol.markHasReadMessage(new AQuery(app), Object.class, batchId, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                app.startService(new Intent(app, MessageListService.class));
            }

            @Override
            public void onSuccess(List<Object> result) {
            }

            @Override
            public void taskExcept(String msg, int code) {
            }

            @Override
            public void netExcept(String msg, int code) {
            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {
            }
        });
    }
}
