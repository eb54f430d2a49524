/*
 * Looks up a single ticket meta record by its purchase id off the main thread and reports it to a
 * MetaCallback. Unlike the list loaders, it applies no null check, so whatever getByPurchaseId
 * returns, null included, reaches the callback.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.lang.ref.WeakReference;

public final class LoadMetaTask extends AsyncTask<Object, Void, Object> {

    public MetaCallback callback;
    public WeakReference<Context> contextRef;
    /**
     * Matched against the purchase-id column through getByPurchaseId.
     */
    public String ticketId;

    public LoadMetaTask(MetaCallback callback, Context context,
                        @NonNull String ticketId) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        this.ticketId = ticketId;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            // Cancellation yields null here, and onPostExecute also withholds delivery once the
            // task is cancelled.
            return null;
        }

        String ticketId = this.ticketId;

        TicketMetaTable ticketMetaTable = new TicketMetaTable(
                DatabaseProvider.getInstance(contextRef.get()));
        return ticketMetaTable.getByPurchaseId(ticketId);
    }

    @Override
    public final void onPostExecute(Object result) {

        final BaseTicketMeta meta = (BaseTicketMeta) result;

        // No fallback value is substituted, so the callback must handle a null meta.
        if (!isCancelled()) {
            callback.onMetaLoaded(meta);
        }
    }
}
