package app.cloud.login;

import androidx.annotation.Nullable;

/**
 * Told when a user signs in to or out of the cloud account; null means signed out.
 */
public interface LoginStateListener {
    void onLoginStateChanged(@Nullable CloudUser user, boolean forced);
}
