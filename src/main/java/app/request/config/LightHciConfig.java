package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

/**
 * The HCI request config of the light requests (a single section's route and the like).
 */
public class LightHciConfig extends HciRequestConfig {

    public LightHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client) {
        super(version, language, auth, flags, client);
    }
}
