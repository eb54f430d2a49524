package app.data.model;

public interface Named
{
}
