package de.talnolor.tariff;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.data.model.Connection;

/**
 * Refreshes the tariff of connections in the background and tells the callback on the main
 * thread whether that worked. With an owner, the callback is skipped once the owner is destroyed.
 */
public class TariffUpdateTask extends AsyncTask<Connection, Void, Boolean> {

    /**
     * Told the outcome of one update.
     */
    public interface Callback {
        void onTariffUpdated(boolean success);
    }

    @Nullable
    public final LifecycleOwner owner;
    @NonNull
    public final Context context;
    @NonNull
    public final Callback callback;

    public TariffUpdateTask(@Nullable LifecycleOwner owner, @NonNull Context context, @NonNull Callback callback) {
        this.owner = owner;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Connection... connections) {
        // A tariff is refreshed by reconstructing the connection on the HCI server and taking the
        // tariff of the answer. That reconstruction is not mapped to a Tariff2 yet, so every
        // connection keeps the tariff it has and the update reports no success.
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        callback.onTariffUpdated(Boolean.TRUE.equals(success));
    }
}
