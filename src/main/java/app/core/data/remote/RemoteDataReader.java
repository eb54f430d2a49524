package app.core.data.remote;

import androidx.annotation.NonNull;

import app.hci.task.HciClient;

import de.talnolor.hci.model.HCIResult;

import java.nio.charset.StandardCharsets;

/**
 * Reads a server answer that was stored as its bytes (an HCI result as JSON).
 */
public class RemoteDataReader {

    @NonNull
    public final byte[] bytes;
    /**
     * Whether the answer is read as a station board.
     */
    public boolean forStationTable;

    public RemoteDataReader(@NonNull byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The stored answer; a syntax error in it throws.
     */
    @NonNull
    public HCIResult read() {
        HCIResult result = HciClient.createParser().create().fromJson(new String(bytes, StandardCharsets.UTF_8), HCIResult.class);
        if (result == null) {
            throw new IllegalStateException("no stored answer");
        }
        return result;
    }
}
