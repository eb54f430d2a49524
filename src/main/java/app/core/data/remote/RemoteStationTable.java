/*
 * Builds a station board result from a stored server answer, refusing a reader not marked for
 * station boards.
 */
package app.core.data.remote;

import androidx.annotation.NonNull;

import app.connection.display.AppInitializer;
import app.core.data.stationboard.StationBoardResult;

import c.a.r.stationtable.StationTableRequest;

/**
 * The station board of a request read from a stored answer.
 */
public class RemoteStationTable extends StationBoardResult {

    public RemoteStationTable(@NonNull StationTableRequest request, @NonNull RemoteDataReader reader, @NonNull AppInitializer resolver) {
        super(request, readBoard(reader));
    }

    /**
     * Static, so the check and the read can run inside the super call, which must come first.
     */
    private static de.talnolor.hci.model.HCIResult readBoard(RemoteDataReader reader) {
        if (!reader.forStationTable) {
            throw new IllegalArgumentException("not read as a station board");
        }
        return reader.read();
    }
}
