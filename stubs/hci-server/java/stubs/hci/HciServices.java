// Stands in for the timetable server: computes the answer of each service method from the request and the timetable.
package stubs.hci;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIConnectionScore;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoreGroupSettings;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceRequest_Export;
import de.talnolor.hci.model.HCIServiceRequest_GisRoute;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_Export;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIStop;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * One method per service. Dates are yyyyMMdd, times HHmmss (HHmm is accepted); a time in an answer
 * counts from its connection's date, so hours may pass 24. A scroll context reads
 * {@code F|from|to|yyyyMMdd|HHmm|products|via,...} (departing at or after) or {@code B|...}
 * (departing before), products being the product mask (0: all) and the vias station ids; the last
 * two parts may be left out. A reconstruction key lists the legs as {@code line.dir.run.yyyyMMdd:fromPos-toPos}, joined by '|'.
 */
final class HciServices {

    /** A failed service call: the error code and its text. */
    static final class ServiceException extends Exception {
        final HCIServiceError error;
        final HCIServiceResult result;

        ServiceException(HCIServiceError error, String text) {
            this(error, text, null);
        }

        ServiceException(HCIServiceError error, String text, HCIServiceResult result) {
            super(text);
            this.error = error;
            this.result = result;
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;

    final Timetable timetable;

    HciServices(Timetable timetable) {
        this.timetable = timetable;
    }

    HCIServiceResult locMatch(HCIServiceRequest_LocMatch req) throws ServiceException {
        if (complete(req.getCrd())) {
            return reverseMatch(req);
        }
        if (req.getName() == null || req.getName().isBlank()) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "name missing");
        }
        String text = req.getName().trim().toLowerCase(Locale.ROOT);
        List<Timetable.Station> matches = new ArrayList<>();
        for (Timetable.Station s : timetable.stations) {
            if (s.name.toLowerCase(Locale.ROOT).contains(text)) {
                matches.add(s);
            }
        }
        // Names that start with the text come first.
        matches.sort(Comparator.comparing(s -> !s.name.toLowerCase(Locale.ROOT).startsWith(text)));
        Common common = new Common();
        for (Timetable.Station s : limit(matches, req.getMaxResults())) {
            common.station(s);
        }
        HCIServiceResult_LocMatch res = new HCIServiceResult_LocMatch();
        res.setCommon(common.common);
        if (matches.isEmpty()) {
            // No match: the no-match error, along with the (empty) list.
            throw new ServiceException(HCIServiceError.ONLINE_MATCH_FAILED, "no location matches " + req.getName(), res);
        }
        return res;
    }

    /**
     * LOC_MATCH of a coordinate (a reverse lookup): the stations nearest to it, nearest first. A
     * coordinate more than 50 m from the nearest station is first the place itself (the coordinate,
     * under the name asked for), so that a trip from there starts with its walk.
     */
    HCIServiceResult reverseMatch(HCIServiceRequest_LocMatch req) throws ServiceException {
        HCIServiceRequest_LocGeoPos near = new HCIServiceRequest_LocGeoPos();
        near.setCrd(req.getCrd());
        near.setMaxResults(req.getMaxResults());
        HCIServiceResult_LocMatch res = new HCIServiceResult_LocMatch();
        res.setCommon(((HCIServiceResult_LocGeoPos) locGeoPos(near)).getCommon());
        List<HCILocation> found = res.getCommon().getLocL();
        HCICoord at = req.getCrd();
        if (found.isEmpty() || metres(at.getY() / 1e6, at.getX() / 1e6, found.get(0).getCrd().getY() / 1e6, found.get(0).getCrd().getX() / 1e6) > 50) {
            HCILocation place = new HCILocation();
            place.setName(req.getName());
            place.setCrd(at);
            found.add(0, place);
        }
        return res;
    }

    HCIServiceResult locGeoPos(HCIServiceRequest_LocGeoPos req) throws ServiceException {
        HCIGeoRect rect = req.getRect();
        HCICoord centre = req.getCrd();
        if (rect != null && (!complete(rect.getLlCrd()) || !complete(rect.getUrCrd()))) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "rect needs llCrd and urCrd");
        }
        if (centre == null && rect != null) {
            centre = new HCICoord();
            centre.setX((int) (((long) rect.getLlCrd().getX() + rect.getUrCrd().getX()) / 2));
            centre.setY((int) (((long) rect.getLlCrd().getY() + rect.getUrCrd().getY()) / 2));
        }
        if (!complete(centre)) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "crd or rect missing");
        }
        Map<Timetable.Station, Double> distance = new HashMap<>();
        for (Timetable.Station s : timetable.stations) {
            int x = (int) Math.round(s.lon * 1e6);
            int y = (int) Math.round(s.lat * 1e6);
            boolean inRect = rect == null || (x >= rect.getLlCrd().getX() && x <= rect.getUrCrd().getX()
                    && y >= rect.getLlCrd().getY() && y <= rect.getUrCrd().getY());
            double d = metres(centre.getY() / 1e6, centre.getX() / 1e6, s.lat, s.lon);
            if (inRect && (req.getMaxDist() == null || d <= req.getMaxDist())) {
                distance.put(s, d);
            }
        }
        List<Timetable.Station> near = new ArrayList<>(distance.keySet());
        near.sort(Comparator.comparingDouble(distance::get));
        Common common = new Common();
        for (Timetable.Station s : limit(near, req.getMaxResults())) {
            common.station(s);
        }
        HCIServiceResult_LocGeoPos res = new HCIServiceResult_LocGeoPos();
        res.setCommon(common.common);
        return res;
    }

    /**
     * TRIP_SEARCH: the connections departing at or after the time, or with outFrwd false those
     * arriving at or before it, over the vias of viaLocL, on the products a PROD filter of jnyFltrL
     * (mode BIT: the app's product bits as a reversed binary string) lets through.
     */
    HCIServiceResult tripSearch(HCIServiceRequest_TripSearch req) throws ServiceException {
        int count = req.getNumCons() == null ? 3 : Math.max(1, Math.min(10, req.getNumCons()));
        String from;
        String to;
        LocalDate base;
        int time;
        boolean later = true;
        boolean arriveBy = false;
        int products = 0;
        List<String> vias = new ArrayList<>();
        String lines = "";
        if (req.getCtxScr() != null) {
            String[] ctx = req.getCtxScr().split("\\|", -1);
            if ((ctx.length != 5 && ctx.length != 7 && ctx.length != 8) || !(ctx[0].equals("F") || ctx[0].equals("B"))
                    || timetable.station(ctx[1]) == null || timetable.station(ctx[2]) == null) {
                throw new ServiceException(HCIServiceError.SCROLL_NOT_POSSIBLE, "unknown scroll context");
            }
            later = ctx[0].equals("F");
            from = ctx[1];
            to = ctx[2];
            base = date(ctx[3]);
            time = minutes(ctx[4]);
            if (ctx.length == 8) {
                lines = ctx[7];
            }
            if (ctx.length >= 7) {
                try {
                    products = Integer.parseInt(ctx[5]);
                } catch (NumberFormatException e) {
                    throw new ServiceException(HCIServiceError.SCROLL_NOT_POSSIBLE, "unknown scroll context");
                }
                for (String via : ctx[6].isEmpty() ? new String[0] : ctx[6].split(",")) {
                    if (timetable.station(via) == null) {
                        throw new ServiceException(HCIServiceError.SCROLL_NOT_POSSIBLE, "unknown scroll context");
                    }
                    vias.add(via);
                }
            }
        } else {
            from = resolve(req.getDepLoc(), "depLoc");
            to = resolve(req.getArrLoc(), "arrLoc");
            for (HCILocation via : req.getViaLocL()) {
                vias.add(resolve(via, "viaLocL"));
            }
            for (HCIJourneyFilter filter : req.getJnyFltrL()) {
                if (filter.getType() == HCIJourneyFilterType.PROD && filter.getMode() == HCIJourneyFilterMode.BIT && filter.getValue() != null) {
                    // Character i of the value is bit i.
                    for (int i = 0; i < filter.getValue().length(); i++) {
                        products |= filter.getValue().charAt(i) == '1' ? 1 << i : 0;
                    }
                }
                if (filter.getType() == HCIJourneyFilterType.LINE && filter.getValue() != null) {
                    lines = (filter.getMode() == HCIJourneyFilterMode.EXC ? "E:" : "I:") + filter.getValue();
                }
            }
            arriveBy = Boolean.FALSE.equals(req.getOutFrwd());
            later = !arriveBy;
            LocalDateTime now = LocalDateTime.now();
            base = req.getDate() == null ? now.toLocalDate() : date(req.getDate());
            time = req.getTime() == null ? now.getHour() * 60 + now.getMinute() : minutes(req.getTime());
        }
        if (from.equals(to) && req.getCtxScr() == null) {
            HCIServiceResult walk = walkOnly(req.getDepLoc(), to, base, time);
            if (walk != null) {
                return walk;
            }
        }
        if (from.equals(to)) {
            throw new ServiceException(HCIServiceError.LOCATIONS_TOO_CLOSE, "origin and destination are the same");
        }
        // From a coordinate the rides are those leaving the station once the walk there is done.
        HCIGisRoute walk = walk(req.getDepLoc(), from);
        time += walk == null || arriveBy ? 0 : minutes(walk.getDurS());
        // Look 3 hours ahead (or back), widening up to a day until the page is full.
        List<Timetable.Journey> page;
        for (int span = 180; ; span *= 2) {
            List<Timetable.Journey> all = later ? timetable.connections(from, vias, to, products, lineFilter(lines), time, time + span)
                    : timetable.connections(from, vias, to, products, lineFilter(lines), time - span, time);
            if (arriveBy) {
                int until = time;
                all = all.stream().filter(j -> j.arr() <= until).toList();
            }
            page = later ? all.subList(0, Math.min(count, all.size()))
                    : all.subList(Math.max(0, all.size() - count), all.size());
            if (page.size() == count || span >= 1440) {
                break;
            }
        }
        if (page.isEmpty()) {
            throw new ServiceException(req.getCtxScr() != null ? HCIServiceError.SCROLL_NOT_POSSIBLE
                    : HCIServiceError.TRIPSEARCH_EMPTY_RESULT, "no connection found");
        }
        Common common = new Common();
        HCIServiceResult_GenericTripSearch res = new HCIServiceResult_GenericTripSearch();
        for (Timetable.Journey j : page) {
            res.getOutConL().add(common.connection(j, base));
        }
        walkFromPosition(walk, req.getDepLoc(), from, res, common);
        String filter = products + "|" + String.join(",", vias) + (lines.isEmpty() ? "" : "|" + lines);
        res.setOutCtxScrB(context("B", from, to, base, page.get(0).dep()) + "|" + filter);
        res.setOutCtxScrF(context("F", from, to, base, page.get(page.size() - 1).dep() + 1) + "|" + filter);
        res.setOutConGrpSettings(group(filter, res.getOutConL()));
        res.setSotCtxt(calculated());
        res.setCommon(common.common);
        return res;
    }

    /**
     * A LINE filter as the scroll context carries it: "I:" only the lines listed, "E:" all but
     * them, each given by its name, id or number ("Tram 2", "T2" or "2"); empty for all lines.
     */
    static Predicate<Timetable.Line> lineFilter(String lines) {
        if (lines.isEmpty()) {
            return line -> true;
        }
        List<String> listed = Arrays.stream(lines.substring(2).split(",")).map(String::trim).filter(name -> !name.isEmpty()).toList();
        boolean only = lines.startsWith("I:");
        return line -> only == listed.stream().anyMatch(name -> name.equalsIgnoreCase(line.name) || name.equalsIgnoreCase(line.id)
                || name.equalsIgnoreCase(line.name.substring(line.name.lastIndexOf(' ') + 1)));
    }

    /**
     * The answer's connection group: its connections, found under the search's filter (products,
     * vias, lines; the group's id, the same on each page of the search), ranked by duration
     * (scoring DURATION, shortest first; one score per duration in minutes).
     */
    static HCIConnectionScoreGroupSettings group(String filter, List<HCIConnection> cons) throws ServiceException {
        TreeMap<Integer, List<Integer>> byDuration = new TreeMap<>();
        for (int i = 0; i < cons.size(); i++) {
            byDuration.computeIfAbsent(minutes(cons.get(i).getDur()), d -> new ArrayList<>()).add(i);
        }
        HCIConnectionScoring scoring = new HCIConnectionScoring();
        scoring.setType("DURATION");
        for (Map.Entry<Integer, List<Integer>> entry : byDuration.entrySet()) {
            HCIConnectionScore score = new HCIConnectionScore();
            score.setScore((long) entry.getKey());
            score.setConRefL(entry.getValue());
            scoring.getConScoreL().add(score);
        }
        HCIConnectionScoreGroup group = new HCIConnectionScoreGroup();
        group.setGrpid(filter);
        group.getConScoringL().add(scoring);
        HCIConnectionScoreGroupSettings settings = new HCIConnectionScoreGroupSettings();
        settings.getConGrpL().add(group);
        return settings;
    }

    HCIServiceResult reconstruction(HCIServiceRequest_Reconstruction req) throws ServiceException {
        if (req.getRecKey() == null || req.getRecKey().isBlank()) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "recKey missing");
        }
        List<Timetable.Leg> legs = new ArrayList<>();
        LocalDate base = null;
        try {
            for (String part : req.getRecKey().split("\\|")) {
                String[] trip = part.split(":")[0].split("\\.");
                String[] pos = part.split(":")[1].split("-");
                Timetable.Line line = timetable.line(trip[0]);
                int dir = Integer.parseInt(trip[1]);
                int run = Integer.parseInt(trip[2]);
                LocalDate day = date(trip[3]);
                base = base == null ? day : base;
                int fromPos = Integer.parseInt(pos[0]);
                int toPos = Integer.parseInt(pos[1]);
                if (line == null || (dir != 0 && dir != 1) || run < 0 || run >= line.count
                        || fromPos < 0 || toPos <= fromPos || toPos >= line.stops.size()) {
                    throw new IllegalArgumentException(part);
                }
                Timetable.Leg leg = new Timetable.Leg(new Timetable.Trip(line, dir, run,
                        (int) (day.toEpochDay() - base.toEpochDay())), fromPos, toPos);
                Timetable.Leg prev = legs.isEmpty() ? null : legs.get(legs.size() - 1);
                if (prev != null && (!prev.trip().stopId(prev.to()).equals(leg.trip().stopId(fromPos))
                        || leg.dep() < prev.arr())) {
                    throw new IllegalArgumentException(part);
                }
                legs.add(leg);
            }
        } catch (RuntimeException | ServiceException e) {
            throw new ServiceException(HCIServiceError.SOT_RECONSTRUCTION_FAILED, "cannot reconstruct " + req.getRecKey());
        }
        Common common = new Common();
        HCIServiceResult_Reconstruction res = new HCIServiceResult_Reconstruction();
        res.getOutConL().add(common.connection(new Timetable.Journey(legs), base));
        res.setSotCtxt(calculated());
        res.setCommon(common.common);
        return res;
    }

    /**
     * SEARCH_ON_TRIP: the onward connections to arrLoc from where the connection of ctxRecon (its
     * reconstruction key) runs now: from the next stop its rides reach (the first at or after now),
     * at the time they reach it, as TRIP_SEARCH finds them (with the request's filters, no vias).
     * None when that stop is the destination or the trip has ended.
     */
    HCIServiceResult searchOnTrip(HCIServiceRequest_SearchOnTrip req) throws ServiceException {
        HCIServiceRequest_Reconstruction rec = new HCIServiceRequest_Reconstruction();
        rec.setRecKey(req.getCtxRecon());
        HCIServiceResult_Reconstruction trip = (HCIServiceResult_Reconstruction) reconstruction(rec);
        HCIConnection con = trip.getOutConL().get(0);
        String to = resolve(req.getArrLoc(), "arrLoc");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (HCIConSection sec : con.getSecL()) {
            for (HCIStop stop : sec.getJny() != null ? sec.getJny().getStopL() : List.<HCIStop>of()) {
                LocalDateTime reached = date(con.getDate()).atStartOfDay().plusMinutes(minutes(stop.getATimeS() != null ? stop.getATimeS() : stop.getDTimeS()));
                HCILocation at = trip.getCommon().getLocL().get(stop.getLocX());
                if (!reached.isBefore(now) && !at.getId().equals(to)) {
                    req.setDepLoc(at);
                    req.getViaLocL().clear();
                    req.setDate(reached.format(DATE));
                    req.setTime(reached.format(DateTimeFormatter.ofPattern("HHmmss")));
                    req.setOutFrwd(true);
                    return tripSearch(req);
                }
            }
        }
        throw new ServiceException(HCIServiceError.TRIPSEARCH_EMPTY_RESULT, "the trip has no stop ahead before its destination");
    }

    /**
     * EXPORT: the reconstructed connection as an iCalendar event (type ICS only); the key is the
     * connection's reconstruction key.
     */
    HCIServiceResult_Export export(HCIServiceRequest_Export req) throws ServiceException {
        if (!"ICS".equalsIgnoreCase(req.getType())) {
            throw new ServiceException(HCIServiceError.REQUEST_UNSUPPORTED, "export type " + req.getType() + " is not served here");
        }
        HCIServiceRequest_Reconstruction rec = new HCIServiceRequest_Reconstruction();
        rec.setRecKey(req.getRecKey());
        HCIServiceResult_Reconstruction reconstructed = (HCIServiceResult_Reconstruction) reconstruction(rec);
        HCIConnection con = reconstructed.getOutConL().get(0);
        HCICommon common = reconstructed.getCommon();
        LocalDate day = date(con.getDate());
        DateTimeFormatter ics = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss", Locale.ROOT);
        String from = common.getLocL().get(con.getDep().getLocX()).getName();
        String to = common.getLocL().get(con.getArr().getLocX()).getName();
        StringBuilder text = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//HCI stand-in//EN\r\nBEGIN:VEVENT\r\n");
        text.append("UID:").append(con.getRecKey()).append("\r\n");
        text.append("DTSTART:").append(day.atStartOfDay().plusMinutes(minutes(con.getDep().getDTimeS())).format(ics)).append("\r\n");
        text.append("DTEND:").append(day.atStartOfDay().plusMinutes(minutes(con.getArr().getATimeS())).format(ics)).append("\r\n");
        text.append("SUMMARY:").append(from).append(" - ").append(to).append("\r\n");
        StringBuilder legs = new StringBuilder();
        for (HCIConSection sec : con.getSecL()) {
            if (sec.getJny() == null) {
                continue;
            }
            legs.append(legs.length() > 0 ? "\\n" : "")
                    .append(common.getProdL().get(sec.getJny().getProdX()).getName()).append(": ")
                    .append(common.getLocL().get(sec.getDep().getLocX()).getName()).append(" - ")
                    .append(common.getLocL().get(sec.getArr().getLocX()).getName());
        }
        text.append("DESCRIPTION:").append(legs).append("\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        HCIServiceResult_Export res = new HCIServiceResult_Export();
        res.setKey(con.getRecKey());
        res.setContent(text.toString());
        return res;
    }

    /**
     * JOURNEY_DETAILS: every stop of the journey named by its jid ({@code line.dir.run.yyyyMMdd},
     * as in a connection's sections), with its times counted from that day and its platform: 1
     * where the line runs in its listed direction, 2 where it runs the other way.
     */
    HCIServiceResult journeyDetails(HCIServiceRequest_JourneyDetails req) throws ServiceException {
        Timetable.Trip trip;
        LocalDate day;
        try {
            String[] jid = req.getJid().split("\\.");
            Timetable.Line line = timetable.line(jid[0]);
            int dir = Integer.parseInt(jid[1]);
            int run = Integer.parseInt(jid[2]);
            day = date(jid[3]);
            if (jid.length != 4 || line == null || (dir != 0 && dir != 1) || run < 0 || run >= line.count) {
                throw new IllegalArgumentException(req.getJid());
            }
            trip = new Timetable.Trip(line, dir, run, 0);
        } catch (RuntimeException | ServiceException e) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "no journey " + req.getJid());
        }
        Common common = new Common();
        HCIJourney jny = new HCIJourney();
        jny.setJid(req.getJid());
        jny.setProdX(common.prod(trip.line()));
        jny.setDirTxt(timetable.station(trip.stopId(trip.size() - 1)).name);
        jny.setDate(day.format(DATE));
        String platform = String.valueOf(trip.dir() + 1);
        for (int pos = 0; pos < trip.size(); pos++) {
            HCIStop stop = common.stop(timetable.station(trip.stopId(pos)),
                    pos > 0 ? trip.time(pos) : null, pos + 1 < trip.size() ? trip.time(pos) : null);
            stop.setAPlatfS(pos > 0 ? platform : null);
            stop.setDPlatfS(pos + 1 < trip.size() ? platform : null);
            jny.getStopL().add(stop);
        }
        HCIServiceResult_JourneyDetails res = new HCIServiceResult_JourneyDetails();
        res.setJourney(jny);
        res.setCommon(common.common);
        return res;
    }

    /**
     * LINE_DETAILS: the messages of the line named by lineId or pid (a line's id in the timetable),
     * each a remark in common that msgL points at (as the line's product carries them).
     */
    HCIServiceResult lineDetails(HCIServiceRequest_LineDetails req) throws ServiceException {
        String id = req.getLineId() != null ? req.getLineId() : req.getPid();
        if (timetable.line(id) == null) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "no line " + id);
        }
        HCIServiceResult_LineDetails res = new HCIServiceResult_LineDetails();
        Common common = new Common();
        res.getMsgL().addAll(common.common.getProdL().get(common.prod(timetable.line(id))).getMsgL());
        res.setCommon(common.common);
        return res;
    }

    /**
     * GIS_ROUTE: a walk in a straight line between the two ends of gisCtx ({@code from|to}, each a
     * station id or a coordinate {@code x,y} in millionths of a degree): its distance in metres and
     * its time at 80 m a minute (whole minutes, at least one).
     */
    HCIServiceResult gisRoute(HCIServiceRequest_GisRoute req) throws ServiceException {
        String[] ends = req.getGisCtx() == null ? new String[0] : req.getGisCtx().split("\\|");
        if (ends.length != 2) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "gisCtx is from|to");
        }
        double[] from = point(ends[0]);
        double[] to = point(ends[1]);
        int dist = (int) Math.round(metres(from[0], from[1], to[0], to[1]));
        Common common = new Common();
        HCIProduct walk = new HCIProduct();
        walk.setName("Walk");
        common.common.getProdL().add(walk);
        HCIGisRoute gis = new HCIGisRoute();
        gis.setProdX(0);
        gis.setDist(dist);
        gis.setDurS(hhmmss(Math.max(1, (dist + 79) / 80)));
        gis.setCtx(req.getGisCtx());
        HCIServiceResult_GisRoute res = new HCIServiceResult_GisRoute();
        res.setGis(gis);
        res.setCommon(common.common);
        return res;
    }

    /**
     * A trip from a coordinate away from a station to that station (the one it resolves to): the
     * walk there alone, leaving at the time asked for; null when the origin is the station itself.
     */
    private HCIServiceResult walkOnly(HCILocation depLoc, String station, LocalDate base, int time) throws ServiceException {
        HCIGisRoute walk = walk(depLoc, station);
        if (walk == null) {
            return null;
        }
        int walkMinutes = minutes(walk.getDurS());
        Common common = new Common();
        HCIServiceResult_GenericTripSearch res = new HCIServiceResult_GenericTripSearch();
        HCIConnection con = new HCIConnection();
        con.setCid("walk|" + station);
        con.setDate(base.format(DATE));
        con.setDep(common.stop(timetable.station(station), null, time + walkMinutes));
        con.setDur(hhmmss(0));
        con.setChg(0);
        res.getOutConL().add(con);
        walkFromPosition(walk, depLoc, station, res, common);
        con.setArr(con.getSecL().get(0).getArr());
        res.setSotCtxt(calculated());
        res.setCommon(common.common);
        return res;
    }

    /**
     * An origin given by its coordinate only (not a station's id or name) that lies away from the
     * station it is resolved to: each connection then starts with a WALK there, arriving when the
     * first ride departs; its route (gis, from {@link #walk}) has the distance, time and context GIS_ROUTE answers.
     */
    private void walkFromPosition(HCIGisRoute walk, HCILocation depLoc, String station, HCIServiceResult_GenericTripSearch res, Common common) throws ServiceException {
        if (walk == null) {
            return;
        }
        walk.setProdX(null);
        HCILocation position = new HCILocation();
        position.setName(depLoc.getName() != null ? depLoc.getName() : "Position");
        position.setCrd(depLoc.getCrd());
        common.common.getLocL().add(position);
        int walkMinutes = minutes(walk.getDurS());
        for (HCIConnection con : res.getOutConL()) {
            int ride = minutes(con.getDep().getDTimeS());
            HCIConSection sec = new HCIConSection();
            sec.setType(HCIConSectionType.WALK);
            HCIStop dep = new HCIStop();
            dep.setLocX(common.common.getLocL().size() - 1);
            dep.setDTimeS(hhmmss(ride - walkMinutes));
            sec.setDep(dep);
            sec.setArr(common.stop(timetable.station(station), ride, null));
            sec.setGis(walk);
            con.getSecL().add(0, sec);
            if (con.getTrfRes() != null) {
                // the ticket boxes cover the whole trip, the walk to the last section
                con.getTrfRes().getTariffInfoBoxGroupL().forEach(group -> group.getTariffInfoBoxL().forEach(box -> box.setTSecRefX(con.getSecL().size() - 1)));
            }
            con.setDep(dep);
            con.setDur(hhmmss(minutes(con.getDur()) + walkMinutes));
        }
    }

    /** The walk from an origin given by its coordinate only to the station; null when it is at the station or none. */
    private HCIGisRoute walk(HCILocation depLoc, String station) throws ServiceException {
        if (depLoc == null || !complete(depLoc.getCrd()) || timetable.station(depLoc.getId()) != null
                || (depLoc.getName() != null && timetable.stations.stream().anyMatch(s -> s.name.equalsIgnoreCase(depLoc.getName().trim())))) {
            return null;
        }
        HCIServiceRequest_GisRoute route = new HCIServiceRequest_GisRoute();
        route.setGisCtx(depLoc.getCrd().getX() + "," + depLoc.getCrd().getY() + "|" + station);
        HCIGisRoute walk = ((HCIServiceResult_GisRoute) gisRoute(route)).getGis();
        return walk.getDist() == 0 ? null : walk;
    }

    /** Latitude and longitude of a station id or of a coordinate "x,y" (millionths of a degree). */
    private double[] point(String end) throws ServiceException {
        Timetable.Station s = timetable.station(end);
        if (s != null) {
            return new double[]{s.lat, s.lon};
        }
        String[] xy = end.split(",");
        try {
            return new double[]{Integer.parseInt(xy[1].trim()) / 1e6, Integer.parseInt(xy[0].trim()) / 1e6};
        } catch (RuntimeException e) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "no station or coordinate " + end);
        }
    }

    /**
     * JOURNEY_MATCH (the train search): the runs, both ways, of the lines whose name holds the
     * input (ignoring case; "4" finds Express 4), on the date (default today). With a stop, only
     * the runs calling there, timed there; with a time, only the runs not yet past it (at the
     * stop: not yet departed). A PROD/BIT filter as in TRIP_SEARCH. By time, earliest first; the
     * timetable is of one country, so a uic filter leaves none out.
     */
    HCIServiceResult journeyMatch(HCIServiceRequest_JourneyMatch req) throws ServiceException {
        if (req.getInput() == null || req.getInput().isBlank()) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "input missing");
        }
        String input = req.getInput().trim().toLowerCase(Locale.ROOT);
        LocalDate base = req.getDate() == null ? LocalDate.now() : date(req.getDate());
        Integer time = req.getTime() == null ? null : minutes(req.getTime());
        String stop = req.getStopLoc() == null ? null : resolve(req.getStopLoc(), "stopLoc");
        int products = 0;
        for (HCIJourneyFilter filter : req.getJnyFltrL()) {
            if (filter.getType() == HCIJourneyFilterType.PROD && filter.getMode() == HCIJourneyFilterMode.BIT && filter.getValue() != null) {
                for (int i = 0; i < filter.getValue().length(); i++) {
                    products |= filter.getValue().charAt(i) == '1' ? 1 << i : 0;
                }
            }
        }
        List<Timetable.Leg> runs = new ArrayList<>();
        for (Timetable.Line line : timetable.lines) {
            int bit = timetable.productClasses.getOrDefault(line.id, 0);
            if (!line.name.toLowerCase(Locale.ROOT).contains(input) || (products != 0 && (products & bit) == 0)) {
                continue;
            }
            for (int dir = 0; dir < 2; dir++) {
                for (int run = 0; run < line.count; run++) {
                    Timetable.Trip trip = new Timetable.Trip(line, dir, run, 0);
                    int pos = 0;
                    while (stop != null && pos < trip.size() && !trip.stopId(pos).equals(stop)) {
                        pos++;
                    }
                    int end = stop == null ? trip.size() - 1 : pos;
                    if (pos < trip.size() && (time == null || trip.time(end) >= time)) {
                        runs.add(new Timetable.Leg(trip, pos, end));
                    }
                }
            }
        }
        runs.sort(Comparator.comparingInt(Timetable.Leg::dep));
        Common common = new Common();
        HCIServiceResult_JourneyMatch res = new HCIServiceResult_JourneyMatch();
        for (Timetable.Leg leg : runs) {
            Timetable.Trip t = leg.trip();
            HCIJourney jny = new HCIJourney();
            jny.setJid(t.line().id + "." + t.dir() + "." + t.index() + "." + base.format(DATE));
            jny.setProdX(common.prod(t.line()));
            jny.setDirTxt(timetable.station(t.stopId(t.size() - 1)).name);
            jny.setDate(base.format(DATE));
            jny.setStbStop(common.stop(timetable.station(t.stopId(leg.from())), null, leg.dep()));
            res.getJnyL().add(jny);
        }
        res.setCommon(common.common);
        return res;
    }

    /** The lists a result shares, filled as the answer refers to stations and lines. */
    final class Common {
        final HCICommon common = new HCICommon();
        private final Map<String, Integer> locs = new HashMap<>();
        private final Map<String, Integer> prods = new HashMap<>();

        int loc(Timetable.Station s) {
            return locs.computeIfAbsent(s.id, id -> {
                HCILocation loc = new HCILocation();
                loc.setId(s.id);
                loc.setExtId(s.extId);
                loc.setName(s.name);
                HCICoord crd = new HCICoord();
                crd.setX((int) Math.round(s.lon * 1e6));
                crd.setY((int) Math.round(s.lat * 1e6));
                loc.setCrd(crd);
                common.getLocL().add(loc);
                return common.getLocL().size() - 1;
            });
        }

        /** A station found by a location search: its location, with the lines that stop there and its tariff. */
        void station(Timetable.Station s) {
            List<Integer> lines = new ArrayList<>();
            for (Timetable.Line l : timetable.lines) {
                if (l.stops.contains(s.id)) {
                    lines.add(prod(l));
                }
            }
            common.getLocL().get(loc(s)).setPRefL(lines);
            common.getLocL().get(loc(s)).setTrfRes(timetable.fares.tariff(s));
        }

        /** A line, with its messages of the timetable. */
        int prod(Timetable.Line l) {
            return prods.computeIfAbsent(l.id, id -> {
                HCIProduct prod = new HCIProduct();
                prod.setName(l.name);
                prod.setCls(timetable.productClasses.get(l.id));
                prod.setPid(l.id);
                for (Timetable.Message m : timetable.messages) {
                    if (m.line.equals(l.id)) {
                        HCIRemark remark = new HCIRemark();
                        remark.setType(HCIRemarkType.A);
                        remark.setTxtN(m.text);
                        common.getRemL().add(remark);
                        HCIMessage message = new HCIMessage();
                        message.setRemX(common.getRemL().size() - 1);
                        prod.getMsgL().add(message);
                    }
                }
                common.getProdL().add(prod);
                return common.getProdL().size() - 1;
            });
        }

        HCIConnection connection(Timetable.Journey j, LocalDate base) {
            int day = Math.floorDiv(j.dep(), 1440);
            int offset = day * 1440;
            HCIConnection con = new HCIConnection();
            StringBuilder key = new StringBuilder();
            Timetable.Leg previous = null;
            for (Timetable.Leg leg : j.legs()) {
                Timetable.Trip t = leg.trip();
                String jid = t.line().id + "." + t.dir() + "." + t.index() + "." + base.plusDays(t.day()).format(DATE);
                key.append(key.length() > 0 ? "|" : "").append(jid).append(':').append(leg.from()).append('-').append(leg.to());
                if (previous != null) {
                    // A change at the stop: from the arrival of the ride before to this departure.
                    HCIConSection change = new HCIConSection();
                    change.setType(HCIConSectionType.TRSF);
                    change.setDep(stop(timetable.station(t.stopId(leg.from())), null, previous.arr() - offset));
                    change.setArr(stop(timetable.station(t.stopId(leg.from())), leg.dep() - offset, null));
                    con.getSecL().add(change);
                }
                HCIConSection sec = new HCIConSection();
                sec.setType(HCIConSectionType.JNY);
                sec.setDep(stop(timetable.station(t.stopId(leg.from())), null, leg.dep() - offset));
                sec.setArr(stop(timetable.station(t.stopId(leg.to())), leg.arr() - offset, null));
                // platform 1 where the line runs in its listed direction, 2 the other way
                sec.getDep().setDPlatfS(String.valueOf(t.dir() + 1));
                sec.getArr().setAPlatfS(String.valueOf(t.dir() + 1));
                HCIJourney jny = new HCIJourney();
                jny.setJid(jid);
                jny.setProdX(prod(t.line()));
                jny.setDirTxt(timetable.station(t.stopId(t.size() - 1)).name);
                // the stops of the ride, from where it is boarded to where it is left
                for (int pos = leg.from(); pos <= leg.to(); pos++) {
                    jny.getStopL().add(stop(timetable.station(t.stopId(pos)), pos > leg.from() ? t.time(pos) - offset : null, pos < leg.to() ? t.time(pos) - offset : null));
                }
                sec.setJny(jny);
                con.getSecL().add(sec);
                previous = leg;
            }
            con.setCid(key.toString());
            con.setRecKey(key.toString());
            con.setDate(base.plusDays(day).format(DATE));
            con.setDep(con.getSecL().get(0).getDep());
            con.setArr(con.getSecL().get(con.getSecL().size() - 1).getArr());
            con.setDur(hhmmss(j.arr() - j.dep()));
            con.setChg(j.legs().size() - 1);
            con.setTrfRes(timetable.fares.tariff(j, con));
            return con;
        }

        HCIStop stop(Timetable.Station s, Integer arr, Integer dep) {
            HCIStop stop = new HCIStop();
            stop.setLocX(loc(s));
            stop.setATimeS(arr == null ? null : hhmmss(arr));
            stop.setDTimeS(dep == null ? null : hhmmss(dep));
            return stop;
        }
    }

    String resolve(HCILocation loc, String what) throws ServiceException {
        if (loc != null && timetable.station(loc.getId()) != null) {
            return loc.getId();
        }
        if (loc != null && loc.getName() != null) {
            for (Timetable.Station s : timetable.stations) {
                if (s.name.equalsIgnoreCase(loc.getName().trim())) {
                    return s.id;
                }
            }
        }
        if (loc != null && complete(loc.getCrd())) {
            Timetable.Station best = null;
            double bestDist = Double.MAX_VALUE;
            for (Timetable.Station s : timetable.stations) {
                double d = metres(loc.getCrd().getY() / 1e6, loc.getCrd().getX() / 1e6, s.lat, s.lon);
                if (d < bestDist) {
                    best = s;
                    bestDist = d;
                }
            }
            return best.id;
        }
        throw new ServiceException(HCIServiceError.ONLINE_MATCH_FAILED, what + ": no such location");
    }

    private static String context(String direction, String from, String to, LocalDate base, int minutes) {
        LocalDate day = base.plusDays(Math.floorDiv(minutes, 1440));
        int m = Math.floorMod(minutes, 1440);
        return String.join("|", direction, from, to, day.format(DATE), String.format("%02d%02d", m / 60, m % 60));
    }

    private static HCISOTContext calculated() {
        LocalDateTime now = LocalDateTime.now();
        HCISOTContext ctx = new HCISOTContext();
        ctx.setCalcDate(now.toLocalDate().format(DATE));
        ctx.setCalcTime(hhmmss(now.getHour() * 60 + now.getMinute()));
        return ctx;
    }

    static LocalDate date(String yyyymmdd) throws ServiceException {
        try {
            return LocalDate.parse(yyyymmdd, DATE);
        } catch (RuntimeException e) {
            throw new ServiceException(HCIServiceError.REQUEST_INVALID, "bad date " + yyyymmdd);
        }
    }

    static int minutes(String hhmmss) throws ServiceException {
        if (hhmmss.matches("\\d{4}(\\d{2})?") && Integer.parseInt(hhmmss.substring(2, 4)) < 60) {
            return Integer.parseInt(hhmmss.substring(0, 2)) * 60 + Integer.parseInt(hhmmss.substring(2, 4));
        }
        throw new ServiceException(HCIServiceError.REQUEST_INVALID, "bad time " + hhmmss);
    }

    private static String hhmmss(int minutes) {
        return String.format("%02d%02d00", minutes / 60, minutes % 60);
    }

    private static boolean complete(HCICoord c) {
        return c != null && c.getX() != null && c.getY() != null;
    }

    private static <T> List<T> limit(List<T> list, Integer max) {
        return max == null || max <= 0 || max >= list.size() ? list : list.subList(0, max);
    }

    /** Distance in metres (equirectangular; fine at city scale). */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6_371_000;
    }
}
