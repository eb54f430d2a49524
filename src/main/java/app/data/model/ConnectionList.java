package app.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

/**
 * An {@link Identifiable} iterator for {@link app.data.model.Connection}
 * instances.
 *
 */
public interface ConnectionList extends Identifiable
{
    int getConnectionCount();

    Connection getFirstConnection();

    /**
     * Null when there is no reason for this connection.
     */
    @Nullable
    String getReason(@NonNull Connection item);

    TaskResult getFilterOptions();

    boolean isEmpty();

    Connection getSelectedConnection();

    /**
     * Accepts null as the filter argument.
     */
    boolean hasFilter(@Nullable String filter);

    void setSortType(ConnectionSortType sortType);

    boolean contains(@NonNull Connection item);

    Connection getConnection(int i);

    DateTime getOrigin();

    TicketInfo getTicketInfo();

    /**
     * True when later connections can be loaded (the overview's later button).
     */
    boolean isSorted();

    /**
     * True when earlier connections can be loaded: the overview shows its earlier button, and the
     * details screen's header pager holds a page for them before the first connection.
     */
    boolean isLoading();

    ConnectionRequest getSortOptions();

    /**
     * The last connection of the list, or null when it is empty.
     */
    @Nullable
    Connection getLastConnection();

    /**
     * True when the search can be moved to the day's first connection.
     */
    boolean canSearchFirst();

    /**
     * True when the search can be moved to the day's last connection.
     */
    boolean canSearchLast();

    /**
     * The filter the given connection was found under, or null for none; see hasFilter.
     */
    @Nullable
    String getFilterFor(@NonNull Connection item);

    /**
     * Whether some connection of the list has real-time data.
     */
    default boolean isRealtime() {
        for (int i = 0; i < getConnectionCount(); i++) {
            if (getConnection(i).isRealtime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key that names the connection to the server (its reconstruction key); null for a
     * connection that has none.
     */
    @Nullable
    default String getConnectionKey(@NonNull Connection item) {
        return item.getReconstructionKey();
    }
}
