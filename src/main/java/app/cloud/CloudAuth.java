package app.cloud;

import androidx.annotation.Nullable;

import app.cloud.login.CloudUser;
import app.cloud.login.LoginStateListener;

import java.util.List;

/**
 * Stand-in for the sign-in to the user's cloud account, a sign-in service this app doesn't have:
 * nobody is ever signed in, so listeners only ever hear the signed-out state.
 */
public class CloudAuth {

    @Nullable
    public static List<LoginStateListener> listeners;

    @Nullable
    public static CloudUser getUser() {
        return null;
    }
}
