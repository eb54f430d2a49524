package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import core.app.widget.WidgetUpdateTask;
import de.talnolor.android.TalnolorWidgetProvider;
import de.talnolor.android.WidgetService;

import app.util.HafasUtils;

/**
 * Drives the home-screen widgets: while running, a repeating alarm sends "widget.extra" to
 * TalnolorWidgetProvider once a minute, which refreshes every widget through WidgetService.
 * The widget providers resume it when they are enabled, the battery is okay or the screen goes
 * on, and pause it otherwise; it runs only while both the "active" and the "screen" flags the
 * providers keep in the "prefer" preferences are set.
 */
public final class WidgetUpdater {

    public static final long UPDATE_INTERVAL_MILLIS = 60 * 1000L;

    private static WidgetUpdater instance;

    public final Context context;
    public boolean running;

    private WidgetUpdater(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized WidgetUpdater getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new WidgetUpdater(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Starts the periodic updates, unless the battery is low or the screen is off.
     */
    public synchronized void resume() {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("active", true) || !prefs.getBoolean("screen", true)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_INTERVAL_MILLIS,
                    UPDATE_INTERVAL_MILLIS, createUpdateIntent());
        }
        running = true;
    }

    /**
     * Stops the periodic updates; explicit updates still run.
     */
    public synchronized void pause() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(createUpdateIntent());
        }
        running = false;
    }

    /**
     * Updates the given widgets. Without force, nothing happens while the updates are paused.
     */
    public void updateWidgets(@NonNull int[] appWidgetIds, boolean force) {
        if (!force && !running) {
            return;
        }
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra("appWidgetId", appWidgetIds);
        startUpdate(intent, appWidgetIds);
    }

    /**
     * Updates every widget of every provider class.
     */
    public void updateAll() {
        startUpdate(new Intent(context, WidgetService.class), null);
    }

    private void startUpdate(Intent intent, final int[] appWidgetIds) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background service starts are refused from Android O on: update on a worker thread.
            HafasUtils.runInBackground(() -> new WidgetUpdateTask(context,
                    appWidgetIds != null ? appWidgetIds : TalnolorWidgetProvider.getAllWidgetIds(context)).run());
        }
    }

    private PendingIntent createUpdateIntent() {
        Intent intent = new Intent(context, TalnolorWidgetProvider.class);
        intent.setAction("widget.extra");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
