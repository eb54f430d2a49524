package app.requests.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.ExportResult;
import app.data.model.Message2;
import app.hci.util.HciUtilsKt;
import app.journey.model.LineDetailsResult;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_Export;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;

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
