/*
 * Turns one result frame of an HCI answer into an HCIServiceResultFrame for Gson. The frame's
 * meth, err and errTxt are read first. meth then selects, through resultClass, the class that the
 * frame's res is read as, so the same JSON key can hold differently typed results. Frames of
 * methods outside the switch still keep their meth and error fields and only lose res, which lets
 * callers see errors of any method.
 */
package app.hci.task;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_Export;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;

import java.lang.reflect.Type;

/**
 * Reads one result frame of an HCI answer: the frame's meth names the class of its res. A method
 * without a result class here leaves res null (meth, err and errTxt are still read).
 */
public class ServiceResultFrameAdapter implements JsonDeserializer<HCIServiceResultFrame> {

    @Override
    public HCIServiceResultFrame deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing or non-object frame becomes null instead of throwing, so one malformed entry
        // does not fail the whole answer.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        HCIServiceResultFrame frame = new HCIServiceResultFrame();
        // meth must be read before res, because res is typed by it; if meth is absent, resultClass
        // gets null and res is not read.
        frame.setMeth(context.deserialize(object.get("meth"), HCIServiceMethod.class));
        frame.setErr(context.deserialize(object.get("err"), HCIServiceError.class));
        // errTxt is set only when present and not JSON null, so an absent text leaves the frame's
        // default in place.
        if (object.has("errTxt") && !object.get("errTxt").isJsonNull()) {
            frame.setErrTxt(object.get("errTxt").getAsString());
        }
        Class<? extends HCIServiceResult> resultClass = resultClass(frame.getMeth());
        // res is read only when both a class is known and the key exists; for example a frame with
        // meth SERVER_INFO and a res object gets an HCIServiceResult_ServerInfo, while one without
        // res keeps res null.
        if (resultClass != null && object.has("res")) {
            frame.setRes(context.deserialize(object.get("res"), resultClass));
        }
        return frame;
    }

    /**
     * @return the result class of the method, or null when none is known
     */
    public static Class<? extends HCIServiceResult> resultClass(HCIServiceMethod meth) {
        // A frame without meth has no result class, so its res is skipped.
        if (meth == null) {
            return null;
        }
        switch (meth) {
            case LOC_MATCH:
                return HCIServiceResult_LocMatch.class;
            case LOC_GEO_POS:
                return HCIServiceResult_LocGeoPos.class;
            case GEO_FEATURE_GEO_POS:
                return HCIServiceResult_GeoFeatureGeoPos.class;
            case TRIP_SEARCH:
                return HCIServiceResult_GenericTripSearch.class;
            case RECONSTRUCTION:
                return HCIServiceResult_Reconstruction.class;
            case SEARCH_ON_TRIP:
                return HCIServiceResult_SearchOnTrip.class;
            case EXPORT:
                return HCIServiceResult_Export.class;
            case GIS_ROUTE:
                return HCIServiceResult_GisRoute.class;
            case SUBSCR_CREATE:
                return HCIServiceResult_SubscrCreate.class;
            case SUBSCR_DETAILS:
                return HCIServiceResult_SubscrDetails.class;
            // STATION_BOARD results are read as HCIServiceResult_WellaLin.
            case STATION_BOARD:
                return HCIServiceResult_WellaLin.class;
            case LINE_DETAILS:
                return HCIServiceResult_LineDetails.class;
            case JOURNEY_DETAILS:
                return HCIServiceResult_JourneyDetails.class;
            case JOURNEY_MATCH:
                return HCIServiceResult_JourneyMatch.class;
            case SERVER_INFO:
                return HCIServiceResult_ServerInfo.class;
            // Every method not listed falls through to null, which makes deserialize skip res for
            // it.
            default:
                return null;
        }
    }
}
