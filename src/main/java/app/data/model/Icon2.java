package app.data.model;

public interface Icon2
{
}
