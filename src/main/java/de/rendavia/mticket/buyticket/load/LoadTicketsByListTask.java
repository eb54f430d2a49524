/*
 * Resolves a list of favorite Identifiers into ProductInfo entries in one background pass and
 * delivers them to a TicketsCallback. OptionLabelResolver.resolveAll does the lookups against the
 * shared DatabaseProvider. onPostExecute turns a null result into an empty list and skips delivery
 * once the task is cancelled.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LoadTicketsByListTask extends AsyncTask<Object, Void, Object> {

    public TicketsCallback callback;
    public WeakReference<Context> contextRef;
    /**
     * Stored by reference rather than copied, so changes the caller makes to this list before
     * doInBackground runs are seen by the lookup.
     */
    public List<Identifier> tickets;

    public LoadTicketsByListTask(TicketsCallback callback, Context context,
                                 List<Identifier> tickets) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        this.tickets = tickets;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // A cancelled task skips every lookup and returns an empty list.
        if (isCancelled()) {
            return new ArrayList<>();
        }

        List<Identifier> identifiers = tickets;
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance(contextRef.get());
        OptionLabelResolver optionLabelResolver = new OptionLabelResolver(databaseProvider);

        // Wrapped in a new ArrayList because onPostExecute casts the result to ArrayList.
        return new ArrayList<>(optionLabelResolver.resolveAll(identifiers));
    }

    @Override
    public final void onPostExecute(Object result) {
        final ArrayList<ProductInfo> productInfos = (ArrayList<ProductInfo>) result;

        if (!isCancelled()) {
            // A null result becomes an empty list, so the callback never receives null.
            if (productInfos == null) {
                callback.onTicketsLoaded(new ArrayList<ProductInfo>());
            } else {
                callback.onTicketsLoaded(productInfos);
            }
        }
    }
}
