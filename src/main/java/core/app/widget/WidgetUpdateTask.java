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

import app.data.model.DateTime;
import app.data.model.JourneyItem;
import app.data.model.JourneyList;
import app.hci.task.AppUtils;
import app.request.task.ConnectionListItem;
import app.util.HafasUtils;
import c.a.r.stationtable.OnlineStationTableService;
import c.a.r.stationtable.StationTableRequest;
import c.a.r.stationtable.StationTableTask;
import app.storage.StorageFactory;
import de.talnolor.android.R;
import de.talnolor.android.TalnolorStarter;
import de.talnolor.android.TalnolorWidgetProvider;

import java.util.Date;
import java.util.Locale;

/**
 * Redraws the given home-screen widgets: each shows the text stored for it under its id in the
 * "widgetdata" storage (the app's name when there is none; for a station board request stored
 * there, the station and its next departures, asked from the server) and when the app was last online, as
 * kept in "lastonline" of the "prefer" preferences. A tap opens the app; the refresh button sends
 * "widget.online" with the widget's id to its provider.
 */
public class WidgetUpdateTask implements Runnable {

    /** How many departures a station widget shows. */
    public static final int DEPARTURES = 3;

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
            // A station widget keeps its station board request: it shows the station and its next
            // departures.
            StationTableRequest board = text != null ? ConnectionListItem.deserialize(StationTableRequest.class, text) : null;
            if (board != null && board.location != null) {
                text = board.location.getName();
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.haf_widget);
            views.setTextViewText(R.id.text_widget_title, text != null ? text : context.getString(R.string.app_name));
            views.setTextViewText(R.id.text_widget_status, status);
            views.setTextViewText(R.id.text_widget_departures, board != null && board.location != null ? departures(board) : "");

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

    /**
     * The board's next departures from now, one a line ("08:00 Tram 1 University"); the board's
     * error text when it cannot be had.
     */
    public String departures(@NonNull StationTableRequest board) {
        board.time = new DateTime();
        board.departure = true;
        try {
            JourneyList list = (JourneyList) new StationTableTask(new OnlineStationTableService(context, board), context, false).compute();
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < Math.min(DEPARTURES, list.size()); i++) {
                JourneyItem item = (JourneyItem) list.get(i);
                int time = item.getStop().getDepartureTime();
                lines.append(String.format(Locale.ROOT, "%02d:%02d %s %s%n", time / 60 % 24, time % 60, item.getProduct().getName(), item.getDirection()));
            }
            return lines.toString().trim();
        } catch (Exception e) {
            return HafasUtils.getErrorText(context, e).toString();
        }
    }
}
