package app.wear;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Answer of a capability query of {@link WearClient}: the ids of the watches that have the
 * capability, handed on to the node listener.
 */
public class CapabilityListener {

    /**
     * Told of the watches found.
     */
    public interface NodeListener {
        void onNodes(@NonNull Set<String> nodeIds);
    }

    public final NodeListener listener;

    public CapabilityListener(NodeListener listener) {
        this.listener = listener;
    }

    public void onCapability(@NonNull String capability, @NonNull Set<String> nodeIds) {
        listener.onNodes(nodeIds);
    }
}
