package app.connection.details;

import app.core.data.request.connection.RequestParamsHolder;

/**
 * A trip planner page together with the request holder it shows: setting the holder's request
 * fills the page's start, destination and time.
 */
public class PlannerView {
    public final ConnectionRequestFragment screen;
    public final RequestParamsHolder planner;

    public PlannerView(ConnectionRequestFragment screen, RequestParamsHolder planner) {
        this.screen = screen;
        this.planner = planner;
    }
}
