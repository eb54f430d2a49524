package app.connection.details;

import androidx.annotation.NonNull;

import app.wear.CapabilityListener;
import app.wear.WearState;

import java.util.Set;

/**
 * Answer of the details screen's watch query: a watch is available when one was found, and the
 * screen then shows its quick actions anew.
 */
public class WearNodeListener implements CapabilityListener.NodeListener {

    public final ConnectionDetailsFragment fragment;

    public WearNodeListener(ConnectionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNodes(@NonNull Set<String> nodeIds) {
        boolean available = !nodeIds.isEmpty();
        boolean changed = WearState.available != available;
        WearState.available = available;
        if (changed) {
            fragment.refreshUi();
        }
    }
}
