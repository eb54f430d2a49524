package app.planner.request;

import android.view.View;

import app.core.data.request.connection.ConnectionRequest;

/**
 * The undo of a request change: puts the request back as it was before.
 */
public final class RestoreRequestAction implements View.OnClickListener {

    public final ConnectionRequestScreen presenter;
    public final ConnectionRequest state;

    public RestoreRequestAction(ConnectionRequestScreen presenter, ConnectionRequest state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        presenter.requestHolder.update(state);
        presenter.refresh();
    }
}
