package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

/**
 * The HCI request config of trip searches, with the handlers of the connection options (raw
 * resource haf_hci_connection_options; null when it could not be read).
 */
public class FullHciConfig extends HciRequestConfig {

    @Nullable
    public final Map<String, HciOptionHandler> optionHandlers;

    public FullHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @Nullable Map<String, HciOptionHandler> optionHandlers) {
        super(version, language, auth, flags, client);
        this.optionHandlers = optionHandlers;
    }
}
