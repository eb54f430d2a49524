package app.main.permission;

/**
 * Outcome of a permission request: whether every asked permission was granted.
 */
public class PermissionResult {

    public final boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
