package app.core.data.request.connection;

import app.request.task.ConnectionListItem;

public class ConnectionRequest extends ConnectionListItem
{
}
