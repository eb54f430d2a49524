package de.rendavia.mticket.common;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.model.KeyValue;
import de.rendavia.mticket.model.log.LogEntry;

/**
 * Shows the library's error dialogs and writes its event and error log entries (to the system
 * log).
 */
public final class ErrorDialog {

    public static final String TAG = "TickeosLog";

    private ErrorDialog() {
    }

    /** An error entry about one ticket. */
    public static LogEntry createLogEntry(String ticketId, String message) {
        final LogEntry entry = new LogEntry();
        entry.setMessageCode("error");
        entry.setMessage(message);
        entry.addParam(new KeyValue("ticket_id", ticketId));
        entry.addDeviceInfo();
        return entry;
    }

    /** The data of an error dialog: its title and message. */
    public static final class Error {
        public final String title;
        public final String message;

        public Error(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public static Error create(String title, String message) {
        return new Error(title, message);
    }

    /** Shows the error in a dialog when the context is a running activity; logs it in any case. */
    public static void show(Context context, Error error) {
        LogCat.e(TAG, error.message);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(error.title)
                    .setMessage(error.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static void log(Context context, LogEntry entry) {
        LogCat.w(TAG, GsonHolder.getGson().toJson(entry));
    }
}
