/*
 * Replaces the stored credit attributions for the active backend with the given list in the
 * background. It reports nothing back: it overrides no onPostExecute and always returns null, so
 * callers cannot observe completion through this task.
 */
package de.rendavia.mticket.buyticket.persist;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.dao.credit.CreditDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.Attribution;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ReplaceTicketsTask extends AsyncTask<Object, Void, Object> {

    public WeakReference<Context> contextRef;
    /**
     * Held by reference from construction and handed to replaceList unchanged.
     */
    public List<Attribution> tickets;

    public ReplaceTicketsTask(Context context, List<Attribution> tickets) {
        contextRef = new WeakReference<>(context);
        this.tickets = tickets;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            return null;
        }

        List<Attribution> tickets = this.tickets;
        // The DAO is bound to the backend key read when doInBackground runs, not at construction.
        CreditDao accountDao = new CreditDao(contextRef.get(),
                DatabaseProvider.getInstance(contextRef.get()), BackendManager.getInstance().getBackendKey());
        accountDao.replaceList(tickets);

        return null;
    }
}
