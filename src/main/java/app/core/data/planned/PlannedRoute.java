package app.core.data.planned;

import app.data.model.Connection;

/**
 * A connection the user is planning on the map. Its overlay keeps the map's current viewport
 * instead of zooming to the route, since the user placed the viewport while planning.
 */
public interface PlannedRoute extends Connection
{
}
