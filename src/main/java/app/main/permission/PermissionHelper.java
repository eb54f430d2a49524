package app.main.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.main.workspace.Workspace;

/**
 * Asks for the location permissions through the workspace, when it can ask, and reports the
 * outcome to the callback. When they are held already, the callback learns so at once.
 */
public class PermissionHelper implements PermissionResultListener {

    public static final int REQUEST_CODE = 1701;

    @NonNull
    public final Workspace workspace;
    @NonNull
    public final LocationProvider provider;
    @Nullable
    public PermissionCallback callback;
    @Nullable
    public final PermissionRequester requester;

    public PermissionHelper(@NonNull Workspace workspace, @NonNull LocationProvider provider, @Nullable PermissionCallback callback,
                            @Nullable PermissionRequester requester) {
        this.workspace = workspace;
        this.provider = provider;
        this.callback = callback;
        // Without an explicit requester, the workspace asks if it can.
        this.requester = requester != null ? requester : workspace instanceof PermissionRequester ? (PermissionRequester) workspace : null;
    }

    public void requestPermission() {
        if (provider.hasLocationPermission() || requester == null) {
            report(provider.hasLocationPermission());
            return;
        }
        requester.addPermissionListener(this);
        requester.askPermissions(provider.getPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (requester != null) {
            requester.removePermissionListener(this);
        }
        boolean granted = false;
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        report(granted);
    }

    private void report(boolean granted) {
        if (callback != null) {
            callback.onResult(new PermissionResult(granted));
        }
    }
}
