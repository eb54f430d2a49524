package app.connection.request;

import android.content.Context;

import app.core.data.request.connection.ConnectionRequest;
import app.request.task.EventCallback;
import app.request.task.TaskResult;

/**
 * Listens to the server-info request a connection request waits for (the event categories of
 * grouped results) and then hands the request to the requester's callback, whatever the outcome:
 * the search itself does not need the categories.
 */
public class StationInfoCallback implements EventCallback {

    public final ConnectionRequester.RequestListener listener;
    public final Context context;
    public final ConnectionRequest request;

    public StationInfoCallback(ConnectionRequester.RequestListener listener, Context context, ConnectionRequest request) {
        this.listener = listener;
        this.context = context;
        this.request = request;
    }

    @Override
    public void onData(byte[] response) {
    }

    @Override
    public void onError(TaskResult error) {
    }

    @Override
    public void onFinish() {
        listener.getCallback().onResult(request, listener.getUpdateFilter());
    }

    @Override
    public void onCancel() {
    }
}
