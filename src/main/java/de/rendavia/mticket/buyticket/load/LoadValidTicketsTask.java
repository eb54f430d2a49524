/*
 * Picks up to limit ticket meta records, preferring tickets whose validity has already begun. It
 * first queries tickets with a validity begin at or before now, newest purchase first. If fewer
 * than limit come back, it appends tickets that start later, then trims the result to limit. The
 * list reaches a ValidTicketsCallback on the main thread and is never null.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LoadValidTicketsTask extends AsyncTask<Object, Void, Object> {

    public ValidTicketsCallback callback;
    public WeakReference<Context> contextRef;
    /**
     * Maximum number of tickets returned. The constructor sets it to 1, and doInBackground reads
     * it once at the start.
     */
    public int limit;

    public LoadValidTicketsTask(ValidTicketsCallback callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        limit = 1;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            return new ArrayList<>();
        }

        int limit = this.limit;
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance(contextRef.get());
        TicketMetaTable ticketMetaTable = new TicketMetaTable(databaseProvider);

        // Validity begin is compared with the current time in milliseconds, which is passed as a
        // bound argument.
        String selection = TicketMetaTable.Column.VALIDITY_BEGIN + " <= ?";
        String selectionArgs[] = {String.valueOf(TimeUtils.getCurrentTimeMillis())};
        String orderBy = TicketMetaTable.Column.PURCHASE_DATETIME + " DESC";
        // The limit is passed as text because queryFiltered takes it as a String.
        List<BaseTicketMeta> result = ticketMetaTable.queryFiltered(selection, selectionArgs,
                String.valueOf(limit), orderBy);

        // not enough already valid tickets: fill up with tickets that become valid later
        if (result.size() < limit) {
            // The second query asks for a full limit of future tickets, not just the shortfall.
            // For example, with limit 3 and 2 valid tickets, it may add 3 more, giving 5 before
            // trimming.
            selection = TicketMetaTable.Column.VALIDITY_BEGIN + " > ?";
            String[] selectionArgs2 = {String.valueOf(TimeUtils.getCurrentTimeMillis())};
            orderBy = TicketMetaTable.Column.PURCHASE_DATETIME + " DESC";
            result.addAll(ticketMetaTable.queryFiltered(selection, selectionArgs2,
                    String.valueOf(limit), orderBy));

            // Continuing that example, the 5 entries are cut to the first 3: both valid tickets,
            // then the newest-purchased future one. subList gives a view of the combined list.
            if (result.size() > limit) {
                result = result.subList(0, limit);
            }
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        final List<BaseTicketMeta> tickets = (List<BaseTicketMeta>) result;

        if (!isCancelled()) {
            // A null list is swapped for an empty one before delivery.
            if (tickets == null) {
                callback.onValidTicketsLoaded(new ArrayList<BaseTicketMeta>());
            } else {
                callback.onValidTicketsLoaded(tickets);
            }
        }
    }
}
