/*
 * Makes each home-screen widget of this provider open the settings screen when its frame is
 * tapped.
 */
package com.calleza.wallpaper.winter.mountains.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calleza.wallpaper.winter.mountains.R;
import com.calleza.wallpaper.winter.mountains.SettingsActivity;

public class WidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id gets its own RemoteViews, but all of them share the same click target.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            Intent intent = new Intent(context, SettingsActivity.class);
            // Request code 0 and flags 0 give every iteration an equivalent PendingIntent for the
            // same intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setOnClickPendingIntent(R.id.widget_frame, pendingIntent);

            // Replaces the widget's whole content with the inflated widget layout.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
