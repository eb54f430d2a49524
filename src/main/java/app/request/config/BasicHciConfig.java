package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

/**
 * The HCI request config of the basic requests (locations, boards, line details).
 */
public class BasicHciConfig extends HciRequestConfig {

    public BasicHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client) {
        super(version, language, auth, flags, client);
    }
}
