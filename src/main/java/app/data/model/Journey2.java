package app.data.model;

public interface Journey2
{
}
