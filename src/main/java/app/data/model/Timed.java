package app.data.model;

public interface Timed
{
}
