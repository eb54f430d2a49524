/*
 * Builds a SEND_MULTIPLE intent that shares logged requests as content URIs from the app's
 * FileProvider. With useCacheDir set, each RequestLogEntry is rewritten as one readable text file
 * in the external cache. Otherwise every raw file HttpLogger stored in each request's folder is
 * attached. invoke does this file work on the calling thread and only returns the intent, without
 * starting anything.
 */
package app.netlog;

import app.util.HafasUtils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;


import de.talnolor.app.TalnolorFileProvider;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import kotlin.jvm.internal.Lambda;

public final class ShareIntentBuilder extends Lambda<Intent> implements kotlin.jvm.functions.Function0<Intent> {
    public final HttpLogger logger;
    public final boolean useCacheDir;
    public final Context context;
    public final RequestLogEntry[] entries;

    public ShareIntentBuilder(HttpLogger logger, boolean useCacheDir, Context context, RequestLogEntry[] entries) {
        super(0);
        this.logger = logger;
        this.useCacheDir = useCacheDir;
        this.context = context;
        this.entries = entries;
    }

    @Override
    public Intent invoke() {
        try {
            final Intent intent;
            intent = new Intent("android.intent.action.SEND_MULTIPLE");

            ArrayList<Uri> uris = new ArrayList<>();
            if (useCacheDir) {
                // Writes each entry into a single text file in the external cache.
                File logsDir = new File(context.getExternalCacheDir(), "logs");
                logsDir.mkdir();

                for (RequestLogEntry entry : entries) {
                    // For id 42 this gives request-response-42.txt. An existing file with that
                    // name is overwritten.
                    File logFile = new File(logsDir, "request-response-" + entry.id + ".txt");

                    FileWriter fileOutputStream = new FileWriter(logFile);
                    FileWriter writer = fileOutputStream;
                    Throwable err = null;
                    try {
                        // Each section is a heading line, its value and a blank line. A null time,
                        // URL or request body is written as the text null through string
                        // concatenation.
                        fileOutputStream.write("## Timestamp ##\n" + entry.time + "\n\n");
                        fileOutputStream.write("## URL ##\n" + entry.url + "\n\n");
                        fileOutputStream.write("## Request Body ##\n" + entry.requestBody + "\n\n");

                        byte[] response = entry.response;
                        if (response != null) {
                            Charset charset = kotlin.text.Charsets.UTF_8;
                            // Response bytes are decoded with kotlin.text.Charsets.UTF_8, and response headers are
                            // left out of this file.
                            fileOutputStream.write("## Response Body ##\n" + new String(response, charset));
                        }

                    } catch (Throwable e) {
                        err = e;
                        throw err;
                    } finally {
                        HafasUtils.closeWithSuppressed(writer, err);
                    }

                    // The URI is added only after the writer has been closed, so the file is
                    // complete when it is shared.
                    uris.add(FileProvider.getUriForFile(context,
                            TalnolorFileProvider.getAuthority(context), logFile));
                }
            } else {
                // Shares the raw log files of each request.
                ArrayList<String> requestIds = new ArrayList<>(entries.length);
                for (RequestLogEntry entry : entries) {
                    requestIds.add(entry.id);
                }
                for (String requestId : requestIds) {
                    File logDir = logger.getLogDir(context, requestId);
                    File[] files = logDir.listFiles();
                    // Covers every file in the folder: the request info, the request body, the
                    // response headers and the response body.
                    for (File logFile : files) {
                        uris.add(FileProvider.getUriForFile(context,
                                TalnolorFileProvider.getAuthority(context), logFile));
                    }
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            }
            // text/plain is declared for all attachments, including response bodies stored as
            // .json or .bin.
            intent.setType("text/plain");
            // This flag lets the receiving app read the content URIs. setFlags replaces any flags
            // set earlier.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The stream extra carries the URI list in both modes.
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.putExtra("android.intent.extra.SUBJECT", "Logs");
            return intent;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
