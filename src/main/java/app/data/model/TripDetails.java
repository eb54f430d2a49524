package app.data.model;

public interface TripDetails
{
}
