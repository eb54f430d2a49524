package app.requests.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.ExportResult;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.parse.hci.RouteParser;
import app.hci.util.HciUtilsKt;
import app.journey.model.LineDetailsResult;

import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_Export;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answers to the requests of an HCI request config.
 */
public class ResponseParser {

    /**
     * The export in the answer to an export request.
     *
     * @throws IllegalStateException when there is no answer, the server reported an error or the
     *                               answer holds no export
     */
    @NonNull
    public ExportResult parseExport(@Nullable HCIResult response) {
        HCIServiceResult_Export export = findResult(response, HCIServiceResult_Export.class);
        if (export == null || export.getContent() == null) {
            throw new IllegalStateException("no export in the answer");
        }
        return new ExportResult(export.getKey(), export.getContent());
    }

    /**
     * The section route (GIS) in the answer to a route request, or null when it holds none.
     *
     * @throws IllegalStateException when the server reported an error
     */
    @Nullable
    public HCIGisRoute getGisRoute(@Nullable HCIResult response) {
        HCIServiceResult_GisRoute result = findResult(response, HCIServiceResult_GisRoute.class);
        return result != null ? result.getGis() : null;
    }

    /**
     * The geometry of the route in the answer to a route request; null when it has none.
     */
    @Nullable
    public Route parseRoute(@Nullable HCIResult response) {
        HCIServiceResult_GisRoute result = findResult(response, HCIServiceResult_GisRoute.class);
        return result != null ? new RouteParser().parseRoute(result.getCommon(), result.getGis()) : null;
    }

    /**
     * The name of the product the route in the answer runs as (walk, bike …); null when the
     * answer names none.
     */
    @Nullable
    public String parseName(@Nullable HCIResult response) {
        HCIServiceResult_GisRoute result = findResult(response, HCIServiceResult_GisRoute.class);
        if (result == null || result.getGis() == null || result.getCommon() == null) {
            return null;
        }
        HCIProduct product = HciUtilsKt.getOrNull(result.getCommon().getProdL(), result.getGis().getProdX());
        return product != null ? product.getName() : null;
    }

    /**
     * The messages of the route in the answer: its own message list, whose remarks resolve in the
     * answer's common data, then the further ones the route parser finds.
     */
    @NonNull
    public List<Message2> parseMessages(@Nullable HCIResult response) {
        List<Message2> messages = new ArrayList<>();
        HCIServiceResult_GisRoute result = findResult(response, HCIServiceResult_GisRoute.class);
        if (result == null || result.getGis() == null) {
            return messages;
        }
        HciUtilsKt.addHciMessages(messages, result.getGis().getMsgL(), result.getCommon(), false, null);
        messages.addAll(new RouteParser().parseMessages(result.getGis(), result.getCommon()));
        return messages;
    }

    /**
     * The attributes of a section route (GIS); none without a route.
     */
    @NonNull
    public List<Attribute> getAttributes(@Nullable HCIGisRoute gisRoute) {
        return gisRoute != null ? new RouteParser().parseAttributes(gisRoute) : new ArrayList<>();
    }

    /**
     * The first result of the given class in a frame without error.
     *
     * @throws IllegalStateException when a frame of the answer reports an error
     */
    @Nullable
    public static <T extends HCIServiceResult> T findResult(@Nullable HCIResult response, @NonNull Class<T> resultClass) {
        if (response == null) {
            return null;
        }
        for (HCIServiceResultFrame frame : response.getSvcResL()) {
            if (frame.getErr() != null && frame.getErr() != HCIServiceError.OK) {
                throw new IllegalStateException(frame.getErr() + (frame.getErrTxt() != null ? ": " + frame.getErrTxt() : ""));
            }
            if (resultClass.isInstance(frame.getRes())) {
                return resultClass.cast(frame.getRes());
            }
        }
        return null;
    }

    /**
     * The line details in the answer to a line details request, or null when it holds none.
     *
     * @throws IllegalStateException when the server reported an error
     */
    @Nullable
    public LineDetailsResult parse(@Nullable HCIResult response) {
        HCIServiceResult_LineDetails details = findResult(response, HCIServiceResult_LineDetails.class);
        if (details == null) {
            return null;
        }
        List<Message2> messages = new ArrayList<>();
        HciUtilsKt.addHciMessages(messages, details.getMsgL(), details.getCommon(), false, null);
        return new LineDetailsResult(messages);
    }
}
