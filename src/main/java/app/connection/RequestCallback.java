package app.connection;

import androidx.annotation.Nullable;

import app.map.view.MapHighlightParams;

import de.talnolor.data.Location;

/**
 * Receives a request for a map screen: the start and perhaps the destination of a trip search,
 * a location to move to, or whether to open the planner and what to highlight.
 */
public interface RequestCallback {

    void onResult(Result result);

    /**
     * What the map screen is asked to show.
     */
    class Result {

        @Nullable
        public final Location from;
        @Nullable
        public final Location to;
        @Nullable
        public final Location location;
        public final boolean animated;
        @Nullable
        public final Boolean openPlanner;
        @Nullable
        public final MapHighlightParams highlightParams;

        public Result(@Nullable Location from, @Nullable Location to, @Nullable Location location, boolean animated,
                      @Nullable Boolean openPlanner, @Nullable MapHighlightParams highlightParams) {
            this.from = from;
            this.to = to;
            this.location = location;
            this.animated = animated;
            this.openPlanner = openPlanner;
            this.highlightParams = highlightParams;
        }

        @Nullable
        public Location getFrom() {
            return from;
        }

        public boolean hasTo() {
            return to != null;
        }

        @Nullable
        public Location getTo() {
            return to;
        }

        @Nullable
        public Location getLocation() {
            return location;
        }

        public boolean isAnimated() {
            return animated;
        }

        @Nullable
        public Boolean shouldOpenPlanner() {
            return openPlanner;
        }

        @Nullable
        public MapHighlightParams getHighlightParams() {
            return highlightParams;
        }
    }
}
