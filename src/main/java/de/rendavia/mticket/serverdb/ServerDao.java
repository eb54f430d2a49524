/*
 * Maps BackendConfig objects to rows of the tconnect_server table, with server_id as the primary
 * key. Unlike ResourceDao, it adds no backend constraint to queries, while each written row still
 * records a backend. Key values are written straight into the SQL text rather than bound as ?
 * arguments.
 */
package de.rendavia.mticket.serverdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.auth2.BackendConfig;

import java.util.Iterator;
import java.util.List;

public final class ServerDao extends AbstractDao
{
    public static final String[] columns;
    
    public ServerDao(final Context context) {
        this(context, DatabaseProvider.getInstance(context));
    }
    
    public ServerDao(final Context context, final DatabaseProvider databaseProvider) {
        super(context, databaseProvider);
    }
    
    @Override
    public final void addConstraints(final ContentValues contentValues) {
    }
    
    @Override
    public final void addItemValues(final ContentValues contentValues, final Object item) {
        final BackendConfig backendConfig = (BackendConfig)item;
        contentValues.put("server_id", backendConfig.getId());
        if (backendConfig.getBackend() == null) {
            // A config without its own backend is stored under the active backend's key at write
            // time.
            contentValues.put("backend", BackendManager.getActiveBackend().getKey());
        } else {
            contentValues.put("backend", backendConfig.getBackend());
        }
        contentValues.put("label", backendConfig.getLabel());
        contentValues.put("auth_uri", backendConfig.getAuthUri());
        contentValues.put("done_uri", backendConfig.getDoneUri());
        contentValues.put("logo_ident", backendConfig.getLogoResourceIdentifier());
        contentValues.put("request_code_param", backendConfig.getRequestCodeParameter());
        contentValues.put("request_error_param", backendConfig.getRequestErrorParameter());
        contentValues.put("request_error_desc_param", backendConfig.getRequestErrorDescriptionParameter());
    }
    
    @Override
    public final String[] appendConstraints(final StringBuilder sb) {
        return null;
    }
    
    @Override
    public final String[] appendPrimaryKeyList(@NonNull final StringBuilder sb, @NonNull final List list) {
        // Builds a comma-separated id list: for ids 3 and 7 the loop yields 3,7, and setLength
        // then removes the trailing comma.
        final Iterator<Object> iterator = list.iterator();
        while (iterator.hasNext()) {
            sb.append(((BackendConfig)iterator.next()).getId());
            sb.append(",");
        }
        sb.setLength(sb.length() - 1);
        // Returns null because the ids are inlined in the SQL, leaving no arguments to bind.
        return null;
    }
    
    @Override
    public final String[] appendPrimaryKeyValue(final StringBuilder sb, final Object item) {
        // The id goes straight into the SQL, so no argument array is returned.
        sb.append(((BackendConfig)item).getId());
        return null;
    }
    
    @Override
    public final Object createItem(final Cursor cursor) {
        return BackendConfig.fromCursor(cursor);
    }
    
    @Override
    @NonNull
    public final String[] getAllColumns() {
        return ServerDao.columns;
    }
    
    @Override
    @NonNull
    public final String getPrimaryKeyColumn() {
        return "server_id";
    }
    
    @Override
    @NonNull
    public final String getTableName() {
        return "tconnect_server";
    }
    
    static {
        // _ID heads the column list even though addItemValues never sets it. Rows are read back
        // through BackendConfig.fromCursor.
        columns = new String[] { "_ID", "backend", "server_id", "label", "auth_uri", "done_uri", "request_code_param", "request_error_param", "request_error_desc_param", "logo_ident" };
    }
}
