package de.rendavia.mticket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import de.rendavia.mticket.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes objects of one table. Subclasses say how an object becomes a row and back,
 * how its primary key is matched, and which constraints (e.g. the backend) scope every read and
 * write.
 */
public abstract class AbstractDao {

    private final Context context;
    private final DatabaseProvider databaseProvider;

    public AbstractDao(Context context, DatabaseProvider databaseProvider) {
        this.context = context;
        this.databaseProvider = databaseProvider;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseProvider getDatabaseProvider() {
        return databaseProvider;
    }

    /** Puts the scoping columns (e.g. the backend) into a row to write. */
    public abstract void addConstraints(ContentValues contentValues);

    public abstract void addItemValues(ContentValues contentValues, Object item);

    /** Appends the scoping condition to a selection and returns its arguments, or null. */
    public abstract String[] appendConstraints(StringBuilder sb);

    /** Appends the list's primary keys (for "IN (…)") and returns their arguments, or null. */
    public abstract String[] appendPrimaryKeyList(@NonNull StringBuilder sb, @NonNull List list);

    /** Appends the item's primary key (for "= …") and returns its argument, or null. */
    public abstract String[] appendPrimaryKeyValue(StringBuilder sb, Object item);

    public abstract Object createItem(Cursor cursor);

    @NonNull
    public abstract String[] getAllColumns();

    @NonNull
    public abstract String getPrimaryKeyColumn();

    @NonNull
    public abstract String getTableName();

    /**
     * Appends " AND " when the selection already holds a condition.
     */
    public static StringBuilder appendAnd(StringBuilder sb) {
        if (sb.length() > 0) {
            sb.append(" AND ");
        }
        return sb;
    }

    /**
     * The two argument arrays one after the other; either may be null.
     */
    public static String[] concatArgs(String[] first, String[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        final String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * All items matching the selection within the constraints (when constrained), in the order.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(String selection, boolean constrained, String orderBy) {
        final StringBuilder sb = new StringBuilder();
        String[] args = null;
        if (selection != null) {
            sb.append('(').append(selection).append(')');
        }
        if (constrained) {
            args = appendConstraints(sb);
        }
        final List<T> items = new ArrayList<>();
        final Cursor cursor = databaseProvider.getReadableDatabase().query(getTableName(), getAllColumns(),
                sb.length() > 0 ? sb.toString() : null, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                items.add((T) createItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Writes the item, replacing a stored row with the same key.
     */
    public long save(Object item) {
        final ContentValues values = new ContentValues();
        addItemValues(values, item);
        addConstraints(values);
        return databaseProvider.getWritableDatabase().insertWithOnConflict(getTableName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAll(List items) {
        final SQLiteDatabase db = databaseProvider.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                save(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int delete(Object item) {
        final StringBuilder sb = new StringBuilder(getPrimaryKeyColumn()).append(" = ");
        String[] args = appendPrimaryKeyValue(sb, item);
        args = concatArgs(args, appendConstraints(sb));
        return databaseProvider.getWritableDatabase().delete(getTableName(), sb.toString(), args);
    }

    /**
     * Deletes the rows matching the selection within the constraints (when constrained).
     */
    public int deleteAll(String selection, boolean constrained) {
        final StringBuilder sb = new StringBuilder();
        String[] args = null;
        if (selection != null) {
            sb.append('(').append(selection).append(')');
        }
        if (constrained) {
            args = appendConstraints(sb);
        }
        return databaseProvider.getWritableDatabase().delete(getTableName(), sb.length() > 0 ? sb.toString() : null, args);
    }
}
