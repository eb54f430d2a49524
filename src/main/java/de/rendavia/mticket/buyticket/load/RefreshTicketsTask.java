/*
 * Refreshes the rebuy cart and then reads its stored top-seller entries, delivering them to an
 * ItemsCallback. The loading flag is set in onPreExecute and cleared when results are delivered or
 * when the task is cancelled. isLoading therefore reports whether a run is in progress.
 */
package de.rendavia.mticket.buyticket.load;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.dao.topseller.RebuyCartDao;
import de.rendavia.mticket.rebuycart.RebuyCartUpdater;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.PersonalTopSeller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class RefreshTicketsTask extends AsyncTask<Object, Void, Object> {

    /**
     * Written only from onPreExecute, onPostExecute and onCancelled, which AsyncTask runs on the
     * main thread.
     */
    public boolean loading = false;
    public ItemsCallback callback;
    public WeakReference<Context> contextRef;

    public RefreshTicketsTask(ItemsCallback callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            return new ArrayList<>();
        }

        // The refresh runs before getAll, so the items read back reflect the updated cart.
        RebuyCartUpdater.refresh(contextRef.get());
        return new RebuyCartDao(DatabaseProvider.getInstance(contextRef.get())).getAll();
    }

    @Override
    public final void onCancelled() {
        // Clears the flag on cancellation, because onPostExecute does not clear it for a cancelled
        // task.
        loading = false;
        super.onCancelled();
    }

    @Override
    public final void onPostExecute(Object result) {
        final ArrayList<PersonalTopSeller> items = (ArrayList<PersonalTopSeller>) result;

        if (!isCancelled()) {
            if (items == null) {
                callback.onItemsLoaded(new ArrayList<PersonalTopSeller>());
            } else {
                callback.onItemsLoaded(items);
            }
            // Cleared only after a delivered result; the cancelled path relies on onCancelled
            // instead.
            loading = false;
        }
    }

    @Override
    public final void onPreExecute() {
        loading = true;
        super.onPreExecute();
    }
}
