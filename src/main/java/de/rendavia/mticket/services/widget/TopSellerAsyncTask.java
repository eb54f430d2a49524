/*
 * Finds the top seller products on a background thread and hands them to a callback on the main
 * thread. It parses the categories tree saved in shared preferences and keeps the categories that
 * match the topseller/tickeos identifier. It then collects their product identifiers and resolves
 * each one against the database into a ProductInfo. Identifiers that cannot be resolved are left
 * out of the list.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.category.CategoryFilter;
import de.rendavia.mticket.model.favorites.category.CategoryIdentifierModel;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the top seller products in the background and hands them to a {@link TopSellerCallback}.
 */
public class TopSellerAsyncTask extends AsyncTask<Void, Void, List<ProductInfo>> {

    /**
     * Together with TOPSELLER_TYPE this forms the category identifier whose products count as top
     * sellers.
     */
    public static final String TOPSELLER_ID = "topseller";
    public static final String TOPSELLER_TYPE = "tickeos";
    public TopSellerCallback topSellerCallback;
    /**
     * Held weakly so that a running task does not keep the context alive.
     */
    public WeakReference<Context> applicationContext;

    public TopSellerAsyncTask(TopSellerCallback topSellerCallback, Context context) {
        this.topSellerCallback = topSellerCallback;
        this.applicationContext = new WeakReference<>(context);
    }

    /**
     * Returns an empty list when the stored tree cannot be parsed into an object. Otherwise it
     * returns the product identifiers of the categories that match the top seller identifier.
     */
    private List<Identifier> getServerTopSellerProductIdentifier() {
        // An empty string is the default when no categories tree has been saved yet.
        final String treeData = MobileShopPrefStore.getString2(applicationContext.get(), MobileShopPrefKey.CATEGORIES_TREE, "");
        CategoriesTree tree = GsonHolder.getGson().fromJson(treeData, CategoriesTree.class);
        if (tree == null) {
            return new ArrayList<>();
        }
        CategoryIdentifierModel topSellerId = new CategoryIdentifierModel(TOPSELLER_ID, TOPSELLER_TYPE);
        return CategoryFilter.getProductIdentifiers(CategoryFilter.filterByIdentifier(tree.getCategories(), topSellerId));
    }

    private List<ProductInfo> getTopSellerProducts() {
        final List<Identifier> productIds = this.getServerTopSellerProductIdentifier();

        final List<ProductInfo> list = new ArrayList<>();
        final OptionLabelResolver optionLabelResolver = new OptionLabelResolver(DatabaseProvider.getInstance(applicationContext.get()));

        for (Identifier id : productIds) {
            // A null result drops that identifier. With three identifiers and one unknown product,
            // the result holds two entries; it can also be empty.
            ProductInfo productLabel = optionLabelResolver.resolve(id);
            if (productLabel != null) {
                list.add(productLabel);
            }
        }
        return list;
    }

    @Override
    public List<ProductInfo> doInBackground(Void... voids) {
        return getTopSellerProducts();
    }

    /**
     * Runs on the main thread with the list from doInBackground. The callback is called even when
     * the list is empty.
     */
    @Override
    public void onPostExecute(List<ProductInfo> productInfoList) {
        super.onPostExecute(productInfoList);
        this.topSellerCallback.onTopSellerLoaded(productInfoList);
    }
}
