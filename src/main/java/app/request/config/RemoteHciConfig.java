package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

/**
 * The HCI request config of remote (server side) services, with the base URL of the server to ask
 * (null: the configured HCI server).
 */
public class RemoteHciConfig extends HciRequestConfig {

    @Nullable
    public final String serverUrl;

    public RemoteHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @Nullable String serverUrl) {
        super(version, language, auth, flags, client);
        this.serverUrl = serverUrl;
    }
}
