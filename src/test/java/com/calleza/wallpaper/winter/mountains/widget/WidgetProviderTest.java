/*
 * Creates two widgets of WidgetProvider through Robolectric's AppWidgetManager shadow, taps each
 * one's frame, and checks that each tap starts SettingsActivity.
 */
package com.calleza.wallpaper.winter.mountains.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.calleza.wallpaper.winter.mountains.R;
import com.calleza.wallpaper.winter.mountains.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void eachWidgetOpensTheSettingsScreenOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2)) {
            widgets.getViewFor(id).findViewById(R.id.widget_frame).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own tap.
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
