package app.connection.details;

import android.view.View;

/**
 * The matrix's earlier button: loads earlier connections as the earlier button does. Earlier
 * columns come in front, so the next matrix update keeps the zoom and scrolls to the first column.
 */
public class EarlierTapListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;
    public final View.OnClickListener earlier;

    public EarlierTapListener(ConnectionOverviewFragment fragment, View.OnClickListener earlier) {
        this.fragment = fragment;
        this.earlier = earlier;
    }

    @Override
    public void onClick(View view) {
        fragment.noMatrixRefresh = true;
        earlier.onClick(view);
    }
}
