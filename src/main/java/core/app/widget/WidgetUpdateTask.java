package core.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.storage.StorageFactory;
import de.talnolor.android.R;
import de.talnolor.android.TalnolorStarter;
import de.talnolor.android.TalnolorWidgetProvider;

import java.util.Date;

/**
 * Redraws the given home-screen widgets: each shows the text stored for it under its id in the
 * "widgetdata" storage (the app's name when there is none) and when the app was last online, as
 * kept in "lastonline" of the "prefer" preferences. A tap opens the app; the refresh button sends
 * "widget.online" with the widget's id to its provider.
 */
public class WidgetUpdateTask implements Runnable {

    public final Context context;
    public final int[] widgetIds;

    public WidgetUpdateTask(@NonNull Context context, @NonNull int[] widgetIds) {
        this.context = context;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        StorageFactory.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        long lastOnline = prefs.getLong("lastonline", 0);
        if (AppUtils.isNetworkAvailable(context)) {
            lastOnline = System.currentTimeMillis();
            prefs.edit().putLong("lastonline", lastOnline).apply();
        }
        String status = lastOnline > 0
                ? context.getString(R.string.haf_widget_last_online, DateFormat.getTimeFormat(context).format(new Date(lastOnline)))
                : context.getString(R.string.haf_widget_offline);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int widgetId : widgetIds) {
            String text = StorageFactory.getStorage("widgetdata").getString(String.valueOf(widgetId));

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.haf_widget);
            views.setTextViewText(R.id.text_widget_title, text != null ? text : context.getString(R.string.app_name));
            views.setTextViewText(R.id.text_widget_status, status);

            Intent openIntent = new Intent(context, TalnolorStarter.class);
            openIntent.setAction(Intent.ACTION_MAIN);
            views.setOnClickPendingIntent(R.id.text_widget_title, PendingIntent.getActivity(context, widgetId, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            ComponentName provider = info != null ? info.provider : new ComponentName(context, TalnolorWidgetProvider.class);
            Intent onlineIntent = new Intent("widget.online");
            onlineIntent.setComponent(provider);
            onlineIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            views.setOnClickPendingIntent(R.id.button_widget_refresh, PendingIntent.getBroadcast(context, widgetId, onlineIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
