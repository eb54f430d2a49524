/*
 * Loads every credit attribution stored for the active backend from the local database in the
 * background, then passes them to a CreditsCallback on the main thread. The DAO is keyed by the
 * backend key that BackendManager returns at the moment doInBackground runs.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.dao.AbstractDao;
import de.rendavia.mticket.dao.credit.CreditDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.Attribution;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LoadCreditsTask extends AsyncTask<Object, Void, Object> {

    public CreditsCallback callback;
    public WeakReference<Context> contextRef;

    public LoadCreditsTask(CreditsCallback callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Cancelled before work starts, the task skips the query and returns an empty list.
        if (isCancelled()) {
            return new ArrayList<>();
        }
        AbstractDao dao = new CreditDao(contextRef.get(),
                DatabaseProvider.getInstance(contextRef.get()), BackendManager.getInstance().getBackendKey());
        // onPostExecute casts the result to ArrayList, so the query result is copied into one; a
        // different List type would fail that cast.
        return new ArrayList<>(dao.queryAll(null, true, null));
    }

    @Override
    public final void onPostExecute(Object result) {
        final ArrayList<Attribution> accounts = (ArrayList<Attribution>) result;

        // Cancelled tasks deliver nothing, and a null result is turned into an empty list before
        // delivery.
        if (!isCancelled()) {
            if (accounts == null) {
                callback.onCreditsLoaded(new ArrayList<Attribution>());
            } else {
                callback.onCreditsLoaded(accounts);
            }
        }
    }
}
