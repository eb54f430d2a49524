/*
 * Parses every location of a LocGeoPos response once, builds one EventLocation per evtLocL entry
 * against that shared array, and sorts the events by time. An optional groupFilter, set through
 * setGroupFilter, narrows getEvents, getLocations and getEventsForLocation to events whose group
 * id equals it; a null or empty filter lets every event pass.
 */
package app.journey.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.aggregation.location.parser.LocationResultParser;
import app.data.model.Event2;
import app.data.model.EventResult;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Container for a list of {@link Event2}s.
 */
public class LocationResult2 implements EventResult {

    public Location[] locations;
    public Event2[] events;
    @Nullable
    public String groupFilter;

    public LocationResult2(HCIServiceResult_LocGeoPos response) {
        HCICommon common = response.getCommon();
        if (common == null || common.getLocL() == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        }

        // The array index matches the location list of common, so the locX of each event resolves
        // straight into it.
        locations = new Location[common.getLocL().size()];
        for (int position = 0; position < common.getLocL().size(); position++) {
            HCILocation hciLocation = common.getLocL().get(position);
            LocationResultParser locationParser = new LocationResultParser();
            locations[position] = locationParser.parse(hciLocation, common);
        }

        List<HCIEventLocation> evtLocL = response.getEvtLocL();
        // A null event list throws; an empty one gives no events.
        if (evtLocL == null) {
            throw new IllegalArgumentException("evtLocL invalid");
        }
        events = new Event2[evtLocL.size()];
        for (int position = 0; position < evtLocL.size(); position++) {
            events[position] = new EventLocation(response, position, locations);
        }
        // Ascending by time in minutes: an event at 09:30 (570) and one at 10:05 (605) compare as
        // 570 - 605 = -35, so 09:30 comes first.
        Arrays.sort(events, (e1, e2) -> e1.getDateTime().toMinutes() - e2.getDateTime().toMinutes());
    }

    @Override
    public List<Event2> getEventsForLocation(Location location) {
        List<Event2> event2s = new ArrayList<>();
        for (Event2 event2 : events) {
            // A location matches by identity or by equal name, so separately parsed locations with
            // the same name share their events.
            if (matchesGroup(event2) && (event2.getLocation() == location || event2.getLocation().getName().equals(location.getName()))) {
                event2s.add(event2);
            }
        }
        return event2s;
    }

    @Override
    public void setGroupFilter(String groupFilter) {
        this.groupFilter = groupFilter;
    }

    @Override
    public List<Location> getLocations() {
        if (TextUtils.isEmpty(groupFilter)) {
            // Unfiltered, a new list of all parsed locations is returned, including those with no
            // event; filtered, only locations of matching events, without repeats, in event time
            // order.
            return new ArrayList<>(Arrays.asList(locations));
        } else {
            List<Location> locations = new ArrayList<>();
            for (Event2 event2 : events) {
                if(matchesGroup(event2) && locations.indexOf(event2.getLocation()) < 0) {
                    locations.add(event2.getLocation());
                }
            }
            return locations;
        }
    }

    @Override
    public List<Event2> getEvents() {
        if (TextUtils.isEmpty(groupFilter)) {
            // Returns a new list, so callers can change it without touching the stored array.
            return new ArrayList<>(Arrays.asList(events));
        } else {
            List<Event2> events = new ArrayList<>();
            for (Event2 event2 : this.events) {
                if(matchesGroup(event2)) {
                    events.add(event2);
                }
            }
            return events;
        }
    }

    public final boolean matchesGroup(Event2 event2) {
        // True for every event when the filter is null or empty.
        return TextUtils.isEmpty(groupFilter) || groupFilter.equals(event2.getGroupId());
    }

}
