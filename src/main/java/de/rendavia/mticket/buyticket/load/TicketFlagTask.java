/*
 * Checks in the background whether the ticket meta table holds any anonymous ticket, and reports
 * the answer to a TicketFlagCallback. The Boolean travels through the Object result type. Both a
 * null result and early cancellation end up as false.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.database.DatabaseProvider;

import java.lang.ref.WeakReference;

public final class TicketFlagTask extends AsyncTask<Object, Void, Object> {

    public TicketFlagCallback callback;
    public WeakReference<Context> contextRef;

    public TicketFlagTask(TicketFlagCallback callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            // Cancellation yields false, the same value reported when the answer is missing.
            return false;
        }

        DatabaseProvider databaseProvider = DatabaseProvider.getInstance(contextRef.get());
        TicketMetaTable ticketMetaTable = new TicketMetaTable(databaseProvider);
        return ticketMetaTable.hasAnonymous();
    }

    @Override
    public final void onPostExecute(Object result) {

        final Boolean hasAnonymous = (Boolean) result;

        if (!isCancelled()) {
            // A null result would fail to unbox, so it is reported as false instead.
            if (hasAnonymous == null) {
                callback.onFlagLoaded(false);
            } else {
                callback.onFlagLoaded(hasAnonymous);
            }
        }
    }
}
