/*
 * Sets the contract for network logging. logRequest records a request, openResponseStream and
 * writeResponseBody record the response for the same request id, and refreshLogs republishes the
 * stored log list. The static instance field holds a shared logger assigned from outside this
 * class, and the Companion has no members.
 */
package app.netlog;

import android.content.Context;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class NetworkLogger {
    public static final Companion companion = new Companion(null);
    public static NetworkLogger instance;

    public abstract void logRequest(Context context, long time, String requestId, String url, String requestBody, String httpMethod, Collection<? extends Map.Entry<String, String>> headers);

    public abstract OutputStream openResponseStream(Context context, String requestId, Map<String, ? extends List<String>> headers);

    public abstract void writeResponseBody(Context context, String requestId, byte[] data, Map<String, ? extends List<String>> headers);

    public abstract void refreshLogs(Context context);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
