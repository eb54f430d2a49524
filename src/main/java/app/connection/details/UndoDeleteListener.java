package app.connection.details;

import android.view.View;

import c.a.r.cache.HistoryCaches;

/**
 * The undo action of the "connection erased" snackbar: the connection is saved again.
 */
public class UndoDeleteListener implements View.OnClickListener {

    public final ConnectionDetailsFragment.SaveClickListener listener;

    public UndoDeleteListener(ConnectionDetailsFragment.SaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ConnectionDetailsFragment fragment = listener.owner;
        HistoryCaches.addConnection(fragment.mConnection, fragment.lastUpdated);
        fragment.quickActions.setSaveButtonState(true);
    }
}
