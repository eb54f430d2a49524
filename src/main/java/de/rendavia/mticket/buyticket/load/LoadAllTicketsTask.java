/*
 * Reads every ticket meta record from the local database on a background thread and hands the list
 * to a MetaListCallback on the main thread. doInBackground builds a TicketMetaTable over the
 * shared DatabaseProvider, and onPostExecute delivers the result unless the task was cancelled.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LoadAllTicketsTask extends AsyncTask<Object, Void, Object> {

    public MetaListCallback callback;
    /**
     * The context is held weakly so the task does not keep it alive; if it has been collected,
     * get() yields null and that null is what reaches DatabaseProvider.getInstance.
     */
    public WeakReference<Context> contextRef;

    public LoadAllTicketsTask(MetaListCallback callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // A task cancelled before starting skips the database entirely and returns an empty list.
        if (isCancelled()) {
            return new ArrayList<>();
        }

        DatabaseProvider databaseProvider = DatabaseProvider.getInstance(contextRef.get());
        TicketMetaTable ticketMetaTable = new TicketMetaTable(databaseProvider);
        return ticketMetaTable.getAll();
    }

    @Override
    public final void onPostExecute(Object result) {
        final List<BaseTicketMeta> metaList = (List<BaseTicketMeta>) result;

        if (!isCancelled()) {
            // A null result from getAll is replaced by an empty list, so the callback never
            // receives null.
            if (metaList == null) {
                callback.onMetaListLoaded(new ArrayList<BaseTicketMeta>());
            } else {
                callback.onMetaListLoaded(metaList);
            }
        }
    }
}
