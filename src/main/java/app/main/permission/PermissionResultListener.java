package app.main.permission;

import androidx.annotation.NonNull;

/**
 * Gets every permission result that reaches its screen or activity; checking the request code is
 * up to the listener.
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
