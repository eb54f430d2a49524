package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;
import app.requests.parser.ResponseParser;

import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

/**
 * The default HCI request config: trip searches with the connection option handlers, and its
 * parser of the answers (null: the default parser).
 */
public class DefaultHciConfig extends FullHciConfig {

    public DefaultHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @Nullable Map<String, HciOptionHandler> optionHandlers, @Nullable ResponseParser resultParser) {
        super(version, language, auth, flags, client, optionHandlers, resultParser);
    }
}
