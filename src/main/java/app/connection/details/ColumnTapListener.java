package app.connection.details;

import de.talnolor.ui.planner.matrix.MatrixView;

/**
 * A tap on a matrix column opens that connection's details, as a tap on its list row does.
 */
public class ColumnTapListener implements MatrixView.OnColumnTapListener {
    public final ConnectionOverviewFragment fragment;

    public ColumnTapListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColumnTap(int index) {
        if (fragment.connections == null || index < 0 || index >= fragment.connections.getConnectionCount()) {
            return;
        }
        fragment.new ConnectionItemClickListener().onItemClick(fragment.connectionList, fragment.matrixView, index);
    }
}
