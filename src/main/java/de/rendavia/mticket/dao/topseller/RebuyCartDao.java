/*
 * Maps PersonalTopSeller objects to rows of rebuy_cart and back. Writes go through
 * DatabaseTable.insert via toContentValues. Reads select every column and rebuild the object in
 * read, which undoes each conversion toContentValues makes: the product identifier and parameters
 * are stored as JSON, and the weight as decimal text. getAll reads all rows without a backend or
 * customer filter, ordered by numeric weight. broadcastUpdate only sends a local broadcast with
 * ACTION_REBUY_CART_UPDATED.
 */
package de.rendavia.mticket.dao.topseller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.PersonalTopSeller;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The rebuy cart ("rebuy_cart" table): the customer's own top sellers, built from the tickets
 * bought before, with their weights.
 */
public final class RebuyCartDao extends DatabaseTable<PersonalTopSeller> {

    public static final String ACTION_REBUY_CART_UPDATED = "de.rendavia.mticket.REBUY_CART_UPDATED";

    public RebuyCartDao(DatabaseProvider provider) {
        super(provider);
    }

    /**
     * Tells the screens showing the rebuy cart that it changed.
     */
    public static void broadcastUpdate(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REBUY_CART_UPDATED));
    }

    @Override
    public String getTableName() {
        return "rebuy_cart";
    }

    @Override
    public String getIdColumn() {
        return "personal_top_seller_id";
    }

    @Override
    public ContentValues toContentValues(ContentValues values, Object obj) {
        final PersonalTopSeller item = (PersonalTopSeller) obj;
        // A negative id leaves the column out so AUTOINCREMENT assigns one; zero or above replaces
        // the stored row of that id.
        if (item.personal_top_seller_id >= 0) {
            values.put("personal_top_seller_id", item.personal_top_seller_id);
        }
        values.put("backend_key", item.backend_key);
        values.put("customer_code", item.customer_code);
        values.put("product_identifier", GsonHolder.getGson().toJson(item.mProductIdentifier));
        values.put("name", item.personal_top_seller_name);
        values.put("ticket_description", item.personal_top_seller_ticket_description);
        values.put("parameters", GsonHolder.getGson().toJson(item.personal_top_seller_parameters));
        values.put("parameters_hash", item.personal_top_seller_parameters_hash);
        // toPlainString avoids exponent notation, so a weight of 1E+3 is stored as "1000", and new
        // BigDecimal reads it back with the same value; a null weight stays NULL.
        values.put("weight", item.personal_top_seller_weight != null ? item.personal_top_seller_weight.toPlainString() : null);
        return values;
    }

    /**
     * The entry of that id, or null.
     */
    public PersonalTopSeller getById(long id) {
        // A null projection returns every column, which read needs because it looks each one up by
        // name.
        final Cursor cursor = database.query(getTableName(), null, getIdColumn() + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All entries, the heaviest first.
     */
    public ArrayList<PersonalTopSeller> getAll() {
        final ArrayList<PersonalTopSeller> items = new ArrayList<>();
        // weight is a TEXT column, so it is cast for sorting: as text "9" would rank above "10",
        // whereas as REAL 10 comes first. Rows with a NULL weight sort last in descending order.
        final Cursor cursor = database.query(getTableName(), null, null, null, null, null, "CAST(weight AS REAL) DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Builds an object from the cursor's current row; getColumnIndexOrThrow fails with
     * IllegalArgumentException if a column is missing, so the cursor must come from a full-column
     * query.
     */
    private static PersonalTopSeller read(Cursor cursor) {
        final PersonalTopSeller item = new PersonalTopSeller();
        item.personal_top_seller_id = cursor.getInt(cursor.getColumnIndexOrThrow("personal_top_seller_id"));
        item.backend_key = cursor.getString(cursor.getColumnIndexOrThrow("backend_key"));
        item.customer_code = cursor.getString(cursor.getColumnIndexOrThrow("customer_code"));
        item.mProductIdentifier = GsonHolder.getGson().fromJson(
                cursor.getString(cursor.getColumnIndexOrThrow("product_identifier")), Identifier.class);
        item.personal_top_seller_name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        item.personal_top_seller_ticket_description = cursor.getString(cursor.getColumnIndexOrThrow("ticket_description"));
        item.personal_top_seller_parameters = GsonHolder.getGson().fromJson(
                cursor.getString(cursor.getColumnIndexOrThrow("parameters")), CartProduct.class);
        item.personal_top_seller_parameters_hash = cursor.getString(cursor.getColumnIndexOrThrow("parameters_hash"));
        final String weight = cursor.getString(cursor.getColumnIndexOrThrow("weight"));
        // A NULL column gives a null weight instead of an exception from the BigDecimal
        // constructor.
        item.personal_top_seller_weight = weight != null ? new BigDecimal(weight) : null;
        return item;
    }
}
