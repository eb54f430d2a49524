package app.data.model;

public class Availability
{
}
