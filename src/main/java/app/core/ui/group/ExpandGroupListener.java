package app.core.ui.group;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionLoader;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;

import java.util.Objects;

/**
 * Opens and closes one group of the expandable trip overview: its content shows below the header
 * while expanded. A group opened before its loader has a result starts that loader.
 */
public class ExpandGroupListener implements ExpandView.OnExpandListener {
    public final ExpandView expandView;
    @Nullable
    public final CustomListView listView;
    @Nullable
    public final ConnectionLoader loader;
    public final ExpandableGroupContent content;
    public final ConnectionGroupConfiguration group;

    public ExpandGroupListener(ExpandView expandView, @Nullable CustomListView listView, @Nullable ConnectionLoader loader,
                               ExpandableGroupContent content, ConnectionGroupConfiguration group) {
        this.expandView = expandView;
        this.listView = listView;
        this.loader = loader;
        this.content = content;
        this.group = group;
    }

    @Override
    public void onExpandChanged(ExpandView view, boolean expanded) {
        content.setExpanded(expanded);
        if (expanded && loader != null && loader.result == null && !isLoading(loader)) {
            loader.start();
        }
    }

    private static boolean isLoading(ConnectionLoader loader) {
        Thread running = loader.thread;
        return running != null && running.isAlive();
    }

    /**
     * Two listeners are equal when they open the same group in the same view.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExpandGroupListener)) {
            return false;
        }
        ExpandGroupListener other = (ExpandGroupListener) o;
        return expandView == other.expandView && Objects.equals(group.getId(), other.group.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(expandView), group.getId());
    }
}
