package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import app.connection.display.Digests;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Records HCI answers and plays them back. In RECORD mode HciClient stores each parsed answer in
 * the app's files; in PLAYBACK mode it answers from those files (or from assets/ of the same name)
 * without any network access. A request's file is named after the digest of its JSON, so the same
 * request finds the same answer.
 */
public final class HciRecorder {

    public enum Mode {
        OFF, RECORD, PLAYBACK
    }

    /** What a recorded file holds: {"result": HCIResult}. */
    public static class FileContent {
        public HCIResult result;

        public FileContent(HCIResult result) {
            this.result = result;
        }
    }

    public static volatile Mode mode = Mode.OFF;

    public static final Companion Companion = new Companion();

    private HciRecorder() {
    }

    /**
     * Stores the answer to request in the app's files (RECORD mode). A file that cannot be
     * written is logged and skipped.
     */
    public static void record(@NonNull Context context, @NonNull HCIRequest request, HCIResult result, @NonNull Gson parser) {
        String fileName = Companion.getFileName(request, parser);
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            parser.toJson(new FileContent(result), writer);
        } catch (Exception e) {
            Log.e("HciRecorder", "result not recorded: " + fileName, e);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * @return the file name of the answer to request: "hci_" + digest of its JSON + ".json"
         */
        @NonNull
        public String getFileName(@NonNull HCIRequest request, @NonNull Gson parser) {
            return "hci_" + Digests.hash(parser.toJson(request)) + ".json";
        }
    }
}
