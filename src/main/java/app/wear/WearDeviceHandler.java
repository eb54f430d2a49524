package app.wear;

import androidx.annotation.Nullable;

/**
 * Handles the messages a watch sends under the "wear_device" capability; told of each one.
 */
public class WearDeviceHandler {

    @Nullable
    public final Runnable onMessage;

    public WearDeviceHandler(@Nullable Runnable onMessage) {
        this.onMessage = onMessage;
    }
}
