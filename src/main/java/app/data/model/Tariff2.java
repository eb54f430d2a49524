package app.data.model;

public interface Tariff2
{
}
