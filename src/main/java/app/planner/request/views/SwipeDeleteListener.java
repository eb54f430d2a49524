/*
 * On a swipe, clears the request options of the connection request screen and starts an automatic
 * search when searches run on any input. It then shows an undo message whose action gets the
 * request captured before the reset.
 */
package app.planner.request.views;

import android.view.View;

import app.core.data.request.InputEvent;
import app.core.data.request.connection.ConnectionRequest;
import app.planner.request.ConnectionRequestScreen;
import app.planner.request.RestoreRequestAction;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeDeleteListener implements HorizontalSwipeLayout.OnSwipeListener {
    public final ConnectionRequestScreen presenter;

    public SwipeDeleteListener(ConnectionRequestScreen presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSwipe(View direction) {
        ConnectionRequestScreen presenter = this.presenter;
        // keep the current state so the reset can be undone
        ConnectionRequest state = presenter.requestHolder.transformValue();
        presenter.resetOptions();
        // Only the ANY_INPUT trigger starts a search here; with any other trigger the reset starts
        // no search.
        if (presenter.searchTrigger == MainConfig.SearchTrigger.ANY_INPUT) {
            presenter.getAutoSearch().onInput(InputEvent.Kind.ANY);
        }
        String string = presenter.context.getString(R.string.haf_undo_delete_option);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.haf_undo_delete_option)");
        // The undo control gets the message, the undo label and a RestoreRequestAction holding the
        // request that was read before resetOptions.
        presenter.showUndo(string, presenter.context.getString(R.string.haf_undo), new RestoreRequestAction(presenter, state));
    }
}
