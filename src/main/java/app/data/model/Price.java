package app.data.model;

public interface Price
{
}
