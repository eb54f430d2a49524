package app.data.model;

import app.data.model.hint.HintLifecycle;
import app.hci.DrawTarget;

/**
 * A part of a {@link Connection} able to provide a route.
 */
public interface Routable
{
    /**
     * @param route The {@link Route} defining the way of the segment.
     */
    void setRoute(Route route);

    /**
     * @return The associated {@link Route} which has been set earlier.
     * @see #setRoute(Route)
     */
    Route getRoute();

    /**
     * @return True if the instance can be selected.
     */
    boolean isSelectable();

    /**
     * Render the routing data to a {@link DrawTarget}.
     * @param target The {@link DrawTarget} to draw into.
     * @param behaviour The display {@link HintLifecycle}.
     */
    void render(DrawTarget target, HintLifecycle behaviour);
}
