/*
 * Stores BaseTicketMeta objects as rows of the ticket_meta table and reads them back.
 * toContentValues flattens a meta into column values: booleans become 1/0, nested objects become
 * JSON through the shared Gson, and missing return-trip dates become -1. readMeta reverses this
 * for each cursor row. Every read, the update and the purchase-id delete are limited to the
 * backend key the factory returns at call time, which is the same key written into each row on
 * save. queryFiltered, getAll and getExpired split rows by an effective validity end compared with
 * the current time.
 */
package de.rendavia.mticket.rebuycart;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.dao.SqlUtils;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.returntrip.ReturnTripMeta;
import de.rendavia.mticket.model.ticket.request.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Table helper built on DatabaseTable, whose inherited database handle runs every insert, query,
 * update and delete here.
 */
public final class TicketMetaTable extends DatabaseTable {
    /**
     * Key column reported by getIdColumn and matched, together with the backend key, in
     * updateMeta.
     */
    public static final String metaIdColumn = Column.META_ID.columnName;
    /**
     * Sorts by validity begin, then purchase time when begins are equal, then validity end;
     * queryFiltered uses this when the caller passes no sort order.
     */
    public static final String orderByValidityAsc = Column.VALIDITY_BEGIN.columnName + " ASC, " + Column.PURCHASE_DATETIME.columnName + " ASC, " + Column.VALIDITY_END.columnName + " ASC";
    /**
     * Same three-column order as orderByValidityAsc but descending, so getExpired lists the most
     * recently started tickets first.
     */
    public static final String orderByValidityDesc = Column.VALIDITY_BEGIN.columnName + " DESC, " + Column.PURCHASE_DATETIME.columnName + " DESC, " + Column.VALIDITY_END.columnName + " DESC";

    /**
     * Maps each stored field to its SQL column name; toContentValues and readMeta address columns
     * only through columnName.
     */
    public enum Column {
        META_ID("meta_id"),
        PURCHASE_ID("purchase_id"),
        BACKEND_KEY("backend_key"),
        TITLE("title"),
        DESCRIPTION("description"),
        ANONYMOUS("anonymous"),
        CUSTOMER_CODE("customer_code"),
        VU_NAME("vu_name"),
        VU_ROLE("vu_role"),
        VALIDITY_BEGIN("validity_begin"),
        VALIDITY_END("validity_end"),
        DISPLAY_VALID_END("display_valid_end"),
        DISPLAY_TICKET_TEMPLATE_END("display_ticket_template_end"),
        VALID_DATETIME_STRING("valid_datetime_string"),
        HAS_TEMPLATE("has_template"),
        PURCHASE_DATETIME("purchase_datetime"),
        DISTRIBUTION_METHOD("distribution_method"),

        /**
         * Outdated method of saving aztec codes.
         */
        @Deprecated AZTEC_CONTENT("aztec_content"),

        /**
         * Still written on every save as the JSON of meta.getParameters() and read back into a
         * CartProduct.
         */
        @Deprecated PARAMETERS("parameters"),
        /**
         * Holds the ticket actions as a JSON array that readMeta parses into a list of Request.
         */
        NEXT_ACTIONS("next_actions"),
        MASTER_TYPE("master_type"),
        PRICE("price"),
        VAT("vat"),
        CURRENCY("currency"),
        DEVICE_IDENTIFIER("device_identifier"),
        ACTIVATION("activation"),
        /**
         * Both return-trip columns hold epoch milliseconds, with -1 standing for no date.
         */
        RETURN_TRIP_VALIDITY_BEGIN("return_trip_validity_begin"),
        RETURN_TRIP_VALIDITY_END("return_trip_validity_end");

        public String columnName;

        Column(String columnName) {
            this.columnName = columnName;
        }
    }

    public TicketMetaTable(final DatabaseProvider provider) {
        super(provider);
    }

    @Override
    public String getTableName() {
        return "ticket_meta";
    }

    @Override
    public ContentValues toContentValues(final ContentValues values, final Object obj) {
        final BaseTicketMeta meta = (BaseTicketMeta) obj;
        values.put(Column.META_ID.columnName, meta.getMetaId());
        values.put(Column.PURCHASE_ID.columnName, meta.getPurchaseId());
        // The key comes from the factory at write time, not from the meta's own backend key, so
        // each saved row carries the current key and the key-scoped reads below find it.
        values.put(Column.BACKEND_KEY.columnName, BackendKeyProviderFactory.create().getKey());
        values.put(Column.TITLE.columnName, meta.getTitle());
        values.put(Column.DESCRIPTION.columnName, meta.getDescription());
        // Stored as 1 or 0; readMeta treats only the value 1 as true, and the same holds for
        // has_template.
        values.put(Column.ANONYMOUS.columnName, meta.isAnonymous() ? 1 : 0);
        values.put(Column.CUSTOMER_CODE.columnName, meta.getCustomerCode());
        values.put(Column.VU_NAME.columnName, meta.getVUName());
        values.put(Column.VU_ROLE.columnName, meta.getVURole());
        values.put(Column.VALIDITY_BEGIN.columnName, meta.getValidityBegin());
        values.put(Column.VALIDITY_END.columnName, meta.getValidityEnd());
        values.put(Column.DISPLAY_VALID_END.columnName, meta.getDisplayValidEnd());
        values.put(Column.DISPLAY_TICKET_TEMPLATE_END.columnName, meta.getDisplayTicketTemplateEnd());
        values.put(Column.VALID_DATETIME_STRING.columnName, meta.getValidDatetimeString());
        values.put(Column.DISTRIBUTION_METHOD.columnName, meta.getDistributionMethod());
        values.put(Column.PURCHASE_DATETIME.columnName, meta.getPurchaseDatetime());
        values.put(Column.HAS_TEMPLATE.columnName, meta.hasTemplate() ? 1 : 0);
        // Parameters, next actions and activation go in as JSON text from the shared Gson, and
        // readMeta parses each back with the matching type.
        values.put(Column.PARAMETERS.columnName, GsonHolder.getGson().toJson(meta.getParameters()));
        values.put(Column.NEXT_ACTIONS.columnName, GsonHolder.getGson().toJson(meta.getTicketActions()));
        values.put(Column.MASTER_TYPE.columnName, meta.getMasterType());
        values.put(Column.PRICE.columnName, meta.getPriceString());
        values.put(Column.VAT.columnName, meta.getVatString());
        values.put(Column.CURRENCY.columnName, meta.getCurrency());
        values.put(Column.DEVICE_IDENTIFIER.columnName, meta.getDeviceIdentifier());
        values.put(Column.ACTIVATION.columnName, GsonHolder.getGson().toJson(meta.getActivation()));
        // A date of 1000 ms is stored as 1000, and a null date is stored as -1; readMeta turns -1
        // back into null.
        values.put(Column.RETURN_TRIP_VALIDITY_BEGIN.columnName, meta.getReturnTripValidityBegin() != null ? meta.getReturnTripValidityBegin().getTime() : -1L);
        values.put(Column.RETURN_TRIP_VALIDITY_END.columnName, meta.getReturnTripValidityEnd() != null ? meta.getReturnTripValidityEnd().getTime() : -1L);

        return values;
    }

    @Override
    public int getPriority(final Object obj) {
        final BaseTicketMeta meta = (BaseTicketMeta) obj;
        // Anonymous metas get priority 0. Every other meta, null included, gets whatever the base
        // class returns.
        if (meta != null && meta.isAnonymous()) {
            return 0;
        }
        return super.getPriority(meta);
    }

    @Override
    public String getIdColumn() {
        return metaIdColumn;
    }

    @Override
    public int deleteNonAnonymous() {
        // No backend key condition here, so non-anonymous rows of every key are removed and
        // anonymous rows are kept.
        final String clause = Column.ANONYMOUS.columnName + " = 0";
        return database.delete(getTableName(), clause, null);
    }

    public int deleteByPurchaseIds(final List<String> purchaseIds) {
        final int length = purchaseIds.size();
        // An empty list returns 0 without touching the database, so no empty IN clause is ever
        // built.
        if (length <= 0) {
            return 0;
        }
        // The bind order must follow the placeholder order: backend key first, then the ids. For
        // ids [a, b] the arguments are [key, a, b] and the clause gets two placeholders inside IN.
        final List<String> args = new ArrayList<>(length + 1);
        args.add(BackendKeyProviderFactory.create().getKey());
        args.addAll(purchaseIds);
        // Construct X IN (?,?,?)
        final StringBuilder clauseBuilder = new StringBuilder();
        clauseBuilder.append(Column.BACKEND_KEY.columnName);
        clauseBuilder.append(" = ? AND ");
        clauseBuilder.append(Column.PURCHASE_ID.columnName);
        clauseBuilder.append(" IN (");
        SqlUtils.appendPlaceholders(clauseBuilder, length);
        clauseBuilder.append(")");

        final String clause = clauseBuilder.toString();

        return database.delete(getTableName(), clause, args.toArray(new String[args.size()]));
    }

    /**
     * Writes the meta over its stored row (same meta id, current backend key) and returns the
     * number of rows changed.
     */
    public int updateMeta(final BaseTicketMeta meta) {
        final String clause = metaIdColumn + " = ? AND " + Column.BACKEND_KEY.columnName + " = ?";
        final String[] args = new String[]{ meta.getMetaId(), BackendKeyProviderFactory.create().getKey() };
        // toContentValues rewrites every column, including meta id and backend key. The result is
        // 0 when no row has both this meta id and the current key.
        return database.update(getTableName(), toContentValues(new ContentValues(), meta), clause, args);
    }

    public BaseTicketMeta getByPurchaseId(final String purchaseId) {
        // A null id fails here, before any SQL argument is bound.
        if (purchaseId == null) {
            throw new NullPointerException("purchaseId == null");
        }
        final String clause = Column.PURCHASE_ID.columnName + " = ? AND " + Column.BACKEND_KEY.columnName + " = ?";
        final String[] args = new String[]{ purchaseId, BackendKeyProviderFactory.create().getKey() };
        Cursor cursor = database.query(getTableName(), null, clause, args, null, null, null);
        // Only the first matching row is read, and null comes back when none matches; the cursor
        // is closed before returning either way.
        final BaseTicketMeta result = cursor.moveToFirst() ? readMeta(cursor) : null;
        cursor.close();
        return result;
    }

    public List<BaseTicketMeta> getAll() {
        // Returns only tickets of the current key whose effective end is still in the future, in
        // ascending validity order, because queryFiltered applies those limits even with no extra
        // selection.
        return queryFiltered(null, null, null, null);
    }

    public List<BaseTicketMeta> getAllByBackendKey() {
        final List<BaseTicketMeta> result = new ArrayList<>();
        final String clause = Column.BACKEND_KEY.columnName + " = ?";
        final String[] args = { BackendKeyProviderFactory.create().getKey() };
        final String order = Column.PURCHASE_DATETIME + " DESC";

        Cursor cursor = database.query(getTableName(), null, clause, args, null, null, order);
        // readAll also closes the cursor, so no close is needed here.
        readAll(cursor, result);
        return result;
    }

    public List<BaseTicketMeta> getAllSortedByValidity() {
        final List<BaseTicketMeta> result = new ArrayList<>();
        final String clause = Column.BACKEND_KEY.columnName + " = ?";
        final String[] args = { BackendKeyProviderFactory.create().getKey() };
        // Latest validity begin first, with purchase time deciding between equal begins.
        final String order = Column.VALIDITY_BEGIN.columnName + " DESC, " + Column.PURCHASE_DATETIME + " DESC";

        Cursor cursor = database.query(getTableName(), null, clause, args, null, null, order);
        readAll(cursor, result);
        return result;
    }

    public List<BaseTicketMeta> getAnonymous() {
        final List<BaseTicketMeta> result = new ArrayList<>();
        // The bare anonymous column acts as a condition that is true for any nonzero value;
        // toContentValues only ever writes 1 or 0.
        final String clause = Column.BACKEND_KEY.columnName + " = ? AND " + Column.ANONYMOUS.columnName;
        final String[] args = { BackendKeyProviderFactory.create().getKey() };

        Cursor cursor = database.query(getTableName(), null, clause, args, null, null, null);
        readAll(cursor, result);
        return result;
    }

    public List<String> getPurchaseIds() {
        final List<String> result = new ArrayList<>();
        final String clause = Column.BACKEND_KEY.columnName + " = ?";
        final String[] args = { BackendKeyProviderFactory.create().getKey() };

        final String[] columns = { Column.PURCHASE_ID.columnName };
        // Only the purchase id column is fetched, because that is all the loop reads.
        final Cursor cursor = database.query(getTableName(), columns, clause, args, null, null, null);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(cursor.getColumnIndex(Column.PURCHASE_ID.columnName)));
        }
        cursor.close();
        return result;
    }

    public List<BaseTicketMeta> getExpired() {
        final List<BaseTicketMeta> result = new ArrayList<>();
        // The current time goes into the SQL as a numeric literal; only the backend key is a bound
        // argument.
        final String mintime = String.valueOf(TimeUtils.getCurrentTimeMillis());
        // The effective end is display_valid_end when it is set and positive, otherwise
        // validity_end. With display end 0, validity end 5000 and now 6000, the row is expired;
        // with display end 7000 it is not, even though validity end is 5000.
        final String clause = Column.BACKEND_KEY.columnName + " = ? AND CASE WHEN " + Column.DISPLAY_VALID_END.columnName +
                " IS NOT NULL AND " + Column.DISPLAY_VALID_END.columnName + " > 0 THEN " + Column.DISPLAY_VALID_END.columnName + " ELSE " + Column.VALIDITY_END.columnName + " END <= " + mintime;
        final String[] args = { BackendKeyProviderFactory.create().getKey() };
        final String order = orderByValidityDesc;

        Cursor cursor = null;
        try {
             cursor = database.query(getTableName(), null, clause, args, null, null, order);
             readAll(cursor, result);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public boolean hasAnonymous() {
        final String clause = Column.BACKEND_KEY.columnName + " = ? AND " + Column.ANONYMOUS.columnName;
        final String[] args = { BackendKeyProviderFactory.create().getKey() };

        Cursor cursor = null;
        try {
            // Fetching one column with a limit of "1" makes this an existence check that stops at
            // the first anonymous row of the current key.
            cursor = database.query(getTableName(), new String[] { metaIdColumn }, clause, args, null, null, null, "1");
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The caller's selection is added with AND after the base clause. Its arguments are bound
     * after the backend key, so its placeholders must come after the base clause's single
     * placeholder. limit is passed on as the SQL LIMIT text, and a null sortOrder means ascending
     * validity.
     */
    public List<BaseTicketMeta> queryFiltered(final String selection, final String[] selectionArgs, final String limit, final String sortOrder) {
        final List<BaseTicketMeta> result = new ArrayList<>();
        final String mintime = String.valueOf(TimeUtils.getCurrentTimeMillis());
        String clause = Column.BACKEND_KEY.columnName + " = ? AND CASE WHEN " + Column.DISPLAY_VALID_END.columnName +
                " IS NOT NULL AND " + Column.DISPLAY_VALID_END.columnName + " > 0 THEN " + Column.DISPLAY_VALID_END.columnName + " ELSE " + Column.VALIDITY_END.columnName + " END > " + mintime;
        String[] args = { BackendKeyProviderFactory.create().getKey() };

        // With a null or empty selection, selectionArgs are ignored and only the backend key is
        // bound.
        if (selection != null && selection.length() > 0) {
            clause = clause + " AND " + selection;
            args = AbstractDao.concatArgs(args, selectionArgs);
        }

        final String order = sortOrder == null ? orderByValidityAsc : sortOrder;
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), null, clause, args, null, null, order, limit);
            readAll(cursor, result);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads every row from the cursor's current position, appends each to result, and then closes
     * the cursor.
     */
    private void readAll(final Cursor cursor, final List<BaseTicketMeta> result) {
        while (cursor.moveToNext()) {
            result.add(readMeta(cursor));
        }
        cursor.close();
    }

    /**
     * Builds a meta from the cursor's current row. The core columns are read without checking
     * their index; only the later optional ones are looked up defensively.
     */
    private BaseTicketMeta readMeta(final Cursor cursor) {
        final BaseTicketMeta metaData = new BaseTicketMeta();
        metaData.setMetaId(cursor.getString(cursor.getColumnIndex(Column.META_ID.columnName)));
        metaData.setPurchaseId(cursor.getString(cursor.getColumnIndex(Column.PURCHASE_ID.columnName)));
        metaData.setBackendKey(cursor.getString(cursor.getColumnIndex(Column.BACKEND_KEY.columnName)));
        metaData.setTitle(cursor.getString(cursor.getColumnIndex(Column.TITLE.columnName)));
        metaData.setDescription(cursor.getString(cursor.getColumnIndex(Column.DESCRIPTION.columnName)));
        metaData.setAnonymous(cursor.getInt(cursor.getColumnIndex(Column.ANONYMOUS.columnName)) == 1);
        metaData.setCustomerCode(cursor.getString(cursor.getColumnIndex(Column.CUSTOMER_CODE.columnName)));
        metaData.setVUName(cursor.getString(cursor.getColumnIndex(Column.VU_NAME.columnName)));
        metaData.setVURole(cursor.getString(cursor.getColumnIndex(Column.VU_ROLE.columnName)));
        metaData.setValidityBegin(cursor.getLong(cursor.getColumnIndex(Column.VALIDITY_BEGIN.columnName)));
        metaData.setValidityEnd(cursor.getLong(cursor.getColumnIndex(Column.VALIDITY_END.columnName)));

        // A NULL display end becomes -1, so a missing value reads the same way in both display-end
        // fields.
        if (!cursor.isNull(cursor.getColumnIndex(Column.DISPLAY_VALID_END.columnName))) {
            metaData.setDisplayValidEnd(cursor.getLong(cursor.getColumnIndex(Column.DISPLAY_VALID_END.columnName)));
        } else {
            metaData.setDisplayValidEnd(-1);
        }

        if (!cursor.isNull(cursor.getColumnIndex(Column.DISPLAY_TICKET_TEMPLATE_END.columnName))) {
            metaData.setDisplayTicketTemplateEnd(cursor.getLong(cursor.getColumnIndex(Column.DISPLAY_TICKET_TEMPLATE_END.columnName)));
        } else {
            metaData.setDisplayTicketTemplateEnd(-1);
        }

        metaData.setValidDatetimeString(cursor.getString(cursor.getColumnIndex(Column.VALID_DATETIME_STRING.columnName)));
        metaData.setDistributionMethod(cursor.getString(cursor.getColumnIndex(Column.DISTRIBUTION_METHOD.columnName)));
        metaData.setPurchaseDatetime(cursor.getLong(cursor.getColumnIndex(Column.PURCHASE_DATETIME.columnName)));
        metaData.setTemplate(cursor.getInt(cursor.getColumnIndex(Column.HAS_TEMPLATE.columnName)) == 1);
        // Parameters JSON is parsed as a CartProduct, whatever type was written.
        metaData.setParameters(GsonHolder.getGson().fromJson(cursor.getString(cursor.getColumnIndex(Column.PARAMETERS.columnName)), CartProduct.class));

        final String nextActions = cursor.getString(cursor.getColumnIndex(Column.NEXT_ACTIONS.columnName));
        // The TypeToken carries the generic type ArrayList<Request>, which a plain class literal
        // cannot express because of erasure.
        final Type type = new TypeToken<ArrayList<Request>>() {}.getType();
        metaData.setTicketActions(GsonHolder.getGson().<List<Request>>fromJson(nextActions, type));

        // optional columns, missing in older schemas
        int columnIndex = cursor.getColumnIndex(Column.MASTER_TYPE.columnName);
        // getColumnIndex returns -1 for a column the cursor lacks; the setter is then skipped and
        // the field keeps its default.
        if (columnIndex != -1) {
            metaData.setMasterType(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(Column.PRICE.columnName);
        if (columnIndex != -1) {
            metaData.setPriceString(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(Column.VAT.columnName);
        if (columnIndex != -1) {
            metaData.setVatString(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(Column.CURRENCY.columnName);
        if (columnIndex != -1) {
            metaData.setCurrency(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Column.DEVICE_IDENTIFIER.columnName);
        if (columnIndex != -1) {
            metaData.setDeviceIdentifier(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Column.ACTIVATION.columnName);
        if (columnIndex != -1) {
            metaData.setActivation(GsonHolder.getGson().fromJson(cursor.getString(columnIndex), ReturnTripMeta.class));
        }

        columnIndex = cursor.getColumnIndex(Column.RETURN_TRIP_VALIDITY_BEGIN.columnName);
        if (columnIndex != -1) {
            // The stored -1 becomes null again; any other value becomes a Date of those
            // milliseconds, so 1000 reads back as new Date(1000).
            metaData.setReturnTripValidityBegin(cursor.getLong(columnIndex) != -1 ? new Date(cursor.getLong(columnIndex)) : null);
        }
        columnIndex = cursor.getColumnIndex(Column.RETURN_TRIP_VALIDITY_END.columnName);
        if (columnIndex != -1) {
            metaData.setReturnTripValidityEnd(cursor.getLong(columnIndex) != -1 ? new Date(cursor.getLong(columnIndex)) : null);
        }
        return metaData;
    }
}
