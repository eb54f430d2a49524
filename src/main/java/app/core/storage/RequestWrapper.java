package app.core.storage;

import androidx.annotation.NonNull;

import app.core.data.request.connection.ConnectionRequest;

/**
 * A copy of a search request to start a new search from: the same start, destination, time and
 * options, but on its first page again.
 */
public class RequestWrapper {
    @NonNull
    public final ConnectionRequest request;

    public RequestWrapper(@NonNull ConnectionRequest request) {
        this.request = new ConnectionRequest(request);
        this.request.scrollContext = null;
        this.request.requestCount = 0;
    }
}
