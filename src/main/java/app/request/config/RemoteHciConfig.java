package app.request.config;

import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;
import app.requests.parser.ResponseParser;

/**
 * The HCI request config of remote (server side) services, with its parser of the answers (null:
 * the default parser).
 */
public class RemoteHciConfig extends HciRequestConfig {

    public RemoteHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @Nullable ResponseParser resultParser) {
        super(version, language, auth, flags, client, resultParser);
    }
}
