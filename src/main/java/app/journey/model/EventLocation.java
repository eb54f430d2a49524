/*
 * Builds one event entry from a LocGeoPos response. The position picks an entry of evtLocL, whose
 * indices select the event from the event list of common and the location either from a supplied
 * array or by parsing the location list of common. Date, time and messages are resolved once in
 * the constructor; getUrl and getIcon resolve the event's indices against the url and icon lists
 * of common.
 */
package app.journey.model;

import androidx.annotation.Nullable;

import app.aggregation.location.parser.LocationResultParser;
import app.data.model.DateTime;
import app.data.model.Event2;
import app.data.model.Message2;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;

import java.util.ArrayList;
import java.util.List;

public class EventLocation implements Event2 {
    public final Location location;
    public final HCICommon common;
    public final HCIEvent event;
    public final List<Message2> messages;
    public final DateTime dateTime;

    /**
     * Throws when common or its event list is missing, or when position is not below the size of
     * evtLocL. A non-null locations array is indexed by locX, so it has to line up with the
     * location list of common, as LocationResult2 builds it.
     */
    public EventLocation(HCIServiceResult_LocGeoPos response, int position, Location[] locations) {
        common = response.getCommon();
        if (common == null || common.getEvtL() == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        } else if (response.getEvtLocL() == null || response.getEvtLocL().size() <= position) {
            throw new IllegalArgumentException("Invalid event index");
        }

        HCIEventLocation eventLocation = response.getEvtLocL().get(position);
        event = common.getEvtL().get(eventLocation.getEventX());

        // Without a shared array, only this event's location is parsed.
        if (locations == null) {
            HCILocation hciLocation = common.getLocL().get(eventLocation.getLocX());
            LocationResultParser locationParser = new LocationResultParser();
            location = locationParser.parse(hciLocation, common);
        } else {
            location = locations[eventLocation.getLocX()];
        }

        dateTime = HciUtilsKt.parseDateTime(eventLocation.getDate(), eventLocation.getTime());
        messages = new ArrayList<>();
        HciUtilsKt.addHciMessages(messages, event.getMsgL(), common, false, null);
    }

    @Override
    public String getUrl() {
        // A null urlX gives null; otherwise urlX indexes the url list directly.
        return event.getUrlX() != null ? common.getUrlL().get(event.getUrlX()).getUrl() : null;
    }

    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public String getWebview() {
        return event.getWebview();
    }

    @Nullable
    @Override
    public String getGroupId() {
        return event.getGroupid();
    }

    @Override
    public Message2 getMessage(int index) {
        // Index runs from 0 to getMessageCount() - 1.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public String getName() {
        return event.getName();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public String getIcon() {
        // The icon is looked up through getOrNull; a null lookup gives null.
        HCIIcon icon = HciUtilsKt.getOrNull(common.getIcoL(), event.getIcoX());
        return icon != null ? icon.getRes() : null;
    }

}
