/*
 * Loads the product list in the background and hands it to a ProductListCallback. onPreExecute
 * reports the start. doInBackground reads the stored category tree JSON, parses it with Gson, and
 * labels its entries with names resolved from the database. It then keeps only the items available
 * at the current time. onPostExecute passes the result on unless the task was cancelled.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.list.CategoryFilter;
import de.rendavia.mticket.model.favorites.list.ProductListItem;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoriesLoadTask extends AsyncTask<Void, Void, List<ProductListItem>> {

    public ProductListCallback listener;
    /**
     * Holds the context weakly, so a long-running task does not keep an Activity alive.
     */
    public WeakReference<Context> contextRef;

    public CategoriesLoadTask(ProductListCallback listener, Context context) {
        this.listener = listener;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    public List<ProductListItem> doInBackground(Void... args) {
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so this early
        // result only saves the parsing and database work.
        if (isCancelled()) {
            return new ArrayList<>();
        }
        final String rawTree = MobileShopPrefStore.getString2(contextRef.get(), MobileShopPrefKey.CATEGORIES_TREE, "");
        // The empty-string default means no tree has been stored yet, so the JSON parsing is
        // skipped.
        if (rawTree.equals("")) {
            return new ArrayList<>();
        }
        final List<ProductListItem> tree = GsonHolder.getGson()
                .fromJson(rawTree, CategoriesTree.class)
                .getItems();
        // The order matters: identifiers are collected from the whole tree, resolved in one batch,
        // applied as labels, and only then filtered by time.
        final List<Identifier> identifiers = CategoryFilter.collectIdentifiers(tree);
        final OptionLabelResolver resolver = new OptionLabelResolver(DatabaseProvider.getInstance(contextRef.get()));
        final List<ProductListItem> labeledItems = CategoryFilter.applyLabels(tree, resolver.resolveAll(identifiers));
        final List<ProductListItem> availableItems = CategoryFilter.filterAvailable(labeledItems, TimeUtils.getCurrentTimeMillis());
        return availableItems;
    }

    @Override
    public void onPostExecute(List<ProductListItem> items) {
        if (isCancelled()) {
            return;
        }
        // A null result becomes an empty list, so the listener is never handed null.
        if (items == null) {
            listener.onProductsLoaded(Collections.emptyList());
            return;
        }
        listener.onProductsLoaded(items);
    }
}
