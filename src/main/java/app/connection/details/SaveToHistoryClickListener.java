/*
 * Click handler that adds the details fragment's current connection, together with its
 * last-updated value, to the history cache.
 */
package app.connection.details;

import android.view.View;

import c.a.r.cache.HistoryCaches;

public class SaveToHistoryClickListener implements View.OnClickListener {

    public final ConnectionDetailsFragment.SaveClickListener holder;

    public SaveToHistoryClickListener(ConnectionDetailsFragment.SaveClickListener saveClickListener) {
        this.holder = saveClickListener;
    }

    @Override
    public void onClick(View v) {
        HistoryCaches.addConnection(holder.owner.mConnection, holder.owner.lastUpdated);
        // The save button then switches to its saved state.
        holder.owner.quickActions.setSaveButtonState(true);
    }

}
