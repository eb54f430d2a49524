package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

/**
 * The default HCI request config: trip searches with the connection option handlers, against the
 * given server (null: the configured HCI server).
 */
public class DefaultHciConfig extends FullHciConfig {

    @Nullable
    public final String serverUrl;

    public DefaultHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @Nullable Map<String, HciOptionHandler> optionHandlers, @Nullable String serverUrl) {
        super(version, language, auth, flags, client, optionHandlers);
        this.serverUrl = serverUrl;
    }
}
