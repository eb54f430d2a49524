/*
 * Supplies the ticketuser table's names, columns and per-row hooks to the AbstractDao base.
 * Primary keys are written straight into filter text, so the key hooks return no bind arguments.
 * Constraints and added values carry the current backend key from the factory. findById reads one
 * row by _ID, and findDuplicate scans the users that queryAll returns for one that agrees on first
 * name, last name and birthday.
 */
package de.rendavia.mticket.ticketuser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.rebuycart.BackendKeyProviderFactory;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.user.TicketUser;
import de.rendavia.mticket.dao.AbstractDao;

import java.util.HashMap;
import java.util.List;

public final class TicketUserTable extends AbstractDao {

    public static final String TABLE_NAME = "ticketuser";
    public static final String PK_COLUMN = "_ID";
    public static final String BACKEND_KEY = "backend_key";

    /**
     * Keys that findDuplicate compares, looked up in the maps returned by getData.
     */
    public static final String[] NAME_COLUMNS = new String[]{"first_name", "last_name", "birthday"};
    public static final String[] ALL_COLUMNS = new String[]{PK_COLUMN,
            "first_name",
            "last_name",
            "birthday",
            "data",
            "icon"};

    public TicketUserTable(Context ctx, DatabaseProvider databaseProvider) {
        super(ctx, databaseProvider);
    }

    @Override public final String[] appendPrimaryKeyValue(StringBuilder filter, Object item) {
        filter.append(((TicketUser) item).getId());
        return null;
    }

    /**
     * Expects at least one item: it appends each id plus a comma, then trims the last character.
     * Example: ids 3 and 7 append "3,7". It returns null because the ids are literals, not bind
     * arguments.
     */
    @Override public final String[] appendPrimaryKeyList(@NonNull StringBuilder filter, @NonNull List items) {
        for (TicketUser item: (List<TicketUser>) items) {
            filter.append(item.getId());
            filter.append(",");
        }
        filter.setLength(filter.length()-1);
        return null;
    }
    /**
     * Appends a backend key placeholder after appendAnd and returns the key as its only bind
     * argument.
     */
    @Override public final String[] appendConstraints(StringBuilder selection) {
        appendAnd(selection).append(BACKEND_KEY).append(" = ?");
        return new String[] {BackendKeyProviderFactory.create().getKey()};
    }
    @Override public final void addConstraints(ContentValues contentValues) {
        contentValues.put(BACKEND_KEY, BackendKeyProviderFactory.create().getKey());
    }
    @Override public final void addItemValues(ContentValues contentValues, Object item) {
        ((TicketUser)item).toContentValues(contentValues);
    }
    @Override public final Object createItem(Cursor cursor) {
        return TicketUser.fromCursor(cursor);
    }
    @Override @NonNull public final String getTableName() {
        return TABLE_NAME;
    }
    @Override @NonNull public final String getPrimaryKeyColumn() {
        return PK_COLUMN;
    }
    @Override @NonNull public final String[] getAllColumns() {
        return ALL_COLUMNS;
    }


    /**
     * @param id id of TicketUser.
     * @return TicketUser with provided id from local store or null.
     */
    public final TicketUser findById(long id) {
        String[] columns = ALL_COLUMNS;
        // The id is a long, so concatenating it gives a numeric literal and no bind arguments are
        // needed.
        String where = PK_COLUMN + " = " + id;
        SQLiteDatabase readable = getDatabaseProvider().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = readable.query(TABLE_NAME, columns, where, null, null, null, null);

            // Only the first row is mapped, and no match gives null. The cursor is closed in
            // finally either way.
            if (cursor.moveToFirst()) {
                return TicketUser.fromCursor(cursor);
            } else {
                return null;
            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }
    }

    /**
     * Returns a stored TicketUser whose name and birthday values match the given one, or null.
     */
    public final TicketUser findDuplicate(TicketUser TicketUser) {
        HashMap<String, String> TicketUserDeets = TicketUser.getData();
        // A user with null or empty data never matches anything.
        if (TicketUserDeets == null || TicketUserDeets.size() == 0) {
            return null;
        }

        for (TicketUser candidate : this.<TicketUser>queryAll(null, true, null)) {

            HashMap<String, String> candidateData = candidate.getData();

            boolean epic = false;

            for (String col: NAME_COLUMNS) {
                final String so = TicketUserDeets.get(col);
                // Fields missing from the given user are skipped, so they match anything. Example:
                // if only first_name "Ann" is given, any stored user named Ann is returned,
                // whatever its last name or birthday.
                if (so != null && !so.equals(candidateData.get(col))) {
                    epic = true;
                    break;
                }
            }

            // The first candidate with no mismatch wins, in the order queryAll yields them.
            if (!epic) {
                return candidate;
            }

        }

        return null;
    }
}
