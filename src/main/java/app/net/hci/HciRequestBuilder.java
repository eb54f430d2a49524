package app.net.hci;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.EventResult;
import app.journey.model.LocationResult2;
import app.request.config.HciRequestConfig;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;

/**
 * Builds HCI requests from a service request with the app's request config, and reads the
 * events of an answer.
 */
public class HciRequestBuilder {

    public final HciRequestConfig config;
    public final EventMapper mapper = new EventMapper();

    public HciRequestBuilder(@NonNull HciRequestConfig config) {
        this.config = config;
    }

    @NonNull
    public HCIRequest buildRequest(@NonNull HCIServiceRequest request, @NonNull HCIServiceMethod method) {
        return config.createRequest(request, method);
    }

    /**
     * The events of a LOC_GEO_POS answer; null for none or an answer without its event list.
     */
    public static class EventMapper {
        @Nullable
        public EventResult parse(@Nullable HCIResult result) {
            if (result == null || result.getSvcResL() == null || result.getSvcResL().isEmpty()) {
                return null;
            }
            HCIServiceResultFrame frame = result.getSvcResL().get(0);
            if (!(frame.getRes() instanceof HCIServiceResult_LocGeoPos)) {
                return null;
            }
            HCIServiceResult_LocGeoPos res = (HCIServiceResult_LocGeoPos) frame.getRes();
            if (res.getCommon() == null || res.getEvtLocL() == null) {
                return null;
            }
            return new LocationResult2(res);
        }
    }
}
