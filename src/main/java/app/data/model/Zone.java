package app.data.model;

public interface Zone
{
}
