package app.main.permission;

/**
 * Gets the result of a PermissionHelper request.
 */
public interface PermissionCallback {
    void onResult(PermissionResult result);
}
