/*
 * Runs a home-screen widget with one button that opens FeedbackActivity. onUpdate builds the
 * layout_appwidget views for each widget id and wires btn_show to a broadcast carrying the custom
 * click action. That broadcast comes back through onReceive, which starts the feedback screen and
 * then pushes the shared static views to every instance of this provider before passing the intent
 * to the superclass. The superclass then dispatches the standard widget actions.
 */
package com.quavivia.client;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.quavivia.client.common.activities.FeedbackActivity;

public class AAAppWidgetProvider extends AppWidgetProvider {
    /**
     * Both the PendingIntent in updateAppWidget and the equality check in onReceive use this
     * constant, so they stay in step.
     */
    private static final String CLICK_NAME_ACTION = "com.quavivia.client.action.widget.click";

    /**
     * Static because a new provider instance may handle each broadcast. It is null after a process
     * restart, which is why onReceive reloads it.
     */
    private static RemoteViews mRemoteViews;

    public AAAppWidgetProvider() {
        super();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array makes the loop do nothing.
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);
    }

    //按钮点击事件的广播处理
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {

        mRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_appwidget);
        //点击的事件处理
        Intent intent = new Intent(CLICK_NAME_ACTION);
        // Request code 0 with an identical intent gives an equivalent PendingIntent for every
        // widget id, so all buttons fire the same broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_show, pendingIntent);
        // Updates only this one id. onReceive later refreshes all ids at once.
        appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);

    }

    //接收广播的onReceive方法
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mRemoteViews == null) {
            //重新加载布局文件
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
        }
        // Only the click action opens the feedback screen. System widget broadcasts skip this
        // block but still reach the refresh and super below.
        if (intent.getAction().equals(CLICK_NAME_ACTION)) {
            Intent newintent = new Intent(context, FeedbackActivity.class);
            // The receiver context is not an activity, so a new task flag is needed to start one.
            newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newintent);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, AAAppWidgetProvider.class);
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), mRemoteViews);
        // The refresh above happens before super dispatches an update broadcast to onUpdate, which
        // then rebuilds and re-wires each widget.
        super.onReceive(context, intent);

    }


}
