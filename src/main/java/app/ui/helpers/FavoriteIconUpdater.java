/*
 * A Runnable that syncs a ConnectionOverviewHeaderView's favorite button with the view's state.
 * When favorites are visible, the button is shown with the current drawable and a matching
 * description; otherwise it is removed from the layout.
 */
package app.ui.helpers;

import android.view.View;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;

public class FavoriteIconUpdater implements Runnable
{
    public final ConnectionOverviewHeaderView view;

    public FavoriteIconUpdater(ConnectionOverviewHeaderView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        if (view.isFavoriteVisible())
        {
            view.favoriteButton.setVisibility(View.VISIBLE);
            view.favoriteButton.setImageDrawable(view.getFavoriteDrawable());
            // The description names the action a tap would perform: remove when the item is
            // already a favorite, add otherwise.
            view.favoriteButton.setContentDescription(view.getResources().getString(view.isFavorite() ? R.string.haf_descr_conn_remove_favorite : R.string.haf_descr_conn_add_favorite));
        }
        else
        {
            view.favoriteButton.setVisibility(View.GONE);
        }
    }
}
