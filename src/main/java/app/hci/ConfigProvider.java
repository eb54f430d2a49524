package app.hci;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.main.NetworkStatusException;
import app.netlog.NetworkLogger;

import de.talnolor.data.TalnolorDataTypes.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP layer of a network session: runs the app's server requests (HciClient) one at a time
 * and aborts the running one when the session is cancelled.
 * <p>
 * HciClient builds its POST as one string: the service URL, its parameters and then the request
 * body (the JSON), all after the '?'. For a POST this class sends the part from the body's first
 * '{' on as the request body and requests the URL before it; the Content-Type header the caller
 * passes describes that body.
 */
public class ConfigProvider extends RequestParamsImpl {

    /** errorCode of the NetworkStatusException thrown when the session was cancelled. */
    public static final int ERROR_CANCELED = -1;
    /** errorCode of the NetworkStatusException thrown when the server could not be reached or read. */
    public static final int ERROR_IO = -2;

    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 30000;
    /** Numbers the logged requests of this process. */
    private static final AtomicInteger LOG_IDS = new AtomicInteger();

    @Nullable
    public final Context context;
    @Nullable
    private volatile URLConnection connection;

    public ConfigProvider(@Nullable Context context) {
        this.context = context;
    }

    /**
     * Runs one request and returns the answer's bytes.
     *
     * @param url     the full request URL (for a POST with the body appended as described above)
     * @param headers request headers, may be null
     * @param method  GET or POST
     * @throws NetworkStatusException when cancelled ({@link #ERROR_CANCELED}), on a network error
     *                                ({@link #ERROR_IO}) or on an HTTP error status (that status,
     *                                with the answer in {@code payload})
     */
    @WorkerThread
    @NonNull
    public byte[] executeRequest(@NonNull String url, @Nullable Map<String, String> headers, @NonNull HttpMethod method) throws NetworkStatusException {
        if (isCanceled()) {
            throw new NetworkStatusException(ERROR_CANCELED, "canceled", url);
        }
        String target = url;
        byte[] body = null;
        if (method == HttpMethod.POST) {
            int query = url.indexOf('?');
            int start = query < 0 ? -1 : url.indexOf('{', query);
            if (start >= 0) {
                body = url.substring(start).getBytes(StandardCharsets.UTF_8);
                target = url.substring(0, start);
                // the separator that stood before the body is not part of the service URL
                while (target.endsWith("&") || target.endsWith("?")) {
                    target = target.substring(0, target.length() - 1);
                }
            }
        }
        // The network log (HttpLogger: only while logging is on) keeps the request and its answer.
        NetworkLogger logger = context != null ? NetworkLogger.instance : null;
        String logId = System.currentTimeMillis() + "-" + LOG_IDS.incrementAndGet();
        if (logger != null) {
            logger.logRequest(context, 0, logId, target, body != null ? new String(body, StandardCharsets.UTF_8) : null, method.name(),
                    headers != null ? headers.entrySet() : null);
        }
        HttpURLConnection conn = null;
        try {
            URLConnection opened = ServiceUrl.openConnection2(context, target);
            if (!(opened instanceof HttpURLConnection)) {
                throw new NetworkStatusException(ERROR_IO, "not an HTTP URL", url);
            }
            conn = (HttpURLConnection) opened;
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                byte[] content = body != null ? body : new byte[0];
                conn.setFixedLengthStreamingMode(content.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(content);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                NetworkStatusException error = new NetworkStatusException(status, conn.getResponseMessage(), url);
                error.payload = readAll(conn.getErrorStream());
                throw error;
            }
            byte[] answer = readAll(conn.getInputStream());
            if (logger != null) {
                logger.writeResponseBody(context, logId, answer, conn.getHeaderFields());
            }
            if (isCanceled()) {
                throw new NetworkStatusException(ERROR_CANCELED, "canceled", url);
            }
            return answer;
        } catch (IOException e) {
            if (isCanceled()) {
                throw new NetworkStatusException(ERROR_CANCELED, "canceled", url);
            }
            throw new NetworkStatusException(ERROR_IO, e.getMessage() != null ? e.getMessage() : e.toString(), url);
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Cancels the session and aborts the running request.
     */
    @Override
    public void cancel() {
        super.cancel();
        URLConnection running = connection;
        if (running instanceof HttpURLConnection) {
            ((HttpURLConnection) running).disconnect();
        }
    }

    @NonNull
    private static byte[] readAll(@Nullable InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
