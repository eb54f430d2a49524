package app.core.data.request.info;

import app.request.task.ConnectionListItem;

/**
 * Time details kept with a cached request, stored as raw bytes.
 */
public class TimeInfo {
    public final ConnectionListItem request;
    public byte[] bytes;

    public TimeInfo(ConnectionListItem request) {
        this.request = request;
    }
}
