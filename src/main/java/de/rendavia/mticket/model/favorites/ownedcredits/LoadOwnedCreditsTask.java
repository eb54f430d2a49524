/*
 * Runs off the main thread. It reads the credits that CreditDao.queryAll returns for the current
 * backend key, parses the categories tree saved as JSON in the shop preferences, and builds one
 * OwnedCredit for each top-level category whose product list contains a credit's identifier.
 * Sub-categories are not searched. The list is handed to the callback on the main thread unless
 * the task was cancelled.
 */
package de.rendavia.mticket.model.favorites.ownedcredits;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.dao.credit.CreditDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the customer's owned credits: for each stored credit, the categories of the stored
 * categories tree that list the credit's product.
 */
public final class LoadOwnedCreditsTask extends AsyncTask<Object, Void, List<OwnedCredit>> {

    public final OwnedCreditsCallback callback;
    /**
     * The context is held weakly so a pending task does not keep it alive; once the reference is
     * cleared, doInBackground returns an empty list.
     */
    public final WeakReference<Context> contextRef;

    public LoadOwnedCreditsTask(OwnedCreditsCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected List<OwnedCredit> doInBackground(Object... objects) {
        final List<OwnedCredit> owned = new ArrayList<>();
        final Context context = contextRef.get();
        if (context == null || isCancelled()) {
            return owned;
        }
        final List<Attribution> credits = new CreditDao(context, DatabaseProvider.getInstance(context),
                BackendManager.getInstance().getBackendKey()).queryAll(null, true, null);
        final String treeJson = MobileShopPrefStore.getString2(context, MobileShopPrefKey.CATEGORIES_TREE, "{}");
        // Gson returns null for a stored JSON null, so the tree is checked before it is used.
        final CategoriesTree tree = GsonHolder.getGson().fromJson(treeJson, CategoriesTree.class);
        if (tree == null) {
            return owned;
        }
        for (Attribution credit : credits) {
            for (Category category : tree.getCategories()) {
                // A credit listed by two categories yields two entries. Credits with a null
                // identifier are skipped.
                if (credit.getIdentifier() != null && category.getProducts().contains(credit.getIdentifier())) {
                    owned.add(new OwnedCredit(category.getId(), credit.getCredit()));
                }
            }
        }
        return owned;
    }

    @Override
    protected void onPostExecute(List<OwnedCredit> ownedCredits) {
        // After cancel() the callback is never invoked, even though the list was already built.
        if (!isCancelled()) {
            callback.updateOwnedCredits(ownedCredits);
        }
    }
}
