package de.rendavia.mticket.storage.product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's products of the active backend ("product" table, filled by the product sync): finds
 * the stored {@link ProductInfo} (name, price, sale period, next action) of a product identifier.
 */
public final class OptionLabelResolver extends DatabaseTable<ProductInfo> {

    public OptionLabelResolver(DatabaseProvider provider) {
        super(provider);
    }

    /** The stored product of that identifier in the active backend, or null. */
    public static ProductInfo resolve(Context context, Identifier identifier) {
        return new OptionLabelResolver(DatabaseProvider.getInstance(context)).resolve(identifier);
    }

    /**
     * The stored product a screen is opened for; null when the product is not (or no longer) in
     * the synced catalogue.
     */
    public static ProductInfo validateProduct(Context context, Identifier identifier) {
        return resolve(context, identifier);
    }

    @Override
    public String getTableName() {
        return "product";
    }

    @Override
    public String getIdColumn() {
        return "product_id";
    }

    @Override
    public ContentValues toContentValues(ContentValues values, Object obj) {
        final ProductInfo item = (ProductInfo) obj;
        values.put("backend_key", BackendManager.getActiveBackend().getKey());
        values.put("product_id", item.getIdentifier().getValue());
        values.put("source", item.getIdentifier().getSource());
        values.put("data", GsonHolder.getGson().toJson(item));
        return values;
    }

    /** The stored product of that identifier in the active backend, or null. */
    public ProductInfo resolve(Identifier identifier) {
        if (identifier == null || identifier.getValue() == null) {
            return null;
        }
        final String source = identifier.getSource() != null ? identifier.getSource() : "";
        final Cursor cursor = database.query(getTableName(), new String[]{"data"},
                "backend_key = ? AND product_id = ? AND source = ?",
                new String[]{BackendManager.getActiveBackend().getKey(), identifier.getValue(), source},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return GsonHolder.getGson().fromJson(cursor.getString(0), ProductInfo.class);
        } finally {
            cursor.close();
        }
    }

    /** The stored products of the identifiers, in their order; unknown identifiers are skipped. */
    public List<ProductInfo> resolveAll(List<Identifier> identifiers) {
        final List<ProductInfo> result = new ArrayList<>();
        if (identifiers == null) {
            return result;
        }
        for (Identifier identifier : identifiers) {
            final ProductInfo info = resolve(identifier);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /** Replaces the active backend's stored products with the synced ones. */
    public void replaceAll(List<ProductInfo> products) {
        database.beginTransaction();
        try {
            database.delete(getTableName(), "backend_key = ?", new String[]{BackendManager.getActiveBackend().getKey()});
            for (ProductInfo product : products) {
                if (product.getIdentifier() != null && product.getIdentifier().getValue() != null) {
                    if (product.getIdentifier().getSource() == null) {
                        product.getIdentifier().source = "";
                    }
                    insert(product);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
