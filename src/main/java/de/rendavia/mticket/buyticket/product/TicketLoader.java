/*
 * Loads one personal top seller by id through RebuyCartDao on a background thread and delivers it
 * to the listener on the main thread. The context is held weakly. Cancellation skips the query if
 * it comes first and always suppresses delivery.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.dao.topseller.RebuyCartDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.PersonalTopSeller;

import java.lang.ref.WeakReference;

public final class TicketLoader extends AsyncTask {
    public OnTicketLoadedListener listener;
    public WeakReference<Context> contextReference;
    public long id;

    public interface OnTicketLoadedListener {
        void onTicketLoaded(PersonalTopSeller personalTopSeller);
    }

    public TicketLoader(OnTicketLoadedListener onTicketLoadedListener, Context context, long id) {
        this.listener = onTicketLoadedListener;
        this.contextReference = new WeakReference<>(context);
        this.id = id;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        if (isCancelled()) {
            return null;
        }
        return new RebuyCartDao(DatabaseProvider.getInstance(this.contextReference.get())).getById(this.id);
    }

    @Override
    public final void onPostExecute(Object obj) {
        PersonalTopSeller personalTopSeller = (PersonalTopSeller) obj;
        // A null result, when nothing is found, still reaches the listener unless the task was
        // cancelled.
        if (!isCancelled()) {
            this.listener.onTicketLoaded(personalTopSeller);
        }
    }
}
