package app.core.data.request.connection;

public class RequestParamsHolder
{
}
