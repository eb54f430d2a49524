package de.rendavia.mticket.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One table of the ticket database whose rows are written from objects. An object of priority 0
 * does not overwrite a stored row with the same id; any higher priority replaces it.
 */
public abstract class DatabaseTable<T> {

    public final SQLiteDatabase database;

    public DatabaseTable(DatabaseProvider provider) {
        this.database = provider.getWritableDatabase();
    }

    public abstract String getTableName();

    public abstract String getIdColumn();

    public abstract ContentValues toContentValues(ContentValues values, Object obj);

    public int getPriority(Object obj) {
        return 1;
    }

    public long insert(T obj) {
        final ContentValues values = toContentValues(new ContentValues(), obj);
        final int conflict = getPriority(obj) > 0 ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        return database.insertWithOnConflict(getTableName(), null, values, conflict);
    }

    public void insertAll(List<T> objects) {
        database.beginTransaction();
        try {
            for (T obj : objects) {
                insert(obj);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the rows that do not belong to an anonymous purchase.
     */
    public int deleteNonAnonymous() {
        return 0;
    }

    /**
     * Deletes rows left over from purchases that are gone.
     */
    public int deleteOrphans() {
        return 0;
    }

    public int deleteAll() {
        return database.delete(getTableName(), null, null);
    }
}
