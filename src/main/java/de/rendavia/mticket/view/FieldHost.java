package de.rendavia.mticket.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.view.field.ViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a form's fields ({@link ViewType}) are shown in. The screen holding it (its host
 * container) starts their activities and asks for their permissions, and hands the results back.
 */
public class FieldHost extends LinearLayout {

    public TickeosFragment hostContainer;
    public final List<ViewType> fields = new ArrayList<>();

    public FieldHost(Context context) {
        super(context);
    }

    public FieldHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickeosFragment getHostContainer() {
        return hostContainer;
    }

    public void setHostContainer(TickeosFragment hostContainer) {
        this.hostContainer = hostContainer;
    }

    /** Hands an activity result to the fields; each takes its own request codes. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ViewType field : fields) {
            field.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyFieldPermissionRequired(String permission) {
        if (hostContainer != null) {
            hostContainer.requestPermissions(new String[]{permission}, 0);
        }
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return hostContainer != null && hostContainer.shouldShowRequestPermissionRationale(permission);
    }

    public boolean hasPermission(String permission) {
        return getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
