package app.connection.details;

import android.view.View;

/**
 * The matrix's later button: loads later connections as the later button does. Later columns come
 * at the end, so the next matrix update scrolls to the last column.
 */
public class LaterTapListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;
    public final View.OnClickListener later;

    public LaterTapListener(ConnectionOverviewFragment fragment, View.OnClickListener later) {
        this.fragment = fragment;
        this.later = later;
    }

    @Override
    public void onClick(View view) {
        fragment.scrollMatrixToEnd = true;
        later.onClick(view);
    }
}
