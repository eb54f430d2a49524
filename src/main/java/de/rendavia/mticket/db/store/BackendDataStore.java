/*
 * A per-backend key-value store over the backend_data table, built on AbstractDao. Entry objects
 * become rows with name and value, and AbstractDao's save adds the backend from addConstraints.
 * Because the table's primary key is (backend, name) and save uses CONFLICT_REPLACE, saving a
 * known key overwrites its value. Constrained reads and deletes add "backend = ?", so stores with
 * different backends do not see each other's entries.
 */
package de.rendavia.mticket.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.dao.SqlUtils;
import de.rendavia.mticket.database.DatabaseProvider;

import java.util.List;

/**
 * Values the shop keeps for the customer per backend ("backend_data" table: backend, key, value).
 */
public final class BackendDataStore extends AbstractDao {

    public static final String[] COLUMNS = {"backend", "name", "value"};

    private final String backend;

    public BackendDataStore(Context context, DatabaseProvider databaseProvider, String backend) {
        super(context, databaseProvider);
        this.backend = backend;
    }

    /**
     * One stored value.
     */
    public static final class Entry {
        public final String key;
        public final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    @Override
    public void addConstraints(ContentValues contentValues) {
        contentValues.put("backend", backend);
    }

    @Override
    public void addItemValues(ContentValues contentValues, Object item) {
        final Entry entry = (Entry) item;
        contentValues.put("name", entry.key);
        contentValues.put("value", entry.value);
    }

    @Override
    public String[] appendConstraints(StringBuilder sb) {
        appendAnd(sb).append("backend = ?");
        return new String[]{backend};
    }

    @Override
    public String[] appendPrimaryKeyList(@NonNull StringBuilder sb, @NonNull List list) {
        SqlUtils.appendPlaceholders(sb, list.size());
        final String[] args = new String[list.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = ((Entry) list.get(i)).key;
        }
        return args;
    }

    @Override
    public String[] appendPrimaryKeyValue(StringBuilder sb, Object item) {
        sb.append('?');
        // delete builds "name = ? AND backend = ?" with arguments [key, backend], so removing a
        // key touches only this backend's entry.
        return new String[]{((Entry) item).key};
    }

    @Override
    public Object createItem(Cursor cursor) {
        // The backend column is not read back; an Entry holds only its key and value, so its
        // backend is known only from the store that loaded it.
        return new Entry(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("value")));
    }

    @NonNull
    @Override
    public String[] getAllColumns() {
        return COLUMNS;
    }

    @NonNull
    @Override
    public String getPrimaryKeyColumn() {
        return "name";
    }

    @NonNull
    @Override
    public String getTableName() {
        return "backend_data";
    }
}
