/*
 * Builds and runs one online station-board search for an OnlineStationTableService. compute puts a
 * single STATION_BOARD frame, built from the service's request, into a request envelope and sends
 * it through HciClient. It can then refresh the location history and swap in a request with
 * updated locations, and finally parses the response into the service's results. onSuccess,
 * onError and onCancelled pass the outcome to the service's Callback, which is also handed to the
 * network call. Because compute writes service.request and service.results, the service reflects
 * the server's answer afterwards, including a board location filled in when none was usable.
 */
package c.a.r.stationtable;

import android.content.Context;
import android.content.res.Resources;

import app.main.AppConfigBase;
import app.data.model.DateTime;
import app.data.model.JourneyItem;
import app.data.model.JourneyList;
import app.core.data.LocationEntry;
import app.request.task.ConnectionListItem;
import app.request.task.ContextTask;
import app.core.data.stationboard.StationBoardResult;
import app.hci.util.HciUtilsKt;
import app.aggregation.location.parser.LocationResultParser;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.main.NetworkStatusException;
import app.request.config.HciRequestConfig;
import app.core.util.RequestUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_WellaLin;
import de.talnolor.hci.model.HCIWellaLinType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class StationTableTask extends ContextTask {

    public final boolean refresh;

    public StationTableTask(OnlineStationTableService service, Context context, boolean refresh) {
        super(context);
        this.service = service;
        this.refresh = refresh;
        // The callback carries the refresh flag and is also given to client.execute.
        callback = service.new Callback(refresh);
    }

    public final OnlineStationTableService service;
    public final StationTableService.Callback callback;

    @Override
    public void onCancelled() {
        callback.onCancel();
    }

    @Override
    public void onError(Exception ex) {
        // Turns any exception into an error result, using the board error message as fallback
        // text.
        callback.complete(RequestUtils.toRequestErrorWithFallback(ex, service.context.getString(R.string.haf_error_linfo_msg)));
    }

    @Override
    public void onSuccess(Object result) {
        JourneyList stList = (JourneyList) result;
        // A returned list that holds an error completes with that error, even though compute
        // finished normally.
        if (stList.getError() != null) {
            callback.complete(stList.getError());
        } else {
            callback.completeSuccess();
        }
    }

    @Override
    public Object compute() throws NetworkStatusException {
        Context context = service.context;
        Resources resources = context.getResources();
        HciRequestConfig builder = new HciRequestConfig(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context));
        StationTableRequest request = service.request;
        // Read before the location update below may replace service.request.
        DateTime time = request.time;
        HCIRequest hciRequest = builder.createEnvelope();
        LinkedList<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        HCIRequestConfig requestConfig = new HCIRequestConfig();
        requestConfig.setRtMode(HciUtilsKt.toHciRtMode(request.realtimeMode));
        frame.setCfg(requestConfig);
        frame.setMeth(HCIServiceMethod.STATION_BOARD);
        HCIServiceRequest_WellaLin hciServiceRequest = new HCIServiceRequest_WellaLin();
        DateTime refTime = null;
        // With a trip, the board is anchored by time or by journey. A departure board without a
        // reference arrival asks at the reference departure, or now if that is missing too. An
        // arrival board without a reference departure does the mirror case. Otherwise it asks by
        // journey id plus the opposite time. Example: a departure board whose stop has arrival 600
        // and departure 605 leaves refTime null, so date and ATimeS come from arrival 600 and jid
        // is set.
        if (request.trip != null) {
            if (request.departure && request.getReferenceArrival() == null) {
                if (request.getReferenceDeparture() != null) {
                    refTime = request.getReferenceDeparture();
                } else {
                    refTime = new DateTime();
                }
            } else if (!request.departure && request.getReferenceDeparture() == null) {
                if (request.getReferenceArrival() != null) {
                    refTime = request.getReferenceArrival();
                } else {
                    refTime = new DateTime();
                }
            }
            if (refTime != null) {
                hciServiceRequest.setDate(HciUtilsKt.toHciDate(refTime));
                hciServiceRequest.setTime(HciUtilsKt.getHciTime(refTime));
            } else if (request.departure) {
                hciServiceRequest.setDate(HciUtilsKt.toHciDate(request.getReferenceArrival()));
                hciServiceRequest.setATimeS(HciUtilsKt.getHciTime(request.getReferenceArrival()));
                hciServiceRequest.setJid(request.getJourneyId());
            } else {
                hciServiceRequest.setDate(HciUtilsKt.toHciDate(request.getReferenceDeparture()));
                hciServiceRequest.setDTimeS(HciUtilsKt.getHciTime(request.getReferenceDeparture()));
                hciServiceRequest.setJid(request.getJourneyId());
            }
        } else if (time != null) {
            hciServiceRequest.setDate(HciUtilsKt.toHciDate(time));
            hciServiceRequest.setTime(HciUtilsKt.getHciTime(time));
        }
        // Both settings default to 0. Only positive values are sent, otherwise the limits are left
        // to the server.
        int dur = AppConfigBase.instance.settings.getInt("STATIONTABLE_REQUEST_MAX_DURATION", 0);
        int maxJ = AppConfigBase.instance.settings.getInt("STATIONTABLE_REQUEST_MAX_JOURNEY", 0);
        if (dur > 0) {
            hciServiceRequest.setDur(dur);
        }
        if (maxJ > 0) {
            hciServiceRequest.setMaxJny(maxJ);
        }
        // Direction and the mast flag pick one of four board types.
        hciServiceRequest.setType(request.departure ? (request.mast ? HCIWellaLinType.DEP_MAST : HCIWellaLinType.DEP) : (request.mast ? HCIWellaLinType.ARR_MAST : HCIWellaLinType.ARR));
        if (request.location != null) {
            hciServiceRequest.setStbLoc(HciUtilsKt.toHciLocation(request.location));
        }
        // The filter list is always set, and it stays empty when the request has no products.
        LinkedList<HCIJourneyFilter> prodFilterList = new LinkedList<>();
        if (request.getProducts() != null && request.getProducts().length() > 0) {
            HCIJourneyFilter productFilter = new HCIJourneyFilter();
            productFilter.setType(HCIJourneyFilterType.PROD);
            productFilter.setMode(HCIJourneyFilterMode.BIT);
            productFilter.setValue(request.getProducts());
            prodFilterList.add(productFilter);
        }
        hciServiceRequest.setJnyFltrL(prodFilterList);
        if (request.possibleDestinations != null) {
            // Only the first possible destination is sent, as the direction.
            hciServiceRequest.setDirLoc(HciUtilsKt.toHciLocation(request.possibleDestinations[0]));
        }
        if (request.wellaLinUrl != null) {
            hciServiceRequest.setQrCode(request.wellaLinUrl);
        }
        frame.setReq(hciServiceRequest);
        frames.add(frame);
        hciRequest.setSvcReqL(frames);
        HciClient client;
        // A dedicated server URL setting, when present, picks that endpoint for boards.
        if (MainConfig.instance2.settings.hasSetting("URL_HCI_SERVER_STATIONTABLE")) {
            client = new HciClient(service.context, "URL_HCI_SERVER_STATIONTABLE");
        } else {
            client = new HciClient(service.context);
        }
        HCIResult hciResult = client.execute(helper, hciRequest, callback);
        // Runs only with HISTORY_UPDATE_IN_SEARCH on and a request location set.
        if (MainConfig.instance2.settings.getBoolean("HISTORY_UPDATE_IN_SEARCH", false) && service.request.location != null) {
            LocationResultParser parser = new LocationResultParser();
            Vector<LocationEntry> result = parser.parseLocations(hciResult);
            ConnectionListItem r = service.request;
            Map<String, Location> revitalised = HciUtilsKt.getRevitalisedLocations(result);
            HciUtilsKt.updateHistory(revitalised, false);
            Map<String, Location> params = r.toParameterMap();
            // The cast requires toParameterMap to return a LinkedHashMap.
            Iterator<String> keys = ((LinkedHashMap<String, Location>) params).keySet().iterator();
            boolean dirty = false;
            while (keys.hasNext()) {
                String key = keys.next();
                Location p = params.get(key);
                String locationKey = p.createKey();
                Location match = revitalised.get(locationKey);
                // Carries the alias of the request's own location over to the refreshed one.
                if (match != null) {
                    match.setAlias(p.getAlias());
                }

                // A key present in the map with a null value yields null. The rebuild is then
                // abandoned, r becomes null, and the service keeps its old request.
                Location location = revitalised.containsKey(locationKey) ? match : p;
                if (location == null) {
                    r = null;
                    break;
                }
                if (location != p) {
                    dirty = true;
                    params.put(key, location);
                }
            }
            // Only a request whose locations were all resolved is rebuilt
            if (dirty && r != null) {
                // Rebuilds from the serialized form and puts the new locations back, so the
                // existing request object is not changed in place.
                r = ConnectionListItem.fromString(r.serialize());
                r.restoreLocations(params);
            }
            StationTableRequest st = (StationTableRequest)r;
            if (st != null) {
                // When nothing changed, r is still the service's own request, so the assignment
                // keeps the same object.
                service.request = st;
            }
        }
        if (builder.resultParser == null) {
            throw new NullPointerException();
        }
        // Uses the possibly replaced request.
        service.results = new StationBoardResult(service.request, hciResult);
        // A missing location, or one of type 99, takes the stop location of the first journey.
        // Empty results leave it unchanged.
        if ((service.request.location == null || service.request.location.getType() == 99) && service.results.size() > 0) {
            service.request.location = ((JourneyItem) service.results.get(0)).getStop().getLocation();
        }
        return service.results;
    }
}
