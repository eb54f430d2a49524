/*
 * Builds the whole station board in the constructor and then serves it through the JourneyList
 * accessors. The constructor looks for the board result first. If that lookup fails, it takes a
 * TaskResult from the first frame that reports an error. Journeys and messages are added only when
 * a board with common data is found. A board that is found but holds no journeys leaves error
 * null, unlike a missing board.
 */
package app.core.data.stationboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.data.model.Journey;
import app.data.model.JourneyList;
import app.data.model.Message2;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;
import app.requests.parser.ResponseParser;

import c.a.r.stationtable.StationTableRequest;

import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * The station board of an HCI answer to a STATION_BOARD request: its journeys in the answer's
 * order, with the board's messages. An answer whose frame reports an error gives an empty board carrying that error.
 */
public class StationBoardResult implements JourneyList {

    @NonNull
    public final List<Journey> journeys = new ArrayList<>();
    @NonNull
    public final List<Message2> messages = new ArrayList<>();
    @Nullable
    public final TaskResult error;
    @NonNull
    public final DateTime lastUpdate = new DateTime();

    public StationBoardResult(@NonNull StationTableRequest request, @Nullable HCIResult response) {
        TaskResult failure = null;
        HCIServiceResult_WellaLin board = null;
        try {
            // An IllegalStateException from the lookup is handled below. A null board with no
            // exception becomes RESPONSE_EMPTY after the try.
            board = ResponseParser.findResult(response, HCIServiceResult_WellaLin.class);
        } catch (IllegalStateException e) {
            // Default failure carrying the exception message. It stays when no frame reports an
            // error, or when the error's name is not a Status constant.
            failure = new TaskResult(TaskResult.Status.RESULT_INVALID, e.getMessage());
            // The error a frame reports is the task status of the same name, where there is one.
            for (HCIServiceResultFrame frame : response.getSvcResL()) {
                // Frames with no error or with OK are passed over.
                if (frame.getErr() != null && frame.getErr() != HCIServiceError.OK) {
                    try {
                        // Status.valueOf throws IllegalArgumentException for a name it lacks. A
                        // frame error named like a Status constant gives that status with the
                        // frame's error text.
                        failure = new TaskResult(TaskResult.Status.valueOf(frame.getErr().name()), frame.getErrTxt());
                    } catch (IllegalArgumentException unknown) {
                        // No such status: the answer stays invalid.
                    }
                    // Stops at the first erroring frame even when its name matched no status, so
                    // later frames are never consulted.
                    break;
                }
            }
        }
        if (failure == null && board == null) {
            failure = new TaskResult(TaskResult.Status.RESPONSE_EMPTY, null);
        }
        // Both the messages and the entries take the common data. Without it nothing is added, and
        // error keeps the value set above, which is null when the board was found.
        if (board != null && board.getCommon() != null) {
            HciUtilsKt.addHciMessages(messages, board.getMsgL(), board.getCommon(), true, null);
            for (HCIJourney journey : board.getJnyL()) {
                // Journeys without a station-board stop are skipped, so size() can be smaller than
                // the answer's journey list.
                if (journey.getStbStop() != null) {
                    journeys.add(new StationBoardEntry(journey, board.getCommon(), request.departure, request.time));
                }
            }
        }
        error = failure;
    }

    @Override
    public int size() {
        return journeys.size();
    }

    @Override
    public Journey get(int index) {
        return journeys.get(index);
    }

    @Nullable
    @Override
    public TaskResult getError() {
        return error;
    }

    @Override
    public boolean isOfflineResult() {
        return false;
    }

    @Override
    public DateTime getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
