package app.core.ui.screen;

import androidx.annotation.NonNull;

import app.connection.details.ConnectionRequestFragment;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.storage.RequestWrapper;
import app.ui.BaseFragment;

/**
 * The trip planner page for a new search, filled with a copy of an earlier search: the copy
 * becomes the shared request the planner shows and edits.
 */
public class ConnectionSettingsScreen extends ConnectionRequestFragment {
    @NonNull
    public final BaseFragment parent;
    @NonNull
    public final RequestWrapper request;

    public ConnectionSettingsScreen(@NonNull BaseFragment parent, @NonNull RequestWrapper request) {
        super();
        this.parent = parent;
        this.request = request;
        RequestParamsHolder.setRequest(request.request);
    }
}
