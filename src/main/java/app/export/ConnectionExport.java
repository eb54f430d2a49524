/*
 * Shares the exported calendar text, which the server delivers in the "ICS" format, through the
 * system chooser as a text/calendar send intent.
 */
package app.export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.data.model.Connection;

import de.talnolor.common.R;

/**
 * A connection exported as a calendar entry (iCalendar, format ICS), handed to an app that takes
 * calendar data.
 */
public class ConnectionExport extends ExportItem {

    public static final String TYPE_ICS = "ICS";

    public ConnectionExport(@NonNull Connection connection) {
        super(connection);
    }

    @NonNull
    @Override
    public String getRequestType() {
        return TYPE_ICS;
    }

    @Override
    public void export(@NonNull Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/calendar");
        // exportContent is the text the export task stored on this item after a successful export.
        send.putExtra(Intent.EXTRA_TEXT, exportContent);
        Intent chooser = Intent.createChooser(send, null);
        // Needed because the given context need not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.haf_export_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
