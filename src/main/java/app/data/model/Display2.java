package app.data.model;

public interface Display2
{
}
