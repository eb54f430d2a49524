/*
 * Maps credit Attribution objects to rows of the credit table for the one backend fixed at
 * construction. AbstractDao composes the SQL from these hooks. On save it combines addItemValues
 * with addConstraints, so every row gets the backend column. On constrained reads and deletes,
 * appendConstraints adds "backend = ?" with that backend as argument, keeping those calls within
 * one backend. The identifier is stored as JSON text and parsed back in createItem. replaceList
 * swaps the backend's whole set in one transaction.
 */
package de.rendavia.mticket.dao.credit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.dao.SqlUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.favorites.Identifier;

import java.util.List;

/**
 * The customer's credits of one backend ("credit" table), as the ticket sync last reported them.
 */
public final class CreditDao extends AbstractDao {

    public static final String[] COLUMNS = {"attribution_id", "backend", "identifier", "name", "description", "credit"};

    private final String backend;

    public CreditDao(Context context, DatabaseProvider databaseProvider, String backend) {
        super(context, databaseProvider);
        this.backend = backend;
    }

    @Override
    public void addConstraints(ContentValues contentValues) {
        contentValues.put("backend", backend);
    }

    @Override
    public void addItemValues(ContentValues contentValues, Object item) {
        final Attribution credit = (Attribution) item;
        // An id of 0 or less leaves attribution_id out, so SQLite assigns a new AUTOINCREMENT id;
        // a positive id replaces the stored row with that key through save's CONFLICT_REPLACE.
        if (credit.getAttributionId() > 0) {
            contentValues.put("attribution_id", credit.getAttributionId());
        }
        contentValues.put("identifier", GsonHolder.getGson().toJson(credit.getIdentifier()));
        contentValues.put("name", credit.getName());
        contentValues.put("description", credit.getDescription());
        contentValues.put("credit", credit.getCredit());
    }

    @Override
    public String[] appendConstraints(StringBuilder sb) {
        appendAnd(sb).append("backend = ?");
        return new String[]{backend};
    }

    @Override
    public String[] appendPrimaryKeyList(@NonNull StringBuilder sb, @NonNull List list) {
        // Only the placeholders are written, e.g. "?,?" for two items; the caller supplies the
        // column and the IN parentheses, and the ids follow as string arguments in list order.
        SqlUtils.appendPlaceholders(sb, list.size());
        final String[] args = new String[list.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(((Attribution) list.get(i)).getAttributionId());
        }
        return args;
    }

    @Override
    public String[] appendPrimaryKeyValue(StringBuilder sb, Object item) {
        sb.append('?');
        return new String[]{String.valueOf(((Attribution) item).getAttributionId())};
    }

    @Override
    public Object createItem(Cursor cursor) {
        return new Attribution(cursor.getLong(cursor.getColumnIndexOrThrow("attribution_id")),
                GsonHolder.getGson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("identifier")), Identifier.class),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("description")),
                cursor.getString(cursor.getColumnIndexOrThrow("credit")));
    }

    @NonNull
    @Override
    public String[] getAllColumns() {
        return COLUMNS;
    }

    @NonNull
    @Override
    public String getPrimaryKeyColumn() {
        return "attribution_id";
    }

    @NonNull
    @Override
    public String getTableName() {
        return "credit";
    }

    /** The backend's credits become the ones given. */
    public void replaceList(List items) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        // deleteAll runs inside this transaction, and insertAll opens a nested one on the same
        // writable database, so an exception from any save rolls back the delete as well and the
        // old credits stay.
        try {
            deleteAll(null, true);
            insertAll(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
