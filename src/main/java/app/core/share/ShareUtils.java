package app.core.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import app.data.model.Connection;
import app.export.ConnectionExport;
import app.hci.util.HciUtilsKt;
import app.data.model.DateTime;
import app.util.HafasUtils;
import de.talnolor.common.R;

/**
 * Hands a connection to other apps: as a calendar entry, as an e-mail and as a text message.
 */
public class ShareUtils {

    /**
     * Exports the connection as a calendar entry (ICS) through the server and hands it to a
     * calendar app.
     */
    public static void exportConnectionAsText(Context context, Connection connection) {
        HciUtilsKt.exportData(context, new ConnectionExport(connection));
    }

    /**
     * Opens an e-mail with the connection as its subject and text.
     */
    public static void exportConnectionAsHtml(Context context, Connection connection) {
        StringBuilder html = new StringBuilder("<p>");
        for (String line : summary(context, connection).split("\n")) {
            html.append(Html.escapeHtml(line)).append("<br>");
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, title(context, connection))
                .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html.append("</p>").toString()));
        start(context, intent);
    }

    /**
     * Opens a text message with the connection.
     */
    public static void exportConnectionAsImage(Context context, Connection connection) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", summary(context, connection));
        start(context, intent);
    }

    public static String title(Context context, Connection connection) {
        return context.getString(R.string.haf_share_title, name(connection, true), name(connection, false));
    }

    /**
     * From where and when to where and when, e.g. "Main station 08:15 – Airport 08:52".
     */
    public static String summary(Context context, Connection connection) {
        DateTime start = DateTime.of(connection.getPlace().getDate(), connection.getDepartureStop().getDepartureTime());
        DateTime end = new DateTime(start);
        end.setMillis(start.getMillis() + connection.getDuration() * 60000L);
        return context.getString(R.string.haf_share_text,
                HafasUtils.formatDate(context, start),
                name(connection, true), HafasUtils.formatTime(context, start),
                name(connection, false), HafasUtils.formatTime(context, end));
    }

    public static String name(Connection connection, boolean departure) {
        return departure ? connection.getDepartureStop().getLocation().getName()
                : connection.getArrivalStop().getLocation().getName();
    }

    public static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.haf_share_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
