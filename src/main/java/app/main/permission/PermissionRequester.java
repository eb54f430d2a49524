package app.main.permission;

import androidx.annotation.NonNull;

/**
 * Asks the system for permissions and hands the results to its registered listeners.
 */
public interface PermissionRequester {
    void addPermissionListener(PermissionResultListener listener);

    void removePermissionListener(PermissionResultListener listener);

    void askPermissions(@NonNull String[] permissionNames, int requestCode);
}
