package app.request.task;

public class ConnectionListItem
{
}
