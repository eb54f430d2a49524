package app.core.data.request.relation;

import app.core.data.request.info.TimeInfo;
import app.request.task.ConnectionListItem;

/**
 * The relation data of a cached request (its bytes as stored under RELATION).
 */
public class RelationEntry extends TimeInfo {

    public RelationEntry(ConnectionListItem request) {
        super(request);
    }
}
