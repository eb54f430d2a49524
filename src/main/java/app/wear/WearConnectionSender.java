package app.wear;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * One send of a connection to the watches: the connection goes as its reconstruction key, which
 * the watch resolves itself. The callback, when given, hears whether any watch got it.
 */
public class WearConnectionSender {

    public final WearManager manager;
    public final Connection connection;
    public final WearClient client;
    @Nullable
    public final WearClient.Callback callback;

    public WearConnectionSender(WearManager manager, Connection connection, WearClient client, @Nullable WearClient.Callback callback) {
        this.manager = manager;
        this.connection = connection;
        this.client = client;
        this.callback = callback;
    }

    @NonNull
    public byte[] getPayload() {
        String key = connection.getReconstructionKey();
        return key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends to each of the watches under the path; without a watch the send fails.
     */
    public void sendTo(@NonNull Collection<String> nodeIds, @NonNull String path) {
        boolean sent = false;
        for (String nodeId : nodeIds) {
            sent = client.sendMessage(nodeId, path, getPayload()) || sent;
        }
        if (sent) {
            onSent();
        } else {
            onFailed(WearManager.ERROR_NO_WATCH);
        }
    }

    public void onSent() {
        if (callback != null) {
            callback.onSuccess(connection);
        }
    }

    public void onFailed(int errorNumber) {
        if (callback != null) {
            callback.onFailure(errorNumber);
        }
    }
}
