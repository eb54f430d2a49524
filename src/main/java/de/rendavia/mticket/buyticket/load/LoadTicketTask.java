/*
 * Resolves one favorite Identifier into a ProductInfo with an OptionLabelResolver over the local
 * database. The work runs in the background, and the result goes to the nested
 * OnTicketLoadedListener on the main thread. A null identifier or early cancellation
 * short-circuits to a null result.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;

import java.lang.ref.WeakReference;

public final class LoadTicketTask extends AsyncTask<Object, Void, Object> {

    public OnTicketLoadedListener callback;
    public WeakReference<Context> contextRef;
    /**
     * May be null; doInBackground then skips the lookup entirely.
     */
    public Identifier ticket;

    public LoadTicketTask(OnTicketLoadedListener callback, Context context,
                          Identifier ticket) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        this.ticket = ticket;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Without this check, a null identifier would be handed to resolve.
        if (isCancelled() || ticket == null) {
            return null;
        }
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance(contextRef.get());
        OptionLabelResolver labelResolver = new OptionLabelResolver(databaseProvider);
        return labelResolver.resolve(ticket);
    }

    @Override
    public final void onPostExecute(Object result) {
        final ProductInfo info = (ProductInfo) result;

        if (!isCancelled()) {
            // Both branches pass info through unchanged, so a null result reaches the listener as
            // null rather than being replaced.
            if (info == null) {
                callback.onTicketLoaded(null);
            } else {
                callback.onTicketLoaded(info);
            }
        }
    }

    /**
     * Implemented by callers to receive the resolved product, which can be null.
     */
    public interface OnTicketLoadedListener {
        void onTicketLoaded(ProductInfo ticket);
    }
}
