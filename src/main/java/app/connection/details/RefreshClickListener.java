/*
 * Click handler that refreshes whichever connection group the fragment's groups helper has
 * selected.
 */
package app.connection.details;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

    public final ConnectionOverviewFragment parent;

    public RefreshClickListener(ConnectionOverviewFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(View view) {
        parent.groupsHelper.getSelected().refresh();
    }

}
