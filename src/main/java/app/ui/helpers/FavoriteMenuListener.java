/*
 * Handles the favorite popup menu of the connection overview header. Each item id selects a target
 * (the whole route request, its start location or its destination) and whether to save or remove
 * it. The change is written to HistoryCaches and then reported to the owner so the header can
 * reflect it.
 */
package app.ui.helpers;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;

import c.a.r.cache.HistoryCaches;

public class FavoriteMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final ConnectionOverviewHeaderView.FavoriteHandler owner;

    public FavoriteMenuListener(ConnectionOverviewHeaderView.FavoriteHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int id = item.getItemId();

        // Only the three save ids count as adding; every other id, including the remove ids, gives
        // false.
        boolean isAdd = id == R.id.menu_favorite_save_connection_request || id == R.id.menu_favorite_save_start || id == R.id.menu_favorite_save_destination;

        if (id == R.id.menu_favorite_save_connection_request || id == R.id.menu_favorite_remove_connection_request)
        {
            HistoryCaches.setRouteFavorite(owner.owner.requestParams, isAdd);
        }
        else if (id == R.id.menu_favorite_save_start || id == R.id.menu_favorite_remove_start)
        {
            HistoryCaches.setLocationFavorite(owner.owner.requestParams.location, isAdd);
        }
        else if (id == R.id.menu_favorite_save_destination || id == R.id.menu_favorite_remove_destination)
        {
            HistoryCaches.setLocationFavorite(owner.owner.requestParams.to, isAdd);
        }
        else
        {
            // Unknown ids are reported as unhandled, and the owner is not notified.
            return false;
        }

        // Reached only after one cache write, and passes the same add flag.
        owner.updateFavorite(isAdd);
        return true;
    }
}
