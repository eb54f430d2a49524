/*
 * Moves the details screen to the connection before the current one in the fragment's connection
 * set and syncs the header pager. The current index is found by identity, and the pager adapter is
 * reloaded first.
 */
package app.connection.details;

public class SelectPreviousRunnable implements Runnable {

    public final ConnectionDetailsFragment.TariffListener holder;

    public SelectPreviousRunnable(ConnectionDetailsFragment.TariffListener tariffListener) {
        this.holder = tariffListener;
    }

    @Override
    public void run() {
        // Starts at 0, so a current connection not found in the set leads to selecting the first
        // one.
        int position = 0;

        for (int i = 0; i < holder.owner.connectionSet.getConnectionCount(); i++) {
            if (holder.owner.connectionSet.getConnection(i) == holder.owner.mConnection) {
                position = i;
            }
        }

        if (holder.owner.pagerAdapter != null) {
            holder.owner.pagerAdapter.setConnections(holder.owner.connectionSet);
            holder.owner.pagerAdapter.notifyDataSetChanged();
        }

        // Clamped at the start: index 3 becomes 2, while index 0 stays 0.
        if (position > 0) {
            position--;
        }

        holder.owner.setConnection(holder.owner.connectionSet.getConnection(position));

        // While the set is loading, the pager item is one past the set index; for example, set
        // index 0 becomes pager item 1.
        if (holder.owner.connectionSet.isLoading()) {
            position++;
        }

        if (holder.owner.headerPager != null) {
            holder.owner.headerPager.setCurrentItem(position, false);
        }

    }
}
