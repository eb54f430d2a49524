/*
 * Stores favourite products in the favorite table. Each row holds the whole favourite as JSON in
 * data, with backend_key and name copied out as plain columns for filtering and sorting. Writes go
 * through DatabaseTable.insert, which replaces a row of the same id. Reads parse data back, then
 * set the id from the favorite_id column. existsByName and getAll are scoped to the backend key
 * BackendManager reports at call time, while getById is not. refresh only sends a local broadcast
 * with ACTION_FAVORITES_UPDATED.
 */
package de.rendavia.mticket.dao.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.backend.BackendManager;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.favorites.BaseFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's saved favourite products ("favorite" table), each kept whole as JSON.
 */
public final class FavoriteDao extends DatabaseTable<BaseFavorite> {

    public static final String ACTION_FAVORITES_UPDATED = "de.rendavia.mticket.FAVORITES_UPDATED";

    public FavoriteDao(DatabaseProvider provider) {
        super(provider);
    }

    @Override
    public String getTableName() {
        return "favorite";
    }

    @Override
    public String getIdColumn() {
        return "favorite_id";
    }

    @Override
    public ContentValues toContentValues(ContentValues values, Object obj) {
        final BaseFavorite item = (BaseFavorite) obj;
        // A negative id leaves favorite_id out so SQLite assigns one; zero or more replaces the
        // stored row of that id, since the default priority of 1 selects CONFLICT_REPLACE.
        if (item.getFavoriteId() >= 0) {
            values.put("favorite_id", item.getFavoriteId());
        }
        values.put("backend_key", item.getBackendKey());
        values.put("name", item.getFavoriteName());
        values.put("data", GsonHolder.getGson().toJson(item));
        return values;
    }

    /** Tells the screens showing favourites that they changed. */
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FAVORITES_UPDATED));
    }

    /** Whether the active backend already has a favourite of that name. */
    public boolean existsByName(String name) {
        // Name matching here is exact and case-sensitive (the column has default BINARY
        // collation), while getAll sorts ignoring case; "Bus" and "bus" count as different names.
        final Cursor cursor = database.query(getTableName(), new String[]{"favorite_id"}, "backend_key = ? AND name = ?",
                new String[]{BackendManager.getInstance().getBackendKey(), name}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Stores the favourite (a new one gets its id) and returns its id. */
    public long save(BaseFavorite favorite) {
        final long id = insert(favorite);
        if (id >= 0) {
            // insertWithOnConflict returns the new row id, or -1 on failure; only a real id is
            // written back, narrowed to int.
            favorite.setFavoriteId((int) id);
        }
        return id;
    }

    /** The favourite of that id, or null. */
    public BaseFavorite getById(long id) {
        final Cursor cursor = database.query(getTableName(), new String[]{"favorite_id", "data"}, "favorite_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 1 is data and column 0 is favorite_id, in the order of the projection above.
            final BaseFavorite favorite = GsonHolder.getGson().fromJson(cursor.getString(1), BaseFavorite.class);
            favorite.setFavoriteId(cursor.getInt(0));
            return favorite;
        } finally {
            cursor.close();
        }
    }

    /** The active backend's favourites, by name. */
    public List<BaseFavorite> getAll() {
        final List<BaseFavorite> favorites = new ArrayList<>();
        final Cursor cursor = database.query(getTableName(), new String[]{"favorite_id", "data"}, "backend_key = ?",
                new String[]{BackendManager.getInstance().getBackendKey()}, null, null, "name COLLATE NOCASE ASC");
        try {
            while (cursor.moveToNext()) {
                final BaseFavorite favorite = GsonHolder.getGson().fromJson(cursor.getString(1), BaseFavorite.class);
                favorite.setFavoriteId(cursor.getInt(0));
                favorites.add(favorite);
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }
}
