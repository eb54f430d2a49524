/*
 * Stores metadata for downloaded resources in the resource table and opens their cached files from
 * disk. The overrides supply AbstractDao with the table, columns, primary key and a backend
 * constraint taken from the constructor's backend. A file's location is derived from its stored
 * hash, so openResource first looks up the hash and then opens the file under the tick directory.
 * A separate resource_hash table, keyed by backend, holds a hash read and written through
 * getBackendHash and setBackendHash.
 */
package de.rendavia.mticket.resourcecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.dao.SqlUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.services.resources.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public final class ResourceDao extends AbstractDao
{
    /**
     * Null makes the DAO read-only: addConstraints refuses to tag values to store, and
     * appendConstraints leaves queries unfiltered by backend.
     */
    public String backend;
    
    /**
     * createItem looks each column up by name, so this order need not match the Resource
     * constructor.
     */
    public static final String[] columns = { "identifier", "hash", "mimetype", "size", "url" };

    public ResourceDao(final Context context, final DatabaseProvider databaseProvider, final String backend) {
        super(context, databaseProvider);
        this.backend = backend;
    }
    
    // Directory holding the cached resource files.
    public static String getTickPath(final Context context) {
        // The app's files directory plus a tick subdirectory; getPathForIdentifier places each
        // file under it by hash.
        return context.getFilesDir() + File.separator + "tick";
    }
    
    private String getPathForIdentifier(final String identifier) {
        final SQLiteDatabase writableDatabase = this.getDatabaseProvider().getWritableDatabase();
        // The lookup uses the currently active backend's key, not this.backend. It finds the
        // active backend's rows even when the DAO was built for another backend or for null.
        final String[] array = { identifier, BackendManager.getActiveBackend().getKey() };
        Cursor query = null;
        try {
            query = writableDatabase.query(this.getTableName(), new String[] { "hash" }, "identifier = ? AND backend = ?", array, null, null, null, null);
            if (query.moveToFirst()) {
                // Only the first matching row is used; its hash names the file through
                // FileUtils.getPathForSha1 under the tick directory.
                return FileUtils.getPathForSha1(getTickPath(this.getContext()), query.getString(0));
            }
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    @Override
    public final void addConstraints(final ContentValues contentValues) {
        // Without a backend, stored rows would lack their backend tag, so building values fails
        // instead.
        if (this.backend == null) {
            throw new UnsupportedOperationException("Only queries allowed when backend == null");
        }
        contentValues.put("backend", this.backend);
    }

    @Override
    public final void addItemValues(final ContentValues contentValues, final Object item) {
        final Resource resource = (Resource)item;
        contentValues.put("identifier", resource.getIdentifier());
        contentValues.put("hash", resource.getHash());
        contentValues.put("mimetype", resource.getMimeType());
        contentValues.put("size", resource.getSize());
        contentValues.put("url", resource.getUrl());
    }

    @Override
    public final String[] appendConstraints(final StringBuilder sb) {
        // With no backend, nothing is appended to the selection and no arguments are returned.
        if (this.backend == null) {
            return null;
        }
        appendAnd(sb).append("backend = ?");
        return new String[] { this.backend };
    }

    @Override
    public final String[] appendPrimaryKeyList(@NonNull final StringBuilder sb, @NonNull final List list) {
        // One placeholder per list item. The identifiers below are filled in list order, so each
        // lines up with its placeholder.
        SqlUtils.appendPlaceholders(sb, list.size());
        final String[] array = new String[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ((Resource)list.get(i)).getIdentifier();
        }
        return array;
    }

    @Override
    public final String[] appendPrimaryKeyValue(final StringBuilder sb, final Object item) {
        final Resource resource = (Resource)item;
        sb.append("?");
        return new String[] { resource.getIdentifier() };
    }

    @Override
    public final Object createItem(final Cursor cursor) {
        // Columns are found by name, and size is read as an int.
        return new Resource(cursor.getString(cursor.getColumnIndex("identifier")), cursor.getString(cursor.getColumnIndex("hash")), cursor.getString(cursor.getColumnIndex("mimetype")), cursor.getInt(cursor.getColumnIndex("size")), cursor.getString(cursor.getColumnIndex("url")));
    }

    @Override
    @NonNull
    public final String[] getAllColumns() {
        return ResourceDao.columns;
    }

    public final String getBackendHash() {
        if (this.backend == null) {
            throw new UnsupportedOperationException("Backend is not set");
        }
        return this.queryHashByBackend(this.backend);
    }

    @Override
    @NonNull
    public final String getPrimaryKeyColumn() {
        return "identifier";
    }

    @Override
    @NonNull
    public final String getTableName() {
        return "resource";
    }

    public final void setBackendHash(final String hash) {
        if (this.backend == null) {
            throw new UnsupportedOperationException("Backend is not set");
        }
        // INSERT OR REPLACE is SQLite's conflict clause: a row clashing on a unique constraint is
        // replaced instead of the insert failing.
        this.getDatabaseProvider().getWritableDatabase().execSQL("INSERT OR REPLACE INTO resource_hash (backend, hash) VALUES (?, ?);", new String[] { this.backend, hash });
    }
    
    private String queryHashByBackend(final String backend) {
        Cursor query = null;
        try {
            final String[] selectionArgs = { backend };
            query = this.getDatabaseProvider().getReadableDatabase().query("resource_hash", new String[] { "hash" }, "backend = ?", selectionArgs, null, null, null, null);
            if (query.moveToFirst()) {
                // Returns the first row's hash, or null when no row exists for that backend.
                return query.getString(0);
            }
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    public final InputStream openResource(final String identifier) {
        // Gives null when no row matches. A row whose file is missing is logged and also gives
        // null, so callers cannot tell the two cases apart. The caller owns the returned stream
        // and must close it.
        final String pathForIdentifier = this.getPathForIdentifier(identifier);
        if (pathForIdentifier == null) {
            return null;
        }
        try {
            return new FileInputStream(new File(pathForIdentifier));
        }
        catch (FileNotFoundException ex) {
            LogCat.stackTrace("ResourcePeer", "openResourceByKey", ex);
            return null;
        }
    }
}
