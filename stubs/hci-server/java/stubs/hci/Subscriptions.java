// Stands in for the timetable server's push service (SUBSCR_* methods): keeps each push user's subscriptions in memory.
package stubs.hci;

import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSnooze;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCISubscription;
import de.talnolor.hci.model.HCISubscriptionType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push subscriptions of each user (by userId), in memory while the server runs. A connection
 * subscription (CON) must name a connection the timetable has (its ctxRecon is reconstructed), an
 * interval subscription (INTVL) stations it knows; ids are S1, S2, … A snooze pauses a subscription
 * until its next watched journey ends: the arrival of the watched connection, or the end of the
 * interval (start + period) on the next day it runs from now.
 */
final class Subscriptions {

    private final HciServices services;
    private final Map<String, Map<String, HCISubscription>> byUser = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    Subscriptions(HciServices services) {
        this.services = services;
    }

    synchronized HCIServiceResult create(HCIServiceRequest_SubscrCreate req) throws HciServices.ServiceException {
        HCISubscription subscr = req.getSubscr();
        if (subscr == null || subscr.getType() == null) {
            throw new HciServices.ServiceException(HCIServiceError.REQUEST_INVALID, "subscr with type missing");
        }
        switch (subscr.getType()) {
            case CON -> watched(subscr);
            case INTVL -> {
                services.resolve(subscr.getDepLoc(), "depLoc");
                services.resolve(subscr.getArrLoc(), "arrLoc");
                HciServices.date(subscr.getDate());
                HciServices.minutes(subscr.getTime());
            }
            default -> {
                // LINE and FEED are known by the id the app gives (line name, context feed).
                if (subscr.getSubscrId() == null) {
                    throw new HciServices.ServiceException(HCIServiceError.REQUEST_INVALID, "subscrId missing");
                }
            }
        }
        if (subscr.getSubscrId() == null || subscr.getSubscrId().isEmpty()) {
            subscr.setSubscrId("S" + nextId.getAndIncrement());
        }
        if (subscr.getStatus() == null) {
            subscr.setStatus("ACTIVE");
        }
        subscr.setSnoozeDate(null);
        subscr.setSnoozeTime(null);
        user(req.getUserId()).put(subscr.getSubscrId(), subscr);
        HCIServiceResult_SubscrCreate res = new HCIServiceResult_SubscrCreate();
        res.setSubscrId(subscr.getSubscrId());
        return res;
    }

    /** Deletes the subscription; one the user does not have is gone already. */
    synchronized HCIServiceResult delete(HCIServiceRequest_SubscrDelete req) {
        user(req.getUserId()).remove(req.getSubscrId());
        return null;
    }

    /** The user's subscriptions among the ids asked for, in that order. */
    synchronized HCIServiceResult details(HCIServiceRequest_SubscrDetails req) {
        HCIServiceResult_SubscrDetails res = new HCIServiceResult_SubscrDetails();
        Map<String, HCISubscription> mine = user(req.getUserId());
        for (String id : req.getSubscrIdL()) {
            if (mine.containsKey(id)) {
                res.getSubscrL().add(mine.get(id));
            }
        }
        return res;
    }

    synchronized HCIServiceResult snooze(HCIServiceRequest_SubscrSnooze req) throws HciServices.ServiceException {
        HCISubscription subscr = user(req.getUserId()).get(req.getSubscrId());
        if (subscr == null) {
            throw new HciServices.ServiceException(HCIServiceError.REQUEST_INVALID, "no subscription " + req.getSubscrId());
        }
        if (!Boolean.TRUE.equals(req.getSnooze())) {
            subscr.setSnoozeDate(null);
            subscr.setSnoozeTime(null);
            return null;
        }
        LocalDateTime end;
        if (subscr.getType() == HCISubscriptionType.CON) {
            HCIConnection con = watched(subscr);
            end = LocalDate.parse(con.getDate(), DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay()
                    .plusMinutes(HciServices.minutes(con.getArr().getATimeS()));
        } else {
            LocalDateTime now = LocalDateTime.now();
            end = now.toLocalDate().atStartOfDay().plusMinutes(HciServices.minutes(subscr.getTime())
                    + (subscr.getPeriod() == null ? 0 : subscr.getPeriod()));
            while (end.isBefore(now) || !runsOn(subscr, end.toLocalDate())) {
                end = end.plusDays(1);
            }
        }
        subscr.setSnoozeDate(end.format(DateTimeFormatter.BASIC_ISO_DATE));
        subscr.setSnoozeTime(end.format(DateTimeFormatter.ofPattern("HHmmss")));
        return null;
    }

    /** The watched connection of a CON subscription, as the timetable reconstructs it. */
    private HCIConnection watched(HCISubscription subscr) throws HciServices.ServiceException {
        HCIServiceRequest_Reconstruction recon = new HCIServiceRequest_Reconstruction();
        recon.setRecKey(subscr.getCtxRecon());
        return ((HCIServiceResult_Reconstruction) services.reconstruction(recon)).getOutConL().get(0);
    }

    private static boolean runsOn(HCISubscription subscr, LocalDate day) {
        String days = subscr.getWeekdays();
        return days == null || days.indexOf('1') < 0 || days.length() < 7 || days.charAt(day.getDayOfWeek().getValue() - 1) == '1';
    }

    private Map<String, HCISubscription> user(String userId) {
        return byUser.computeIfAbsent(userId == null ? "" : userId, id -> new LinkedHashMap<>());
    }
}
