/*
 * Buffers log entries in memory and writes them to the database in one transaction on flush. Both
 * methods lock the same instance, so an insert waits while a flush is writing. The buffer is
 * cleared only after the transaction is marked successful. If an insert into the table throws,
 * endTransaction rolls back and every buffered entry stays for the next flush.
 */
package de.rendavia.mticket.persistence.debuglog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the log of the library's API calls: entries are collected by {@link #insert} and written
 * to the "debug_log" table by {@link #flush}.
 */
public final class DebugLogger {

    private final Context context;
    private final DatabaseProvider databaseProvider;
    private final List<DebugLogEntry> pending = new ArrayList<>();

    public DebugLogger(Context context, DatabaseProvider databaseProvider) {
        this.context = context;
        this.databaseProvider = databaseProvider;
    }

    public synchronized void insert(DebugLogEntry entry) {
        pending.add(entry);
    }

    public synchronized void flush() {
        // With nothing buffered, no database is opened.
        if (pending.isEmpty()) {
            return;
        }
        final SQLiteDatabase db = databaseProvider.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DebugLogEntry entry : pending) {
                final ContentValues values = new ContentValues();
                values.put("time", entry.time);
                values.put("category", entry.category);
                values.put("method", entry.method);
                // Params and result are stored as their JSON text; a missing one is stored as SQL
                // NULL.
                values.put("params", entry.params != null ? entry.params.toString() : null);
                values.put("result", entry.result != null ? entry.result.toString() : null);
                values.put("error", entry.error);
                db.insert("debug_log", null, values);
            }
            db.setTransactionSuccessful();
            pending.clear();
        } finally {
            db.endTransaction();
        }
    }
}
