/*
 * Orders cached connection entries so that those not yet marked updated come before updated ones.
 * Entries that are not updated sort ascending by departure, then arrival, then stop names. Updated
 * entries sort with the latest arrival first, then the latest departure, then names ascending. A
 * pair that is not two ConnectionEntry values compares as equal.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.util.sort.NaturalOrderComparator;

import java.util.Comparator;

/**
 * Comparator for cached connection entries.
 */
public class ConnectionComparator implements Comparator<CacheEntry<Connection>> {


    //compare connections by arrival date and time
    public final int compareDistance(Connection a, Connection b) {
        // Joins the connection's date with the arrival stop's time so that arrivals on different
        // days order correctly; callers use only the sign of the sort-key difference.
        DateTime arrivalDateTime = DateTime.of(a.getPlace().getDate(), a.getArrivalStop().getArrivalTime());
        DateTime otherArrivalDateTime = DateTime.of(b.getPlace().getDate(), b.getArrivalStop().getArrivalTime());
        return arrivalDateTime.getSortKey() - otherArrivalDateTime.getSortKey();
    }


    //compare connections by departure time
    public final int compareDepartureTime(Connection a, Connection b) {
        // The date decides first; departure times are compared only when both connections share a
        // date.
        int result = a.getPlace().getDate() - b.getPlace().getDate();
        if (result == 0) {
            result = a.getDepartureStop().getDepartureTime() - b.getDepartureStop().getDepartureTime();
        }
        return result;
    }

    //compare connections by name
    public final int compareName(Connection a, Connection b) {
        String departureName = a.getDepartureStop().getLocation().getName();
        String otherDepartureName = b.getDepartureStop().getLocation().getName();
        // Natural ordering on departure stop names, with arrival stop names breaking a tie.
        int result = new NaturalOrderComparator().compare(departureName, otherDepartureName);
        if (result == 0) {
            String arrivalName = a.getArrivalStop().getLocation().getName();
            String otherArrivalName = b.getArrivalStop().getLocation().getName();
            result = new NaturalOrderComparator().compare(arrivalName, otherArrivalName);
        }
        return result;
    }


    @Override
    public int compare(@NonNull CacheEntry<Connection> entry, @NonNull CacheEntry<Connection> other) {
        int result = 0;
        // Any other pair of entry types keeps the result 0.
        if (entry instanceof ConnectionEntry && other instanceof ConnectionEntry) {
            ConnectionEntry a = (ConnectionEntry) entry;
            ConnectionEntry b = (ConnectionEntry) other;
            if (a.isUpdated()) {
                if (b.isUpdated()) {
                    // Both entries are updated, so order is reversed: arrival sort keys 100 and
                    // 200 give -(100 - 200) = 100, which puts the 100 entry after the 200 one;
                    // names stay ascending.
                    Connection connA = a.getValue();
                    Connection connB = b.getValue();
                    //compare 1 by arrival
                    result = -compareDistance(connA, connB);
                    //compare 2 by departure Time
                    if (result == 0) {
                        result = -compareDepartureTime(connA, connB);
                    }
                    //compare 3 by name
                    if (result == 0) {
                        result = compareName(connA, connB);
                    }
                } else {
                    // An updated entry sorts after one that is not updated, and the mirrored case
                    // returns -1.
                    result = 1;
                }
            } else {
                if (b.isUpdated()) {
                    result = -1;
                } else {
                    // Neither entry is updated: earliest departure first, then earliest arrival,
                    // then names.
                    Connection connA = a.getValue();
                    Connection connB = b.getValue();
                    //compare 1 by departure Time first
                    result = compareDepartureTime(connA, connB);
                    //compare 2 by arrival
                    if (result == 0) {
                        result = compareDistance(connA, connB);
                    }
                    //compare 3 by name
                    if (result == 0) {
                        result = compareName(connA, connB);
                    }
                }
            }

        }
        return result;
    }
}
