package app.request.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

/**
 * The HCI request config of the map (stops, features and the like near a coordinate), with the
 * context and the package its resources (icons, styles of the answer) are looked up in. Not the
 * network client app.hci.task.HciClient.
 */
public class HciClient extends HciRequestConfig {

    @NonNull
    public final Context context;
    @Nullable
    public final String resourcePackage;

    public HciClient(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client, @NonNull Context context, @Nullable String resourcePackage) {
        super(version, language, auth, flags, client);
        this.context = context;
        this.resourcePackage = resourcePackage;
    }
}
