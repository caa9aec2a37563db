/*
 * Creates the widget through Robolectric's widget manager shadow, clicks its button and checks
 * that FeedbackActivity is the next activity started.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.quavivia.client.AAAppWidgetProvider;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 6: the home-screen widget's button opens FeedbackActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetButtonOpensFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AAAppWidgetProvider.class, R.layout.layout_appwidget);
        // getViewFor gives the widget's inflated view, so the button can be clicked like an
        // ordinary view and fire whatever click intent the provider attached.
        View button = widgets.getViewFor(id).findViewById(R.id.btn_show);
        button.performClick();
        // Idles the main looper so the start queued by the click is recorded before the test reads
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
    }
}
