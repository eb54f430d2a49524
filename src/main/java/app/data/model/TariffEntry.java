package app.data.model;

public interface TariffEntry
{
}
