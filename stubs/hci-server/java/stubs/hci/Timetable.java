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

/**
 * Stations and lines read from timetable.json. Every line runs both ways (dir 0 as listed, dir 1
 * reversed) every day. Times are minutes counted from 00:00 of a base day; day d adds d * 1440.
 */
final class Timetable {

    static final class Station {
        String id;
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
    List<Station> stations;
    List<Line> lines;
    List<Message> messages = new ArrayList<>();
    private transient Map<String, Station> byId;
    /** All hops of days -1, 0 and +1, by departure; the same for every base day. */
    private transient List<Hop> hops;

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

    /** Earliest arrival at to, starting at from at time start (connection scan); null if none. */
    private Journey earliestArrival(List<Hop> hops, String from, String to, int start) {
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
                Integer ready = stop.equals(from) ? Integer.valueOf(start)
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
     * Connections from one station to another that no other connection beats (leaving no earlier
     * and arriving no later), departing in [from, until), by departure. A connection is found for
     * every departure from the origin in [from, until + 240) so that those near the end are checked
     * against later ones too.
     */
    List<Journey> connections(String fromId, String toId, int from, int until) {
        TreeSet<Integer> starts = new TreeSet<>();
        for (Hop h : hops) {
            if (h.trip.stopId(h.pos).equals(fromId) && h.dep >= from && h.dep < until + 240) {
                starts.add(h.dep);
            }
        }
        List<Journey> found = new ArrayList<>();
        for (int start : starts) {
            Journey j = earliestArrival(hops, fromId, toId, start);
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
