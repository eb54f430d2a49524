package app.core.ui.permission;

import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import app.core.util.PermissionStatus;

/**
 * One row of the permission list: a permission (or a group shown as one), its tracking key and
 * its current status.
 */
public class PermissionItem {

    public final String[] permission;
    /** The last part of the first permission's name in lower case, e.g. "access_fine_location". */
    public final String key;
    public final MutableLiveData<PermissionStatus.Status> status = new MutableLiveData<>();

    public PermissionItem(String[] permission) {
        this.permission = permission;
        String name = permission[0];
        this.key = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
