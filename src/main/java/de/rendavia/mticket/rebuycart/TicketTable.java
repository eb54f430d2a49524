/*
 * Maps tickets to the "ticket" table and runs the queries on it. Most queries are scoped to the
 * backend key read from the factory at call time. Writes in toContentValues and reads in
 * findByPurchaseId share the column strings of the Column enum. Lookups, template clearing, aztec
 * clearing and deletes by id list identify a ticket by purchase id plus backend key, while
 * ticket_id is the id column reported to the base table.
 */
package de.rendavia.mticket.rebuycart;

import android.content.ContentValues;
import android.database.Cursor;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.dao.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public final class TicketTable extends DatabaseTable {

    /**
     * Available columns
     */
    public enum Column {

        TICKET_ID("ticket_id"),
        PURCHASE_ID("purchase_id"),
        BACKEND_KEY("backend_key"),

        META("meta"),
        META_SIGNATURE("meta_signature"),
        TEMPLATE("template"),
        TEMPLATE_SIGNATURE("template_signature"),
        CERTIFICATE("certificate"),
        AZTEC_CONTENT("aztec_content");

        public String columnName;

        Column(String columnName) {
            this.columnName = columnName;
        }

    }

    /**
     * Also returned by getIdColumn, so the base table treats ticket_id as the row identifier.
     */
    public static final String TICKET_ID_COLUMN = Column.TICKET_ID.columnName;

    public TicketTable(DatabaseProvider provider) {
        super(provider);
    }

    @Override
    public final String getTableName() {
        return "ticket";
    }

    @Override
    public final ContentValues toContentValues(ContentValues vals, Object o) {
        Ticket2 ticket = (Ticket2) o;

        vals.put(TICKET_ID_COLUMN, ticket.getTicketId());

        vals.put(Column.PURCHASE_ID.columnName, ticket.getPurchaseId());
        vals.put(Column.BACKEND_KEY.columnName, BackendKeyProviderFactory.create().getKey());

        vals.put(Column.META.columnName, ticket.getMeta());
        vals.put(Column.META_SIGNATURE.columnName, ticket.getMetaSignature());

        vals.put(Column.TEMPLATE.columnName, ticket.getTemplate());
        vals.put(Column.TEMPLATE_SIGNATURE.columnName, ticket.getTemplateSignature());

        vals.put(Column.CERTIFICATE.columnName, ticket.getCertificate());

        vals.put(Column.AZTEC_CONTENT.columnName, ticket.getAztecContent());

        return vals;
    }

    @Override
    public final String getIdColumn() {
        return TICKET_ID_COLUMN;
    }

    /**
     * removes the template section of multiple tickets at once.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final int deleteTemplates2(List<BaseTicketMeta> baseTicketMetas) {
        if (baseTicketMetas == null) {
            return 0;
        }
        int numRows = 0;
        database.beginTransaction();
        try {
            for (BaseTicketMeta baseTicketMeta : baseTicketMetas) {
                int rows = 0;
                String purchaseId = baseTicketMeta.getPurchaseId();
                if (purchaseId != null) {
                    ContentValues values = new ContentValues();
                    values.putNull(Column.TEMPLATE.columnName);
                    values.putNull(Column.TEMPLATE_SIGNATURE.columnName);
                    String where = Column.BACKEND_KEY.columnName + " = ? AND " + Column.PURCHASE_ID.columnName + " = ?";
                    String[] clause = { BackendKeyProviderFactory.create().getKey(), purchaseId };
                    rows = database.update(getTableName(), values, where, clause);
                }
                numRows += rows;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogCat.e("TicketPeer", e.getClass().getSimpleName() + " in deleteTemplates(List<BaseTicketMeta>): " + e.getMessage());
            numRows = 0;
        } finally {
            database.endTransaction();
        }
        return numRows;
    }

    /**
     * deletes the specified tickets based on their purchase ids.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final int deleteByPurchaseIds(List<String> pIds) {
        // An empty list returns 0 without touching the database. A null list throws here.
        if (pIds.size() <= 0) {
            return 0;
        }
        // The backend key comes first, then each purchase id in order, to match the clause.
        // Example: ids "a" and "b" give params key, "a", "b", and placeholders are requested for
        // two ids.
        List<String> params = new ArrayList<>(pIds.size() + 1);
        params.add(BackendKeyProviderFactory.create().getKey());
        params.addAll(pIds);
        StringBuilder sql = new StringBuilder();
        sql.append(Column.BACKEND_KEY.columnName + " = ? AND " + Column.PURCHASE_ID.columnName + " IN (");
        SqlUtils.appendPlaceholders(sql, pIds.size());
        sql.append(")");
        return database.delete(getTableName(), sql.toString(), params.toArray(new String[params.size()]));
    }

    /**
     * returns the ticket of the specified purchase id for the current backend.
     */
    public final Ticket2 findByPurchaseId(String pId) {
        String[] paramsArray = {pId, BackendKeyProviderFactory.create().getKey()};
        String where = Column.PURCHASE_ID.columnName + " = ? AND " + Column.BACKEND_KEY.columnName + " = ?";
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), null, where, paramsArray, null, null, null);
            // Only the first matching row is read, and null is returned when there is none. The
            // finally block closes the cursor on both paths.
            if (cursor.moveToFirst()) {

                Ticket2 ticket = new Ticket2();
                ticket.setTicketId(cursor.getString(cursor.getColumnIndex(Column.TICKET_ID.columnName)));
                ticket.setPurchaseId(cursor.getString(cursor.getColumnIndex(Column.PURCHASE_ID.columnName)));
                ticket.setBackendKey(cursor.getString(cursor.getColumnIndex(Column.BACKEND_KEY.columnName)));
                ticket.setMeta(cursor.getString(cursor.getColumnIndex(Column.META.columnName)));
                ticket.setMetaSignature(cursor.getString(cursor.getColumnIndex(Column.META_SIGNATURE.columnName)));
                ticket.setTemplate(cursor.getString(cursor.getColumnIndex(Column.TEMPLATE.columnName)));
                ticket.setTemplateSignature(cursor.getString(cursor.getColumnIndex(Column.TEMPLATE_SIGNATURE.columnName)));
                ticket.setCertificate(cursor.getString(cursor.getColumnIndex(Column.CERTIFICATE.columnName)));
                ticket.setAztecContent(cursor.getString(cursor.getColumnIndex(Column.AZTEC_CONTENT.columnName)));

                return ticket;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final int deleteOrphans() {
        // A row is kept only if its purchase id is returned by the subquery on ticket_meta
        // filtered by the ANONYMOUS condition. This delete is not limited to the current backend
        // key and passes no bind arguments.
        String where = Column.PURCHASE_ID.columnName +
                " NOT IN (SELECT " + TicketMetaTable.Column.PURCHASE_ID + " FROM ticket_meta WHERE " + TicketMetaTable.Column.ANONYMOUS + ")";
        return database.delete(getTableName(), where, null);
    }

    public final void clearAztecContent(String pId) {
        ContentValues cv = new ContentValues();
        // Sets an empty string, not null, for this purchase id under the current backend key.
        // Other columns are left untouched.
        cv.put(Column.AZTEC_CONTENT.columnName, "");
        String where = Column.PURCHASE_ID.columnName + " = ? AND " + Column.BACKEND_KEY.columnName + " = ?";
        String[] paramsArray = {pId, BackendKeyProviderFactory.create().getKey()};
        database.update(getTableName(), cv, where, paramsArray);
    }

}
