// Stands in for the timetable server's events: LOC_GEO_POS with getEvents and SERVER_INFO's event groups, answered from events.json beside timetable.json.
package stubs.hci;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.data.request.events.EventGroupConfiguration.EventGroup;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;
import de.talnolor.hci.model.HCIUrl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The events of events.json (each at a station, on some weekdays, 1 = Monday, at a time) that
 * take place on the request's date at a station inside its rect, with their stations, names,
 * groups and pages. A request without date asks for today.
 */
final class Events {

    private final Timetable timetable;
    private final HciServices services;
    private final JsonObject data;

    Events(Timetable timetable, HciServices services, Path file) throws IOException {
        this.timetable = timetable;
        this.services = services;
        this.data = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
    }

    HCIServiceResult locGeoPos(HCIServiceRequest_LocGeoPos req) {
        LocalDate date = req.getDate() != null ? LocalDate.parse(req.getDate(), DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.now();
        HciServices.Common common = services.new Common();
        HCIServiceResult_LocGeoPos res = new HCIServiceResult_LocGeoPos();
        if (data.has("events")) {
            for (JsonElement element : data.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                Timetable.Station station = station(event.get("station").getAsString());
                boolean onDay = false;
                for (JsonElement day : event.getAsJsonArray("weekdays")) {
                    onDay |= day.getAsInt() == date.getDayOfWeek().getValue();
                }
                if (station == null || !onDay || !inRect(req, station)) {
                    continue;
                }
                HCIEvent hciEvent = new HCIEvent();
                hciEvent.setName(event.get("name").getAsString());
                hciEvent.setGroupid(event.get("group").getAsString());
                HCIUrl url = new HCIUrl();
                url.setUrl(event.get("url").getAsString());
                common.common.getUrlL().add(url);
                hciEvent.setUrlX(common.common.getUrlL().size() - 1);
                common.common.getEvtL().add(hciEvent);
                HCIEventLocation at = new HCIEventLocation();
                at.setEventX(common.common.getEvtL().size() - 1);
                at.setLocX(common.loc(station));
                at.setDate(date.format(DateTimeFormatter.BASIC_ISO_DATE));
                at.setTime(event.get("time").getAsString() + "00");
                res.getEvtLocL().add(at);
            }
        }
        res.setCommon(common.common);
        return res;
    }

    /**
     * With getEventGroups, the groups of the events in events.json, each once in their order, the
     * group as id and name; no connection groups (the timetable has none).
     */
    HCIServiceResult serverInfo(HCIServiceRequest_ServerInfo req) {
        HCIServiceResult_ServerInfo res = new HCIServiceResult_ServerInfo();
        if (Boolean.TRUE.equals(req.getGetEventGroups()) && data.has("events")) {
            Set<String> seen = new LinkedHashSet<>();
            for (JsonElement element : data.getAsJsonArray("events")) {
                String group = element.getAsJsonObject().get("group").getAsString();
                if (seen.add(group)) {
                    EventGroup eventGroup = new EventGroup();
                    eventGroup.id = group;
                    eventGroup.name = group;
                    res.getEvtGrpL().add(eventGroup);
                }
            }
        }
        return res;
    }

    private Timetable.Station station(String id) {
        for (Timetable.Station s : timetable.stations) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static boolean inRect(HCIServiceRequest_LocGeoPos req, Timetable.Station s) {
        if (req.getRect() == null) {
            return true;
        }
        long x = Math.round(s.lon * 1e6);
        long y = Math.round(s.lat * 1e6);
        return x >= req.getRect().getLlCrd().getX() && x <= req.getRect().getUrCrd().getX()
                && y >= req.getRect().getLlCrd().getY() && y <= req.getRect().getUrCrd().getY();
    }
}
