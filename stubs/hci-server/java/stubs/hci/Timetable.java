// Stands in for the timetable server: the small timetable it answers from, and the trip search over it.
package stubs.hci;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Stations and lines read from timetable.json. Every line runs both ways (dir 0 as listed, dir 1
 * reversed) every day. Times are minutes counted from 00:00 of a base day; day d adds d * 1440.
 * productClasses gives each line's product bit (the app's product groups: 1 train, 2 tram, 4 bus).
 */
final class Timetable {

    static final class Station {
        String id;
        /** The station's number (HCI extId). */
        String extId;
        String name;
        double lat;
        double lon;
    }

    static final class Line {
        String id;
        String name;
        List<String> stops;
        List<Integer> minutes;
        String first;
        int headway;
        int count;
    }

    /** A message about a line (LINE_DETAILS). */
    static final class Message {
        String line;
        String text;
    }

    /** One run of a line in one direction, on day {@code day} relative to the base day. */
    record Trip(Line line, int dir, int index, int day) {
        int size() {
            return line.stops.size();
        }

        String stopId(int pos) {
            return line.stops.get(dir == 0 ? pos : size() - 1 - pos);
        }

        /** Minutes at the stop at position pos (arrival equals departure). */
        int time(int pos) {
            String[] hm = line.first.split(":");
            int t = day * 1440 + Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + index * line.headway;
            for (int i = 0; i < pos; i++) {
                t += line.minutes.get(dir == 0 ? i : size() - 2 - i);
            }
            return t;
        }
    }

    /** A ride on a trip from stop position from to stop position to. */
    record Leg(Trip trip, int from, int to) {
        int dep() {
            return trip.time(from);
        }

        int arr() {
            return trip.time(to);
        }
    }

    /** A connection: its legs, the next one boarded where the previous one ends. */
    record Journey(List<Leg> legs) {
        int dep() {
            return legs.get(0).dep();
        }

        int arr() {
            return legs.get(legs.size() - 1).arr();
        }
    }

    /** An elementary connection: a trip from one stop position to the next. */
    private record Hop(Trip trip, int pos, int dep, int arr) {
    }

    private record Pointer(Trip trip, int from, int to) {
    }

    int transferMinutes;
    Map<String, Integer> productClasses;
    List<Station> stations;
    List<Line> lines;
    List<Message> messages = new ArrayList<>();
    private transient Map<String, Station> byId;
    /** All hops of days -1, 0 and +1, by departure; the same for every base day. */
    private transient List<Hop> hops;
    /** The fares beside the timetable (fares.json). */
    transient Tariffs fares;

    static Timetable load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Timetable t = new Gson().fromJson(reader, Timetable.class);
            t.byId = new HashMap<>();
            for (Station s : t.stations) {
                t.byId.put(s.id, s);
            }
            for (Line l : t.lines) {
                if (l.minutes.size() != l.stops.size() - 1 || !t.byId.keySet().containsAll(l.stops)) {
                    throw new IOException("line " + l.id + ": stops and minutes do not match");
                }
            }
            t.hops = t.hops();
            t.fares = Tariffs.load(file.resolveSibling("fares.json"));
            return t;
        }
    }

    Station station(String id) {
        return id == null ? null : byId.get(id);
    }

    Line line(String id) {
        for (Line l : lines) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    private List<Hop> hops() {
        List<Hop> hops = new ArrayList<>();
        for (Line l : lines) {
            for (int day = -1; day <= 1; day++) {
                for (int dir = 0; dir < 2; dir++) {
                    for (int i = 0; i < l.count; i++) {
                        Trip trip = new Trip(l, dir, i, day);
                        for (int pos = 0; pos + 1 < trip.size(); pos++) {
                            hops.add(new Hop(trip, pos, trip.time(pos), trip.time(pos + 1)));
                        }
                    }
                }
            }
        }
        hops.sort(Comparator.comparingInt(Hop::dep));
        return hops;
    }

    /**
     * Earliest arrival at the last of the stops, starting at the first at time start and passing
     * the others in order; a trip ridden on through a stop in between needs no transfer time.
     * Null if none.
     */
    private Journey earliestArrival(List<Hop> hops, List<String> stops, int start) {
        List<Leg> legs = new ArrayList<>();
        int time = start;
        for (int i = 0; i + 1 < stops.size(); i++) {
            if (stops.get(i).equals(stops.get(i + 1))) {
                continue;
            }
            Trip arrivedOn = legs.isEmpty() ? null : legs.get(legs.size() - 1).trip();
            Journey part = earliestArrival(hops, stops.get(i), stops.get(i + 1), time, arrivedOn);
            if (part == null) {
                return null;
            }
            for (Leg leg : part.legs()) {
                Leg prev = legs.isEmpty() ? null : legs.get(legs.size() - 1);
                if (prev != null && prev.trip().equals(leg.trip()) && prev.to() == leg.from()) {
                    legs.set(legs.size() - 1, new Leg(prev.trip(), prev.from(), leg.to()));
                } else {
                    legs.add(leg);
                }
            }
            time = part.arr();
        }
        return legs.isEmpty() ? null : new Journey(legs);
    }

    /**
     * Earliest arrival at to, starting at from at time start (connection scan); null if none.
     * Having arrived at from on trip arrivedOn (null: starting there), another trip needs the
     * transfer time.
     */
    private Journey earliestArrival(List<Hop> hops, String from, String to, int start, Trip arrivedOn) {
        Map<String, Integer> arrival = new HashMap<>();
        Map<String, Pointer> reachedBy = new HashMap<>();
        Map<Trip, Integer> boardedAt = new HashMap<>();
        for (Hop h : hops) {
            if (h.dep < start) {
                continue;
            }
            if (arrival.getOrDefault(to, Integer.MAX_VALUE) <= h.dep) {
                break;
            }
            String stop = h.trip.stopId(h.pos);
            if (!boardedAt.containsKey(h.trip)) {
                Integer ready = stop.equals(from) ? Integer.valueOf(arrivedOn == null || arrivedOn.equals(h.trip) ? start : start + transferMinutes)
                        : arrival.containsKey(stop) ? arrival.get(stop) + transferMinutes : null;
                if (ready == null || ready > h.dep) {
                    continue;
                }
                boardedAt.put(h.trip, h.pos);
            }
            String next = h.trip.stopId(h.pos + 1);
            if (!next.equals(from) && h.arr < arrival.getOrDefault(next, Integer.MAX_VALUE)) {
                arrival.put(next, h.arr);
                reachedBy.put(next, new Pointer(h.trip, boardedAt.get(h.trip), h.pos + 1));
            }
        }
        if (!reachedBy.containsKey(to)) {
            return null;
        }
        List<Leg> legs = new ArrayList<>();
        String stop = to;
        while (!stop.equals(from) && legs.size() <= stations.size()) {
            Pointer p = reachedBy.get(stop);
            legs.add(0, new Leg(p.trip, p.from, p.to));
            stop = p.trip.stopId(p.from);
        }
        return new Journey(legs);
    }

    /**
     * Connections from one station to another over the via stations in order, on lines whose
     * product bit is in the products mask (0: all lines) and that the line filter lets through, that no other such connection beats
     * (leaving no earlier and arriving no later), departing in [from, until), by departure. A
     * connection is found for every departure from the origin in [from, until + 240) so that those
     * near the end are checked against later ones too.
     */
    List<Journey> connections(String fromId, List<String> viaIds, String toId, int products, Predicate<Line> lines, int from, int until) {
        List<Hop> usable = new ArrayList<>();
        for (Hop h : hops) {
            if ((products == 0 || (products & productClasses.getOrDefault(h.trip.line().id, 0)) != 0) && lines.test(h.trip.line())) {
                usable.add(h);
            }
        }
        List<String> stops = new ArrayList<>();
        stops.add(fromId);
        stops.addAll(viaIds);
        stops.add(toId);
        TreeSet<Integer> starts = new TreeSet<>();
        for (Hop h : usable) {
            if (h.trip.stopId(h.pos).equals(fromId) && h.dep >= from && h.dep < until + 240) {
                starts.add(h.dep);
            }
        }
        List<Journey> found = new ArrayList<>();
        for (int start : starts) {
            Journey j = earliestArrival(usable, stops, start);
            if (j != null && found.stream().noneMatch(k -> k.dep() == j.dep() && k.arr() == j.arr())) {
                found.add(j);
            }
        }
        List<Journey> result = new ArrayList<>();
        for (Journey j : found) {
            boolean beaten = found.stream().anyMatch(k -> k != j && k.dep() >= j.dep() && k.arr() <= j.arr());
            if (!beaten && j.dep() < until) {
                result.add(j);
            }
        }
        result.sort(Comparator.comparingInt(Journey::dep));
        return result;
    }
}
