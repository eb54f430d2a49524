/*
 * Builds Stop2 views over HCI stop data, both for the two ends of a connection section and for the
 * stops of a journey. createDepartureStop and createArrivalStop pick a section by index and wrap
 * its dep or arr stop in an HciStop. HciStop resolves the stop's location once, when it is built,
 * from the common location list. It reads times and platforms from the HCI stop on every call.
 * Each real-time, change, cancellation and feeder query returns a fixed value.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.aggregation.location.parser.LocationResultParser;
import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.Message2;
import app.data.model.Stop2;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIStop;

/**
 * The stops where a section of an HCI connection starts and ends.
 */
public final class StopFactory {

    /**
     * Only static members are offered; the private constructor keeps the class from being
     * instantiated.
     */
    private StopFactory() {
    }

    /**
     * The stop where the section at sectionIndex starts: its location and departure time.
     */
    @NonNull
    public static Stop2 createDepartureStop(@NonNull HCIConnection connection, @Nullable HCICommon common, int sectionIndex) {
        // sectionIndex must lie within the connection's section list, otherwise the list's get
        // throws.
        HCIConSection section = connection.getSecL().get(sectionIndex);
        return new HciStop(section.getDep(), common);
    }

    /**
     * The stop where the section at sectionIndex ends: its location and arrival time.
     */
    @NonNull
    public static Stop2 createArrivalStop(@NonNull HCIConnection connection, @Nullable HCICommon common, int sectionIndex) {
        HCIConSection section = connection.getSecL().get(sectionIndex);
        // Same lookup as for the departure stop, but wraps the section's arr stop.
        return new HciStop(section.getArr(), common);
    }

    /**
     * A stop of an HCI answer. Times are minutes from midnight of the connection's date (-1 when
     * the answer has none), platforms as planned (null when the answer has none); the answers
     * carry no real-time data or stop attributes.
     */
    public static class HciStop implements Stop2 {

        @Nullable
        public final HCIStop stop;
        @Nullable
        public final Location location;

        public HciStop(@Nullable HCIStop stop, @Nullable HCICommon common) {
            this.stop = stop;
            // The stop names its location by an index (locX) into the common answer's location
            // list; without a stop or common data there is nothing to look up.
            HCILocation hciLocation = stop != null && common != null ? HciUtilsKt.getOrNull(common.getLocL(), stop.getLocX()) : null;
            // Parsed once here, so getLocation returns the same Location object on each call; it
            // is null when the lookup gave nothing.
            this.location = hciLocation != null ? new LocationResultParser().parse(hciLocation, common) : null;
        }

        private static int minutes(@Nullable String time) {
            // A missing time string becomes -1 without being parsed, so callers can tell "no time"
            // from a real minute value.
            return time != null ? HciUtilsKt.parseTimeToMinutes(time) : -1;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public int getArrivalTime() {
            return minutes(stop != null ? stop.getATimeS() : null);
        }

        @Override
        public int getDepartureTime() {
            return minutes(stop != null ? stop.getDTimeS() : null);
        }

        @Override
        public int getArrivalRealtime() {
            // With no real-time data, -1 reports that no real time is known; the delays and time
            // zone offsets below are all 0.
            return -1;
        }

        @Override
        public int getDepartureRealtime() {
            return -1;
        }

        @Override
        public int getArrivalDelay() {
            return 0;
        }

        @Override
        public int getDepartureDelay() {
            return 0;
        }

        @Override
        public int getArrivalTimezoneOffset() {
            return 0;
        }

        @Override
        public int getDepartureTimezoneOffset() {
            return 0;
        }

        @Override
        public boolean isArrivalApproximateDelay() {
            return false;
        }

        @Override
        public boolean isDepartureApproximateDelay() {
            return false;
        }

        @Override
        public Platform getArrivalPlatform() {
            // A new Platform is built on each call from the planned platform text; no text gives
            // null.
            return stop != null && stop.getAPlatfS() != null ? new Platform(stop.getAPlatfS()) : null;
        }

        @Override
        public Platform getDeparturePlatform() {
            return stop != null && stop.getDPlatfS() != null ? new Platform(stop.getDPlatfS()) : null;
        }

        @Override
        public boolean isArrivalPlatformChanged() {
            return false;
        }

        @Override
        public boolean isDeparturePlatformChanged() {
            return false;
        }

        @Override
        public boolean isArrivalCancelled() {
            return false;
        }

        @Override
        public boolean isDepartureCancelled() {
            return false;
        }

        @Override
        public boolean isArrivalTimeHidden() {
            return false;
        }

        @Override
        public boolean isDepartureTimeHidden() {
            return false;
        }

        @Override
        public boolean isAddStop() {
            return false;
        }

        /**
         * The answers list no feeder or fetcher edges of a stop.
         */
        @Override
        public int getFeederIndex() {
            return -1;
        }

        @Override
        public int getFetcherIndex() {
            return -1;
        }

        @Override
        public ItemList<Attribute> getAttributes() {
            // A fresh empty list is returned on each call, so a caller that adds to it changes no
            // other caller's list.
            return new ItemList<>();
        }

        @Override
        public Message2 getMessage(int index) {
            // getMessageCount is always 0, so every index is out of range.
            throw new IndexOutOfBoundsException("no messages: " + index);
        }

        @Override
        public int getMessageCount() {
            return 0;
        }
    }
}
