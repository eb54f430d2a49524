package app.core.sync;

import androidx.annotation.Nullable;

import app.cloud.CloudDataSync;
import app.data.model.Connection;

/**
 * Stand-in for the cloud sync of the active connection (the "marker" other devices of the user
 * see). Cloud sync needs a signed-in account and sign-in is not part of this app
 * (AppUtils.isSyncEnabled() is false), so there is no instance and nothing is sent.
 */
public class MarkerSync {

    @Nullable
    public static MarkerSync instance;

    /**
     * Publishes the active connection; without an account there is nothing to publish to.
     */
    public void update(@Nullable Connection connection, @Nullable CloudDataSync.SyncCallback callback) {
    }
}
