// Stands in for the timetable server: the station board (STATION_BOARD) of a stop, computed from the timetable.
package stubs.hci;

import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIServiceRequest_WellaLin;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;
import de.talnolor.hci.model.HCIWellaLinType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * STATION_BOARD: the trips that leave (type DEP, DEP_MAST) or reach (ARR, ARR_MAST) the stop
 * stbLoc in [date/time, + dur minutes) (default now and 60 minutes), on the lines a PROD filter of
 * jnyFltrL (mode BIT, as in the trip search) lets through, by time, at most maxJny of them. A trip
 * leaves no stop at its end and reaches none at its start. Each journey has its jid
 * ({@code line.dir.run.yyyyMMdd}, as in the reconstruction keys), its direction (the trip's last
 * stop), its date and stbStop, the call at the stop with times counted from that date. An empty
 * period gives an empty board.
 */
final class StationBoard {

    private final Timetable timetable;
    private final HciServices services;

    StationBoard(Timetable timetable, HciServices services) {
        this.timetable = timetable;
        this.services = services;
    }

    HCIServiceResult board(HCIServiceRequest_WellaLin req) throws HciServices.ServiceException {
        Timetable.Station station = timetable.station(services.resolve(req.getStbLoc(), "stbLoc"));
        boolean departure = req.getType() == null || req.getType() == HCIWellaLinType.DEP || req.getType() == HCIWellaLinType.DEP_MAST;
        LocalDateTime now = LocalDateTime.now();
        LocalDate base = req.getDate() == null ? now.toLocalDate() : HciServices.date(req.getDate());
        int from = req.getTime() == null ? now.getHour() * 60 + now.getMinute() : HciServices.minutes(req.getTime());
        int until = from + (req.getDur() == null || req.getDur() <= 0 ? 60 : req.getDur());
        int products = 0;
        for (HCIJourneyFilter filter : req.getJnyFltrL()) {
            if (filter.getType() == HCIJourneyFilterType.PROD && filter.getMode() == HCIJourneyFilterMode.BIT && filter.getValue() != null) {
                for (int i = 0; i < filter.getValue().length(); i++) {
                    products |= filter.getValue().charAt(i) == '1' ? 1 << i : 0;
                }
            }
        }
        List<Timetable.Leg> calls = new ArrayList<>();
        for (Timetable.Line line : timetable.lines) {
            if (products != 0 && (products & timetable.productClasses.getOrDefault(line.id, 0)) == 0) {
                continue;
            }
            for (int day = -1; day <= 1; day++) {
                for (int dir = 0; dir < 2; dir++) {
                    for (int run = 0; run < line.count; run++) {
                        Timetable.Trip trip = new Timetable.Trip(line, dir, run, day);
                        for (int pos = departure ? 0 : 1; pos < trip.size() - (departure ? 1 : 0); pos++) {
                            int time = trip.time(pos);
                            if (trip.stopId(pos).equals(station.id) && time >= from && time < until) {
                                // The call as a leg from the stop to itself.
                                calls.add(new Timetable.Leg(trip, pos, pos));
                            }
                        }
                    }
                }
            }
        }
        calls.sort(Comparator.comparingInt(Timetable.Leg::dep));
        if (req.getMaxJny() != null && req.getMaxJny() > 0 && calls.size() > req.getMaxJny()) {
            calls = calls.subList(0, req.getMaxJny());
        }
        HciServices.Common common = services.new Common();
        HCIServiceResult_WellaLin res = new HCIServiceResult_WellaLin();
        for (Timetable.Leg call : calls) {
            Timetable.Trip trip = call.trip();
            LocalDate day = base.plusDays(trip.day());
            int time = call.dep() - trip.day() * 1440;
            HCIJourney jny = new HCIJourney();
            jny.setJid(trip.line().id + "." + trip.dir() + "." + trip.index() + "." + day.format(DateTimeFormatter.BASIC_ISO_DATE));
            jny.setProdX(common.prod(trip.line()));
            jny.setDirTxt(timetable.station(trip.stopId(trip.size() - 1)).name);
            jny.setDate(day.format(DateTimeFormatter.BASIC_ISO_DATE));
            jny.setStbStop(common.stop(station, departure ? null : time, departure ? time : null));
            res.getJnyL().add(jny);
        }
        common.loc(station);
        res.setCommon(common.common);
        return res;
    }
}
