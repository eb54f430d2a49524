/*
 * Loads one favorite by id from the database on a background thread and passes it, or null when
 * none is found, to a listener on the main thread. The context is held weakly. Cancelling before
 * the query skips it, and cancelling before delivery suppresses the listener call.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.dao.favorite.FavoriteDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.BaseFavorite;

import java.lang.ref.WeakReference;

public final class ProductLoader extends AsyncTask {
    public OnProductLoadedListener listener;
    public WeakReference<Context> contextReference;
    public long favoriteId;

    public interface OnProductLoadedListener {
        void onProductLoaded(BaseFavorite baseFavorite);
    }

    public ProductLoader(OnProductLoadedListener onProductLoadedListener, Context context, long favoriteId) {
        this.listener = onProductLoadedListener;
        this.contextReference = new WeakReference<>(context);
        this.favoriteId = favoriteId;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // A task cancelled before this point returns null without touching the database.
        return isCancelled() ? null : new FavoriteDao(DatabaseProvider.getInstance(this.contextReference.get())).getById(this.favoriteId);
    }

    @Override
    public final void onPostExecute(Object obj) {
        BaseFavorite baseFavorite = (BaseFavorite) obj;
        // Both branches pass the loaded value through unchanged, so the listener must handle null.
        if (!isCancelled()) {
            if (baseFavorite != null) {
                this.listener.onProductLoaded(baseFavorite);
            } else {
                this.listener.onProductLoaded(null);
            }
        }
    }
}
