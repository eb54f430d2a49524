/*
 * Inserts a list of Location2 records through a LocationDao in the background, without reporting
 * completion. The list kept in the tickets field is written as a whole by insertAll.
 */
package de.rendavia.mticket.buyticket.persist;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.dao.location.LocationDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.location.Location2;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SaveTicketsTask extends AsyncTask<Object, Void, Object> {

    public WeakReference<Context> contextRef;
    /**
     * Holds Location2 records despite its name, and is stored by reference rather than copied.
     */
    public List<Location2> tickets;

    public SaveTicketsTask(Context context, List<Location2> tickets) {
        contextRef = new WeakReference<>(context);
        this.tickets = tickets;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Cancellation is checked only here, before the insert begins.
        if (isCancelled()) {
            return null;
        }

        List<Location2> rebuyTickets = tickets;
        LocationDao rebuyCartDao = new LocationDao(contextRef.get(), DatabaseProvider.getInstance(contextRef.get()));
        rebuyCartDao.insertAll(rebuyTickets);

        return null;
    }
}
