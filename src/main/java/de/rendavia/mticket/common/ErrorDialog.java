package de.rendavia.mticket.common;

import android.content.Context;

import de.rendavia.mticket.model.KeyValue;
import de.rendavia.mticket.model.log.LogEntry;

/**
 * Writes the library's event and error log entries (to the system log).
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

    public static void log(Context context, LogEntry entry) {
        LogCat.w(TAG, GsonHolder.getGson().toJson(entry));
    }
}
